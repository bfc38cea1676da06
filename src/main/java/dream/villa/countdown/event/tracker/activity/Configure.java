/*
 * Hosts the configuration screen for a countdown home-screen widget, identified by the app-widget
 * id in its launch intent. onCreate reads that widget's settings from SharedPreferences into
 * selection fields and views, or, for a new widget, starts at today 00:00 with preset colours. The
 * date, time, colour and icon pickers then update those fields through listener objects. save()
 * checks the title, writes every setting back, broadcasts a forced update for the widget and
 * returns RESULT_OK; leaving any other way keeps the RESULT_CANCELED set at start.
 * onActivityResult can also fill the form from a Properties file, but nothing is stored until
 * save() runs.
 */
package dream.villa.countdown.event.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.Constant;
import dream.villa.countdown.event.tracker.MitUtils.PlayStoreGo;
import dream.villa.countdown.event.tracker.R;
import dream.villa.countdown.event.tracker.Utils;
import dream.villa.countdown.event.tracker.WidgetProviderBase;
import dream.villa.countdown.event.tracker.file.FileChooser;
import dream.villa.countdown.event.tracker.file.FileData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

public class Configure extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult to recognise a returned FileData whose Properties
     * file should be loaded into the form.
     */
    private final int RC_FILE = 3;

    /**
     * Widget being configured; appended to almost every preference key, so each widget instance
     * keeps its own settings in one shared preferences file.
     */
    private int appWidgetId;
    /**
     * Horizontal screen density truncated to an int in onCreate; save() writes it under the global
     * key "Dpi".
     */
    private int dDpi;
    private CheckBox dontShowAgain;
    private EditText txDate, txTime;
    private ImageView imgSelectedIcon;
    private ImageView imgSelectedMainForeColor;
    private ImageView imgSelectedTitleBgColor;
    private ImageView imgSelectedTitleForeColor;
    /**
     * Drawable id of the chosen icon, kept in step with selectedIconName; both are saved, and on
     * reload a non-empty stored name is resolved back to an id through Utils.getImageIdByName.
     */
    private int selectedIcon;
    private String selectedIconName;
    private int selectedMainForeColor;
    private int selectedTitleBgColor;
    private int selectedTitleForeColor;
    /**
     * Storage form of the chosen date, split on '.' into year, 1-based month and day when read
     * back. setDateText rewrites it as a side effect, so it always follows the last date shown,
     * and save() writes this field rather than the displayed text.
     */
    private String prefDate;
    /**
     * Read from "Size-<id>" in onCreate and written back unchanged by save(); no shown code
     * changes it.
     */
    private String prefSize;
    private int selectedDay;
    private int selectedHour;
    private int selectedMin;
    /**
     * Zero-based month, as Calendar and DatePickerDialog use; one is added only when formatting or
     * storing.
     */
    private int selectedMonth;
    private int selectedYear;
    private int versionCode;
    /**
     * Set in the constructor so the anonymous listeners and Toasts can reach the activity as a
     * Context.
     */
    private Context self;
    private Toolbar toolbar;
	/**
	 * Assigned in onCreate and used in onOptionsItemSelected, including as the argument to
	 * PlayStoreGo.onClickRateUs.
	 */
	Activity activity;


	/**
	 * The picker reports a zero-based month, so month 0 reaches setDateText as 1. That call both
	 * refreshes the visible text and overwrites prefDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            txDate.setText(setDateText(selectedYear, selectedMonth + 1, selectedDay));
        }
    };

    /**
     * Keeps the resource id and its name together so whichever one save() or a later reload relies
     * on matches the swatch.
     */
    private IconPickerDialog.OnIconPickedListener mIconPickerListener = new IconPickerDialog.OnIconPickedListener() {
        @Override
        public void iconPicked(int resourceId) {
            selectedIcon = resourceId;
            selectedIconName = Utils.getImageNameById(self, selectedIcon);
            imgSelectedIcon.setImageResource(selectedIcon);
        }
    };

    /**
     * Only updates the field and its preview swatch; the colour is persisted solely when save()
     * runs.
     */
    private ColorPickerDialog.OnColorPickedListener mMainForeColorPickerListener = new ColorPickerDialog.OnColorPickedListener() {
        @Override
        public void colorPicked(int color) {
            selectedMainForeColor = color;
            imgSelectedMainForeColor.setBackgroundColor(selectedMainForeColor);
        }
    };

    /**
     * The dialog opened from txTime is in 24-hour mode, so hour arrives as 0–23 and is shown
     * zero-padded in the same "HH:mm" form onCreate splits on ':'.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            selectedHour = hour;
            selectedMin = minute;
            txTime.setText(setTimeText(selectedHour, selectedMin));
        }
    };

    private ColorPickerDialog.OnColorPickedListener mTitleBgColorPickerListener = new ColorPickerDialog.OnColorPickedListener() {
        @Override
        public void colorPicked(int color) {
            selectedTitleBgColor = color;
            imgSelectedTitleBgColor.setBackgroundColor(selectedTitleBgColor);
        }
    };

    private ColorPickerDialog.OnColorPickedListener mTitleForeColorPickerListener = new ColorPickerDialog.OnColorPickedListener() {
        @Override
        public void colorPicked(int color) {
            selectedTitleForeColor = color;
            imgSelectedTitleForeColor.setBackgroundColor(selectedTitleForeColor);
        }
    };

    /**
     * Delegates to save(), the same path the toolbar save action uses.
     */
    View.OnClickListener okOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };



    /**
     * Stores the instance in self before onCreate so listener fields created during construction
     * can use it later.
     */
    public Configure() {
        super();
        self = this;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure);
        activity = this;
		
		toolbar=(Toolbar)findViewById(R.id.app_bar2);
		setSupportActionBar(toolbar);
		
        // With no extras appWidgetId keeps its default 0, which equals
        // AppWidgetManager.INVALID_APPWIDGET_ID, so the check below then closes the screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // The widget host discards a newly placed widget unless the configuration activity returns
        // RESULT_OK, so cancelled is set first and only save() replaces it.
        setResult(RESULT_CANCELED);

        // finish() only schedules closing; the rest of onCreate still runs with this id.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        // The cancelled result is set again carrying the widget id, the form the host expects in a
        // configuration result.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        dDpi = (int) outMetrics.xdpi;

		// Stays 0 if the package lookup throws.
		versionCode=0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // Same file name save() writes to. Per-widget keys are "<Name>-<id>", for example
        // "Title-7" for widget 7, while "WidgetDynamicResize" and "Widget1Size" are shared by all
        // widgets.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);

        prefDate = settings.getString("Date-" + appWidgetId, "");
        String prefTime = settings.getString("Time-" + appWidgetId, "00:00");
        String prefTitle = settings.getString("Title-" + appWidgetId, "");
        Boolean prefTitleHide = settings.getBoolean("TitleHide-" + appWidgetId, false);
        String prefColor = settings.getString("Color-" + appWidgetId, "");
        // Colours are stored as the decimal string of a signed ARGB int: opaque white parses to
        // 0xFFFFFFFF, stored as "-1", and opaque black becomes "-16777216".
        String prefTitleColor = settings.getString("ColorTitleFore-" + appWidgetId, String.valueOf(Color.parseColor("#FFFFFF")));
        String prefColorFore = settings.getString("ColorFore-" + appWidgetId, String.valueOf(Color.parseColor("#000000")));
        int prefStyle = settings.getInt("Style-" + appWidgetId, 1);
        int prefMode = settings.getInt("CounterMode-" + appWidgetId, 1);
        Boolean prefDresize = settings.getBoolean("WidgetDynamicResize", false);

        // The stored name wins over the stored id: an empty name derives the name from the id,
        // otherwise the id is recomputed from the name.
        selectedIcon = settings.getInt("Icon-" + appWidgetId, R.drawable.empty);
        selectedIconName = settings.getString("IconName-" + appWidgetId, "");
        if (selectedIconName.equals("")) {
            selectedIconName = Utils.getImageNameById(self, selectedIcon);
        } else {
            selectedIcon = Utils.getImageIdByName(self, selectedIconName);
        }

        Log.d("EventWidget", selectedIconName);

        Boolean prefReminder = settings.getBoolean("Reminder-" + appWidgetId, false);
        // Numeric preferences become strings because they are only shown in EditTexts here; save()
        // parses them back with Integer.parseInt.
        String prefReminderTime = String.valueOf(settings.getInt("ReminderTime-" + appWidgetId, 1));
        String prefReminderMin = String.valueOf(settings.getInt("ReminderMin-" + appWidgetId, 0));
        Boolean prefRepeat = settings.getBoolean("Repeat-" + appWidgetId, false);
        String prefRepeatTime = String.valueOf(settings.getInt("RepeatTime-" + appWidgetId, 7));
        prefSize = settings.getString("Size-" + appWidgetId, "");
        // Global size setting used to check a size radio button, as opposed to the per-widget
        // prefSize string above.
        int prefSize1 = settings.getInt("Widget1Size", 1);

        CheckBox chbTitleHide = (CheckBox) findViewById(R.id.chbTitleHide);

        txDate = (EditText) findViewById(R.id.etDate);
        txTime = (EditText) findViewById(R.id.etTime);

        imgSelectedTitleBgColor = (ImageView) findViewById(R.id.imgTitleBgColorPicked);
        imgSelectedTitleForeColor = (ImageView) findViewById(R.id.imgTitleColorPicked);
        imgSelectedMainForeColor = (ImageView) findViewById(R.id.imgMainColorPicked);
        imgSelectedIcon = (ImageView) findViewById(R.id.imgIconPicked);

        final RadioGroup rgStyle = (RadioGroup) findViewById(R.id.rgStyle);

        final RadioGroup rgMode = (RadioGroup) findViewById(R.id.rgCounterMode);
        final CheckBox chbDresize = (CheckBox) findViewById(R.id.chbDresize);
		
        final CheckBox chbReminder = (CheckBox) findViewById(R.id.chbReminder);
        final EditText etReminder = (EditText) findViewById(R.id.etReminder);
        final EditText etReminderMin = (EditText) findViewById(R.id.etReminderMin);
        final CheckBox chbRepeat = (CheckBox) findViewById(R.id.chbRepeat);
        final EditText etRepeat = (EditText) findViewById(R.id.etRepeat);

        final RadioGroup rgWidgetSize = (RadioGroup) findViewById(R.id.rgWidgetSize);

        // Branches on whether a date was stored for this widget, that is whether it has been saved
        // before.
        if (prefDate != "") {
            EditText txTitle = (EditText) findViewById(R.id.configure_title);

            // Widget Title
            txTitle.setText(prefTitle);

            // Date
            String splittedDate[] = prefDate.split("\\.");
            selectedYear = Integer.parseInt(splittedDate[0]);
            selectedMonth = Integer.parseInt(splittedDate[1]) - 1;
            selectedDay = Integer.parseInt(splittedDate[2]);
            txDate.setText(setDateText(selectedYear, selectedMonth + 1, selectedDay));

            // Time
            txTime.setText(prefTime);
            String splittedTime[] = prefTime.split(":");
            selectedHour = Integer.parseInt(splittedTime[0]);
            selectedMin = Integer.parseInt(splittedTime[1]);

            // Colors
            selectedTitleBgColor = Integer.parseInt(prefColor);

            selectedTitleForeColor = Integer.parseInt(prefTitleColor);

            selectedMainForeColor = Integer.parseInt(prefColorFore);

        } else {
            // New widget: the countdown target starts at the current date at midnight, and the
            // colours come from fixed hex constants.
            Calendar c = Calendar.getInstance();
            selectedYear = c.get(Calendar.YEAR);
            selectedMonth = c.get(Calendar.MONTH);
            selectedDay = c.get(Calendar.DAY_OF_MONTH);
            selectedHour = 0;
            selectedMin = 0;
            txDate.setText(setDateText(selectedYear, selectedMonth + 1, selectedDay));
            txTime.setText(setTimeText(selectedHour, selectedMin));

            // Colors
            selectedTitleBgColor = Color.parseColor("#822111");

            selectedTitleForeColor = Color.parseColor("#FFFFFF");

            selectedMainForeColor = Color.parseColor("#000000");
        }

        chbTitleHide.setChecked(prefTitleHide);

        imgSelectedTitleBgColor.setBackgroundColor(selectedTitleBgColor);

        imgSelectedTitleForeColor.setBackgroundColor(selectedTitleForeColor);

        imgSelectedIcon.setImageResource(selectedIcon);

        imgSelectedMainForeColor.setBackgroundColor(selectedMainForeColor);

        // Stored numbers are mapped to radio button ids; unknown numbers fall back to the first
        // button in each group.
        int styleId = getStyleID(prefStyle);
        rgStyle.check(styleId);

        int modeId = getModeID(prefMode);
        rgMode.check(modeId);

        chbDresize.setChecked(prefDresize);
		
        chbReminder.setChecked(prefReminder);
        etReminder.setText(prefReminderTime);
        etReminderMin.setText(prefReminderMin);
        chbRepeat.setChecked(prefRepeat);
        etRepeat.setText(prefRepeatTime);

        int sizeID = getSizeID(prefSize1);
        rgWidgetSize.check(sizeID);

        // Set event listeners
        imgSelectedTitleBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorDialog = new ColorPickerDialog(Configure.this);
                colorDialog.setOnColorPickedListener(mTitleBgColorPickerListener);
                colorDialog.show();
            }
        });

        imgSelectedTitleForeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorDialog = new ColorPickerDialog(Configure.this);
                colorDialog.setOnColorPickedListener(mTitleForeColorPickerListener);
                colorDialog.show();
            }
        });

        imgSelectedMainForeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorDialog = new ColorPickerDialog(Configure.this);
                colorDialog.setOnColorPickedListener(mMainForeColorPickerListener);
                colorDialog.show();
            }
        });

        imgSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconPickerDialog iconDialog = new IconPickerDialog(Configure.this);
                iconDialog.setOnIconPickedListener(mIconPickerListener);
                iconDialog.show();
            }
        });

        txDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current selection, given the zero-based month it
                // expects.
                DatePickerDialog dpdDialog = new DatePickerDialog(Configure.this, mDateSetListener, selectedYear, selectedMonth, selectedDay);
                dpdDialog.show();
            }
        });

        txTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog tpdDialog = new TimePickerDialog(Configure.this, mTimeSetListener, selectedHour, selectedMin, true);
                tpdDialog.show();
            }
        });
		
    }

    /**
     * Reverse of getModeID: the checked button maps to 1–6. With no button checked the group
     * returns -1, no case matches and the mode stays 1.
     */
    private int getMode() {
        final RadioGroup rgMode = (RadioGroup) findViewById(R.id.rgCounterMode);

        int mode = 1;
        switch (rgMode.getCheckedRadioButtonId()) {
            case R.id.radio1m:
                mode = 1;
                break;
            case R.id.radio2m:
                mode = 2;
                break;
            case R.id.radio3m:
                mode = 3;
                break;
            case R.id.radio4m:
                mode = 4;
                break;
            case R.id.radio5m:
                mode = 5;
                break;
            case R.id.radio6m:
                mode = 6;
                break;
        }

        return mode;
    }

    /**
     * Finds the button view only to return its id, which equals the matching R.id constant; any
     * mode outside 1–6 selects radio1m.
     */
    private int getModeID(int mode) {
        RadioButton rbMode = null;
        switch (mode) {
            case 1:
                rbMode = (RadioButton) findViewById(R.id.radio1m);
                break;
            case 2:
                rbMode = (RadioButton) findViewById(R.id.radio2m);
                break;
            case 3:
                rbMode = (RadioButton) findViewById(R.id.radio3m);
                break;
            case 4:
                rbMode = (RadioButton) findViewById(R.id.radio4m);
                break;
            case 5:
                rbMode = (RadioButton) findViewById(R.id.radio5m);
                break;
            case 6:
                rbMode = (RadioButton) findViewById(R.id.radio6m);
                break;
            default:
                rbMode = (RadioButton) findViewById(R.id.radio1m);
                break;
        }

        return rbMode.getId();
    }

    /**
     * Maps the checked style button to 1–3 and defaults to 1 when none is checked; paired with
     * getStyleID so stored values round-trip.
     */
    private int getStyle() {
        final RadioGroup rgStyle = (RadioGroup) findViewById(R.id.rgStyle);

        int style = 1;
        switch (rgStyle.getCheckedRadioButtonId()) {
            case R.id.radio1s:
                style = 1;
                break;
            case R.id.radio2s:
                style = 2;
                break;
            case R.id.radio3s:
                style = 3;
                break;
        }

        return style;
    }

    /**
     * Any stored style outside 1–3 selects the first style button.
     */
    private int getStyleID(int style) {
        RadioButton rbStyle = null;
        switch (style) {
            case 1:
                rbStyle = (RadioButton) findViewById(R.id.radio1s);
                break;
            case 2:
                rbStyle = (RadioButton) findViewById(R.id.radio2s);
                break;
            case 3:
                rbStyle = (RadioButton) findViewById(R.id.radio3s);
                break;
            default:
                rbStyle = (RadioButton) findViewById(R.id.radio1s);
                break;
        }

        return rbStyle.getId();
    }

    /**
     * Maps the checked size button to 1–3, default 1; save() stores the result under the global
     * key "Widget1Size".
     */
    private int getSize() {
        final RadioGroup rgWidgetSize = (RadioGroup) findViewById(R.id.rgWidgetSize);

        int size = 1;
        switch (rgWidgetSize.getCheckedRadioButtonId()) {
            case R.id.radio1w:
                size = 1;
                break;
            case R.id.radio2w:
                size = 2;
                break;
            case R.id.radio3w:
                size = 3;
                break;
        }

        return size;
    }

    /**
     * Sizes outside 1–3 select radio1w.
     */
    private int getSizeID(int size) {
        RadioButton rbSize = null;
        switch (size) {
            case 1:
                rbSize = (RadioButton) findViewById(R.id.radio1w);
                break;
            case 2:
                rbSize = (RadioButton) findViewById(R.id.radio2w);
                break;
            case 3:
                rbSize = (RadioButton) findViewById(R.id.radio3w);
                break;
            default:
                rbSize = (RadioButton) findViewById(R.id.radio1w);
                break;
        }

        return rbSize.getId();
    }

    /**
     * Expects a 1-based month. It rebuilds prefDate as year, month and day joined by '.', with
     * month and day passed through Utils.padLeft to width 2 with '0'. It then returns the display
     * text from Utils.dateFormatByInt, so the stored and shown forms can differ.
     */
    private String setDateText(int year, int month, int day) {
        prefDate = year + "." + Utils.padLeft(Integer.toString(month), 2, '0') + "." + Utils.padLeft(Integer.toString(day), 2, '0');
        return Utils.dateFormatByInt(year, month, day, getApplicationContext());
    }

    /**
     * Produces the "HH:mm" text save() stores under "Time-<id>" and onCreate splits on ':'.
     */
    private String setTimeText(int hour, int min) {
        return Utils.padLeft(Integer.toString(hour), 2, '0') + ":" + Utils.padLeft(Integer.toString(min), 2, '0');
    }

    /**
     * Stops early, with a Toast and focus on the title field, if the title is blank after
     * trimming; the untrimmed text is what gets stored.
     */
    private void save() {
        EditText edTitle = (EditText) findViewById(R.id.configure_title);

        if (edTitle.getText().toString().trim().length() == 0) {
            Toast.makeText(self, getString(R.string.fill_the_title), Toast.LENGTH_SHORT).show();
            edTitle.requestFocus();
            return;
        }
		
        final CheckBox chbDresize = (CheckBox) findViewById(R.id.chbDresize);
        CheckBox chbTitleHide = (CheckBox) findViewById(R.id.chbTitleHide);
		
        final CheckBox chbReminder = (CheckBox) findViewById(R.id.chbReminder);
        final EditText etReminder = (EditText) findViewById(R.id.etReminder);
        final EditText etReminderMin = (EditText) findViewById(R.id.etReminderMin);
        final CheckBox chbRepeat = (CheckBox) findViewById(R.id.chbRepeat);
        final EditText etRepeat = (EditText) findViewById(R.id.etRepeat);

        // Blank fields become "0". checkHour applies no upper bound, while minutes are capped at
        // 59 by checkMin.
        String reminderVal = checkHour(etReminder.getText().toString().trim());
        String reminderMin = checkMin(etReminderMin.getText().toString().trim());
        String repeatVal = checkHour(etRepeat.getText().toString().trim());
        // A repeat interval of 0 unchecks repeat before the checkbox state is read for storage.
        if (repeatVal.equals("0")) {
            chbRepeat.setChecked(false);
        }

        // Global keys (Dpi, Widget1Size, WidgetDynamicResize) are written alongside the per-widget
        // ones, so saving any widget changes them for all.
        SharedPreferences.Editor spe = self.getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE).edit();
        spe.putInt("Dpi", dDpi);
        spe.putInt("Widget1Size", getSize());
        spe.putString("Title-" + appWidgetId, edTitle.getText().toString());
        spe.putString("Date-" + appWidgetId, prefDate);
        spe.putString("Time-" + appWidgetId, txTime.getText().toString());
        spe.putString("Color-" + appWidgetId, Integer.toString(selectedTitleBgColor));
        spe.putString("ColorTitleFore-" + appWidgetId, Integer.toString(selectedTitleForeColor));
        spe.putString("ColorFore-" + appWidgetId, Integer.toString(selectedMainForeColor));
        spe.putInt("Style-" + appWidgetId, getStyle());
        spe.putInt("CounterMode-" + appWidgetId, getMode());
        spe.putBoolean("WidgetDynamicResize", chbDresize.isChecked());		
		
        spe.putInt("Icon-" + appWidgetId, selectedIcon);
        spe.putString("IconName-" + appWidgetId, selectedIconName);
        spe.putBoolean("Reminder-" + appWidgetId, chbReminder.isChecked());
        spe.putInt("ReminderTime-" + appWidgetId, Integer.parseInt(reminderVal));
        spe.putInt("ReminderMin-" + appWidgetId, Integer.parseInt(reminderMin));				
        spe.putBoolean("Repeat-" + appWidgetId, chbRepeat.isChecked());
        spe.putInt("RepeatTime-" + appWidgetId, Integer.parseInt(repeatVal));
        spe.putString("Size-" + appWidgetId, prefSize);
        spe.putBoolean("TitleHide-" + appWidgetId, chbTitleHide.isChecked());
        // commit() writes synchronously, so the values are stored before the update broadcast
        // below is handled.
        spe.commit();


        // Push widget update with the newly saved settings
        Intent i = new Intent(WidgetProviderBase.FORCE_WIDGET_UPDATE);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(i);

        // RESULT_OK with the widget id tells the host to keep the widget; finish() then returns to
        // the host.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();

    }

    /**
     * Replaces an empty string with "0"; any other text, numeric or not, is returned unchanged.
     */
    private String checkHour(String val) {
        if (val.equals("") || val == null || val.length() == 0) {
            val = "0";
        }
        return val;
    }

    /**
     * Empty becomes "0" and values above 59 become "59", so "75" is stored as 59; values of 59 or
     * less pass through as typed.
     */
    private String checkMin(String val) {
        if (val.equals("") || val == null || val.length() == 0) {
            val = "0";
        }
        int intVal = Integer.parseInt(val);
        if (intVal > 59) {
            val = "59";
        }
        return val;
    }

    /**
     * Closes without saving, leaving the cancelled result from onCreate, so a newly added widget
     * is dropped by the host.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the toolbar actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.configure_action, menu);
		return super.onCreateOptionsMenu(menu);

	    }

@Override
public boolean onOptionsItemSelected(MenuItem i){
	// Save runs the same save() as the OK listener, share sends plain text through ACTION_SEND,
	// and rate delegates to PlayStoreGo.
	switch(i.getItemId()){
	case R.id.action_save:

		save();
		return true;
		
	case R.id.action_load:

		startActivityForResult(new Intent(this, FileChooser.class), RC_FILE);
		return true;

	case R.id.action_share:

		// Joins the quoted app name with Constant.strShareText into one share message.
		String shareBodyText = "Check out \"" + this.getResources().getString(R.string.app_name) + "\"" + " - "
				+ Constant.strShareText;
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
		return true;
		
	case R.id.action_rate:

		PlayStoreGo.onClickRateUs(activity);
		return true;
		
    default:
		return super.onOptionsItemSelected(i);
	}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including cancellation, is ignored before the request
        // code is checked.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case RC_FILE:
                // The chosen file is looked up by name in the app's external files directory and
                // read as Java Properties.
                FileData fileData = (FileData) data.getSerializableExtra("selectedFileData");
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File(getExternalFilesDir(null), fileData.getName()));
                } catch (FileNotFoundException e) {
                    Log.e("FileNotFoundException", e.toString());
                    Toast.makeText(self, "Error loading file: " + fileData.getName(), Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    Properties properties = new Properties();
                    properties.load(fileInputStream);

                    // Widget Title
                    EditText txTitle = (EditText) findViewById(R.id.configure_title);
                    // File keys are the preference key prefixes without a widget id ("Title-",
                    // "Date-"), and booleans are stored as "1" or "0" rather than true or false.
                    txTitle.setText(properties.getProperty("Title-", ""));

                    // Title hide
                    CheckBox chbTitleHide = (CheckBox) findViewById(R.id.chbTitleHide);
                    String tmpTitleHide = properties.getProperty("TitleHide-", "0");
                    chbTitleHide.setChecked(tmpTitleHide.equals("1"));

                    // Date
                    prefDate = properties.getProperty("Date-", "");
                    String splittedDate[] = prefDate.split("\\.");
                    selectedYear = Integer.parseInt(splittedDate[0]);
                    selectedMonth = Integer.parseInt(splittedDate[1]) - 1;
                    selectedDay = Integer.parseInt(splittedDate[2]);
                    txDate.setText(setDateText(selectedYear, selectedMonth + 1, selectedDay));

                    // Time
                    String prefTime = properties.getProperty("Time-", "00:00");
                    txTime.setText(prefTime);
                    String splittedTime[] = prefTime.split(":");
                    selectedHour = Integer.parseInt(splittedTime[0]);
                    selectedMin = Integer.parseInt(splittedTime[1]);

                    // Colors
                    selectedTitleBgColor = Integer.parseInt(properties.getProperty("Color-", String.valueOf(Color.parseColor("#822111"))));
                    selectedTitleForeColor = Integer.parseInt(properties.getProperty("ColorTitleFore-", String.valueOf(Color.parseColor("#FFFFFF"))));
                    selectedMainForeColor = Integer.parseInt(properties.getProperty("ColorFore-", String.valueOf(Color.parseColor("#000000"))));

                    // Icon
                    selectedIconName = properties.getProperty("IconName-", "");
                    // Only the icon name is read from the file; the id is always derived from it.
                    selectedIcon = Utils.getImageIdByName(self, selectedIconName);

                    // Swatches are refreshed by hand because the listeners that normally update
                    // them are bypassed here.
                    imgSelectedTitleBgColor.setBackgroundColor(selectedTitleBgColor);
                    imgSelectedTitleForeColor.setBackgroundColor(selectedTitleForeColor);
                    imgSelectedMainForeColor.setBackgroundColor(selectedMainForeColor);
                    imgSelectedIcon.setImageResource(selectedIcon);

                    final RadioGroup rgStyle = (RadioGroup) findViewById(R.id.rgStyle);
                    final RadioGroup rgMode = (RadioGroup) findViewById(R.id.rgCounterMode);
                    final EditText etReminder = (EditText) findViewById(R.id.etReminder);
                    final EditText etReminderMin = (EditText) findViewById(R.id.etReminderMin);
                    final CheckBox chbRepeat = (CheckBox) findViewById(R.id.chbRepeat);
                    final EditText etRepeat = (EditText) findViewById(R.id.etRepeat);
                    final CheckBox chbReminder = (CheckBox) findViewById(R.id.chbReminder);
								
                    // Style and mode go through the same ID mappers as onCreate, so unknown
                    // numbers select the first button.
                    rgStyle.check(getStyleID(Integer.parseInt(properties.getProperty("Style-", "1"))));
                    rgMode.check(getModeID(Integer.parseInt(properties.getProperty("CounterMode-", "1"))));

                    String tmpReminder = properties.getProperty("Reminder-", "0");
                    chbReminder.setChecked(tmpReminder.equals("1"));
                    // Reminder and repeat values are put into the fields as text; checkHour and
                    // checkMin clean them only when save() runs.
                    etReminder.setText(properties.getProperty("ReminderTime-", "1"));
                    etReminderMin.setText(properties.getProperty("ReminderMin-", "0"));
					
                    String tmpRepeat = properties.getProperty("Repeat-", "0");
                    chbRepeat.setChecked(tmpRepeat.equals("1"));
                    etRepeat.setText(properties.getProperty("RepeatTime-", "7"));

                    // Loading changes only the form and fields; preferences stay untouched until
                    // the user saves.
                    Toast.makeText(self, fileData.getName() + " loaded!", Toast.LENGTH_SHORT).show();

                } catch (IOException | NumberFormatException e) {

                    e.printStackTrace();
                    // The Toast names the file so the user can tell which load failed.
                    Toast.makeText(self, "Error loading file: " + fileData.getName(), Toast.LENGTH_SHORT).show();

                } finally {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button, "Ok", dismisses it.
     */
    private void upcomingAlert() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                Configure.this);
        builder1.setMessage("Upcoming...");
        builder1.setCancelable(false);
        builder1.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }
	
	
/**
 * Lifecycle overrides only call the superclass.
 */
@Override
public void onResume() {
	super.onResume();

}

@Override
public void onDestroy() {
	super.onDestroy();

}

    @Override
    public void onPause() {
        super.onPause();

    }
}

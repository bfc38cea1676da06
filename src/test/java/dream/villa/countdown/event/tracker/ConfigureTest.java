/*
 * Robolectric tests for Configure, the activity that sets up a countdown widget. Each test places
 * a widget through the shadow AppWidgetManager, opens Configure with that widget's id, and fills
 * the form through its views and picker dialogs. It then presses a menu item and checks the
 * activity result, the values stored in the Event_countdown_Widget preferences under keys ending
 * in the widget id, and the redrawn widget. The load tests write .properties files into the
 * external files folder and feed a file choice back to Configure.
 */
package dream.villa.countdown.event.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import dream.villa.countdown.event.tracker.activity.Configure;
import dream.villa.countdown.event.tracker.file.FileChooser;
import dream.villa.countdown.event.tracker.file.FileData;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    /**
     * Creates widget ids and returns each widget's current remote views inflated, so tests can
     * read what the widget shows.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    /**
     * The same preference file Configure writes to; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Event_countdown_Widget", 0);

    /** The saved event's time of day, 5 h 30 min from now, so that no unit of the time left counts 0 or 1. */
    private final Calendar eventTime = WidgetTest.at(0, 5, 30);
    /**
     * Two-digit hour and minute, as the form shows them; 9:05 becomes 09:05.
     */
    private final String hhmm = String.format("%02d:%02d", eventTime.get(Calendar.HOUR_OF_DAY), eventTime.get(Calendar.MINUTE));

    private int place() {
        // Each call places a new 2x1 widget and returns its id.
        return widgets.createWidget(WidgetProvider2x1.class, R.layout.widget_2x1);
    }

    private Configure open(Intent intent) {
        // setup runs create, start and resume, so the views and the options menu exist before the
        // test touches them.
        return Robolectric.buildActivity(Configure.class, intent).setup().get();
    }

    private Configure open(int id) {
        // The configure intent a launcher sends after a widget is dropped.
        return open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    static String text(Activity a, int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }

    static int colour(Activity a, int view) {
        // Swatches show their colour as a ColorDrawable background; any other drawable would fail
        // this cast.
        return ((ColorDrawable) a.findViewById(view).getBackground()).getColor();
    }

    static boolean checked(Activity a, int view) {
        return ((CheckBox) a.findViewById(view)).isChecked();
    }

    static int choice(Activity a, int group) {
        // Returns the checked RadioButton's id, or -1 when none is checked.
        return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
    }

    /** Opens a picker from its swatch and taps one of its entries. */
    private void pick(Configure c, int swatch, int position) {
        c.findViewById(swatch).performClick();
        // The swatch click opens the picker as the newest dialog. The picker's content is a bare
        // GridView, so it is the content frame's only child, and performItemClick runs the
        // dialog's item listener for that position.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
    }

    /**
     * Defaults: today's date, midnight, title background #822111, white title text, black main
     * colour, the first counter mode and a repeat of 7.
     */
    @Test
    public void newWidgetStartsTodayAtMidnightWithPresetColours() {
        Configure c = open(place());
        assertEquals(Utils.dateFormatByDate(new Date(), c), text(c, R.id.etDate));
        assertEquals("00:00", text(c, R.id.etTime));
        assertEquals(0xFF822111, colour(c, R.id.imgTitleBgColorPicked));
        assertEquals(0xFFFFFFFF, colour(c, R.id.imgTitleColorPicked));
        assertEquals(0xFF000000, colour(c, R.id.imgMainColorPicked));
        assertEquals(R.id.radio1m, choice(c, R.id.rgCounterMode));
        assertEquals("7", text(c, R.id.etRepeat));
    }

    @Test
    public void saveRefusesAnEmptyTitle() {
        int id = place();
        Configure c = open(id);
        ((TextView) c.findViewById(R.id.configure_title)).setText("   ");
        // A title of only spaces counts as empty: the save is refused with a toast, the form stays
        // open, and nothing is stored.
        shadowOf(c).clickMenuItem(R.id.action_save);
        assertEquals("Please fill in the title", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertFalse(prefs.contains("Date-" + id));
    }

    /** Fills every part of the form for a placed widget and saves it. */
    private int saveWidget() {
        int id = place();
        Configure c = open(id);
        ((TextView) c.findViewById(R.id.configure_title)).setText("Wedding");
        c.findViewById(R.id.etDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, and the date is saved as 2031.05.17.
        date.updateDate(2031, 4, 17);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        c.findViewById(R.id.etTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Uses eventTime's hour and minute, so the stored time equals hhmm.
        time.updateTime(eventTime.get(Calendar.HOUR_OF_DAY), eventTime.get(Calendar.MINUTE));
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        // Colour positions 6, 11 and 9 are #3949AB, #FBC02D and #2E7D32, and icon position 1 is
        // ic_event_birthday; the stored values below confirm each one.
        pick(c, R.id.imgTitleBgColorPicked, 6);
        pick(c, R.id.imgTitleColorPicked, 11);
        pick(c, R.id.imgMainColorPicked, 9);
        pick(c, R.id.imgIconPicked, 1);
        // The clicks select style 2, counter mode 4 and widget size 2, and tick four boxes that
        // start unticked, as the stored true values show.
        for (int view : new int[]{R.id.radio2s, R.id.radio4m, R.id.radio2w, R.id.chbTitleHide, R.id.chbDresize,
                R.id.chbReminder, R.id.chbRepeat}) {
            c.findViewById(view).performClick();
        }
        ((TextView) c.findViewById(R.id.etReminder)).setText("2");
        ((TextView) c.findViewById(R.id.etReminderMin)).setText("30");
        ((TextView) c.findViewById(R.id.etRepeat)).setText("14");
        shadowOf(c).clickMenuItem(R.id.action_save);
        // A configure activity must return OK with the widget id for the host to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(id, shadowOf(c).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(c.isFinishing());
        // Runs the work the save queued on the main looper, so the widget redraw that callers read
        // has already happened.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void saveStoresEverySettingAndRedrawsTheWidget() {
        int id = saveWidget();
        assertEquals("Wedding", prefs.getString("Title-" + id, ""));
        assertEquals("2031.05.17", prefs.getString("Date-" + id, ""));
        assertEquals(hhmm, prefs.getString("Time-" + id, ""));
        // Colours are stored as the decimal text of the signed int; for example, 0xFF3949AB is
        // stored as -13022805.
        assertEquals(String.valueOf(0xFF3949AB), prefs.getString("Color-" + id, ""));
        assertEquals(String.valueOf(0xFFFBC02D), prefs.getString("ColorTitleFore-" + id, ""));
        assertEquals(String.valueOf(0xFF2E7D32), prefs.getString("ColorFore-" + id, ""));
        assertEquals(R.drawable.ic_event_birthday, prefs.getInt("Icon-" + id, 0));
        // The icon is kept both as a resource id and as its resource name.
        assertEquals("ic_event_birthday", prefs.getString("IconName-" + id, ""));
        assertEquals(2, prefs.getInt("Style-" + id, 0));
        assertEquals(4, prefs.getInt("CounterMode-" + id, 0));
        // Widget1Size and WidgetDynamicResize carry no widget id in their keys.
        assertEquals(2, prefs.getInt("Widget1Size", 0));
        assertTrue(prefs.getBoolean("TitleHide-" + id, false));
        assertTrue(prefs.getBoolean("WidgetDynamicResize", false));
        assertTrue(prefs.getBoolean("Reminder-" + id, false));
        assertEquals(2, prefs.getInt("ReminderTime-" + id, 0));
        assertEquals(30, prefs.getInt("ReminderMin-" + id, 0));
        assertTrue(prefs.getBoolean("Repeat-" + id, false));
        assertEquals(14, prefs.getInt("RepeatTime-" + id, 0));

        View widget = widgets.getViewFor(id);
        assertEquals("Wedding", ((TextView) widget.findViewById(R.id.txTitle)).getText().toString());
        // The title is still written to the widget but hidden, because TitleHide is set.
        assertEquals(View.GONE, widget.findViewById(R.id.txTitle).getVisibility());
        // With style 2 and counter mode 4, the hour counter shows hhmm, the event's time of day,
        // and the label reads days hours:mins.
        assertEquals(hhmm, ((TextView) widget.findViewById(R.id.hourCounter)).getText().toString());
        assertEquals("days  hours:mins left", ((TextView) widget.findViewById(R.id.txCounter1)).getText().toString());
    }

    @Test
    public void tappingThePlacedWidgetReopensItsStoredSettings() {
        int id = saveWidget();
        // Clicking the widget's root view fires the pending intent the save attached; the shadow
        // records the activity it starts.
        widgets.getViewFor(id).findViewById(R.id.layoutWidget).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Configure.class.getName(), tap.getComponent().getClassName());
        Configure c = open(tap);
        assertEquals("Wedding", text(c, R.id.configure_title));
        // Utils.dateFormatByInt takes months counted from 1, unlike the picker's 4 used when
        // saving.
        assertEquals(Utils.dateFormatByInt(2031, 5, 17, c), text(c, R.id.etDate));
        assertEquals(hhmm, text(c, R.id.etTime));
        assertEquals(0xFF3949AB, colour(c, R.id.imgTitleBgColorPicked));
        assertEquals(R.id.radio2s, choice(c, R.id.rgStyle));
        assertEquals(R.id.radio4m, choice(c, R.id.rgCounterMode));
        assertEquals(R.id.radio2w, choice(c, R.id.rgWidgetSize));
        assertTrue(checked(c, R.id.chbTitleHide) && checked(c, R.id.chbReminder) && checked(c, R.id.chbRepeat));
        assertEquals("30", text(c, R.id.etReminderMin));
        assertEquals("14", text(c, R.id.etRepeat));
    }

    @Test
    public void reminderMinutesOver59AreStoredAs59AndZeroRepeatUnchecksRepeat() {
        int id = place();
        Configure c = open(id);
        ((TextView) c.findViewById(R.id.configure_title)).setText("Exam");
        // Ticks Repeat, so only the repeat count of 0 can make the stored value false.
        c.findViewById(R.id.chbRepeat).performClick();
        ((TextView) c.findViewById(R.id.etReminder)).setText("");
        ((TextView) c.findViewById(R.id.etReminderMin)).setText("75");
        ((TextView) c.findViewById(R.id.etRepeat)).setText("0");
        shadowOf(c).clickMenuItem(R.id.action_save);
        // The defaults -1 and true make these checks pass only if Configure actually wrote the
        // keys. An empty hour field is stored as 0, and 75 minutes as 59.
        assertEquals(0, prefs.getInt("ReminderTime-" + id, -1));
        assertEquals(59, prefs.getInt("ReminderMin-" + id, 0));
        assertFalse(prefs.getBoolean("Repeat-" + id, true));
    }

    @Test
    public void backCancelsWithoutStoring() {
        int id = place();
        Configure c = open(id);
        ((TextView) c.findViewById(R.id.configure_title)).setText("Exam");
        // Back leaves the result as RESULT_CANCELED and stores nothing.
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertFalse(prefs.contains("Title-" + id));
    }

    @Test
    public void menuSharesAndRates() {
        Configure c = open(place());
        shadowOf(c).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the shared text is fixed.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out \"Event Countdown\" - Created via - "));
        shadowOf(c).clickMenuItem(R.id.action_rate);
        StartScreenTest.assertOpened(c, Intent.ACTION_VIEW, StartScreenTest.STORE + c.getPackageName());
    }

    @Test
    public void loadItemFillsTheFormFromAChosenPropertiesFile() throws Exception {
        int id = place();
        Configure c = open(id);
        // Keys in the file are the preference keys without the widget id. Color-=-16777216 is
        // 0xFF000000, opaque black, and 1 ticks TitleHide-, Reminder- and Repeat-.
        Files.writeString(new File(c.getExternalFilesDir(null), "party.properties").toPath(),
                "Title-=Garden party\nDate-=2030.07.04\nTime-=18:30\nColor-=-16777216\nTitleHide-=1\nStyle-=3\n"
                        + "CounterMode-=5\nReminder-=1\nReminderTime-=3\nReminderMin-=15\nRepeat-=1\nRepeatTime-=365\n"
                        + "IconName-=ic_event_holiday\n");
        shadowOf(c).clickMenuItem(R.id.action_load);
        // Load starts FileChooser for a result; the test builds that chooser from the same intent.
        Intent choose = shadowOf(c).getNextStartedActivityForResult().intent;
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, choose).setup().get();
        // party.properties is the only file in the folder, so it is row 0.
        assertEquals(1, chooser.getListView().getCount());
        chooser.getListView().performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result back to Configure as the system would.
        shadowOf(c).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertEquals("party.properties loaded!", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden party", text(c, R.id.configure_title));
        assertEquals(Utils.dateFormatByInt(2030, 7, 4, c), text(c, R.id.etDate));
        assertEquals("18:30", text(c, R.id.etTime));
        assertEquals(0xFF000000, colour(c, R.id.imgTitleBgColorPicked));
        // Style 3 and CounterMode 5 select the matching radio buttons.
        assertEquals(R.id.radio3s, choice(c, R.id.rgStyle));
        assertEquals(R.id.radio5m, choice(c, R.id.rgCounterMode));
        assertTrue(checked(c, R.id.chbTitleHide) && checked(c, R.id.chbReminder) && checked(c, R.id.chbRepeat));
        assertEquals("15", text(c, R.id.etReminderMin));
        assertEquals("365", text(c, R.id.etRepeat));
        // Loading only fills the form; nothing is stored until save is pressed.
        assertFalse(prefs.contains("Date-" + id));
    }

    private String load(Configure c, String name) {
        shadowOf(c).clickMenuItem(R.id.action_load);
        Intent choose = shadowOf(c).getNextStartedActivityForResult().intent;
        // Skips FileChooser and delivers a FileData result directly, so any name can be tried,
        // even one with no file behind it.
        shadowOf(c).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("selectedFileData", new FileData(name)));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loadReportsAMissingOrBadFileAndDefaultsAMissingColour() throws Exception {
        Configure c = open(place());
        File dir = c.getExternalFilesDir(null);
        Files.writeString(new File(dir, "bad.properties").toPath(), "Title-=Bad\nDate-=2030.07.04\nColor-=red\n");
        Files.writeString(new File(dir, "plain.properties").toPath(), "Title-=Plain\nDate-=2030.07.04\n");
        // A missing file and a Color that is not a number both end in the error toast. A file
        // without Color still loads and shows the default title background, 0xFF822111.
        assertEquals("Error loading file: gone.properties", load(c, "gone.properties"));
        assertEquals("Error loading file: bad.properties", load(c, "bad.properties"));
        assertEquals("plain.properties loaded!", load(c, "plain.properties"));
        assertEquals("Plain", text(c, R.id.configure_title));
        assertEquals(0xFF822111, colour(c, R.id.imgTitleBgColorPicked));
    }
}

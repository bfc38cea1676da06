/*
 * Draws countdown widgets from per-widget settings kept in one SharedPreferences file. They are
 * redrawn on a repeating one-minute alarm and on clock, date and time-zone changes. onUpdate arms
 * the alarm and draws each widget, onReceive turns the alarm broadcast and the system time
 * broadcasts into updateWidget calls for this provider's widgets, and onAppWidgetOptionsChanged
 * may rewrite the stored size and redraw. updateWidget reads every setting under keys suffixed
 * with the widget id, picks a layout and counter mode, builds the label text, may post a reminder
 * or push a repeating event's date forward, then hands the RemoteViews to the widget manager.
 * onDeleted drops a removed widget's keys.
 */
package dream.villa.countdown.event.tracker;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import dream.villa.countdown.event.tracker.activity.Configure;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Concrete subclasses implement the three default getters; only getDefaultSize is read here, when
 * a widget has no stored size yet.
 */
public abstract class WidgetProviderBase extends AppWidgetProvider {

	public static final String LOG_TAG = "EventWidget";

	/**
	 * Name of the one preferences file. Keys ending in '-' are prefixes joined with the widget id,
	 * e.g. Date- plus 12 gives Date-12, so each widget's settings stay apart.
	 */
	public static final String PREF_NAME = "Event_countdown_Widget";
	public static final String PREF_ICON = "Icon-";
	public static final String PREF_ICON_NAME = "IconName-";
	public static final String PREF_TITLE = "Title-";
	public static final String PREF_DATE = "Date-";
	public static final String PREF_TIME = "Time-";
	public static final String PREF_TITLE_BGCOLOR = "Color-";
	public static final String PREF_COLOR_TRANSP = "ColorTransp-";
	public static final String PREF_TITLE_FORECOLOR = "ColorTitleFore-";
	public static final String PREF_MAIN_FORECOLOR = "ColorFore-";
	public static final String PREF_STYLE = "Style-";
	public static final String PREF_MODE = "CounterMode-";
	public static final String PREF_REMINDER = "Reminder-";
	public static final String PREF_REMINDER_HOUR = "ReminderTime-";
	public static final String PREF_REMINDER_MIN = "ReminderMin-";
	public static final String PREF_REMINDER_SOUND = "ReminderSound-";
	public static final String PREF_REPEAT = "Repeat-";
	public static final String PREF_REPEAT_TIME = "RepeatTime-";
	public static final String PREF_SIZE = "Size-";
	public static final String PREF_TITLEHIDE = "TitleHide-";
	/**
	 * PREFG_ keys carry no widget id and hold settings shared by every widget of the app.
	 */
	public static final String PREFG_DYNAMICRESIZE = "WidgetDynamicResize";
	public static final String PREFG_WIDGET1SIZE = "Widget1Size";
	public static final String PREFG_DPI = "Dpi";
	public static final String PREFG_LASTVERSIONCODE = "LastVersionCode";

	/**
	 * Icon name meaning no picture; updateWidget hides the image view when the stored name is
	 * empty or equal to this.
	 */
	public static final String ICON_EMPTY = "empty";

	/**
	 * Interval in milliseconds of the repeating refresh alarm set in setUpdateManager.
	 */
	public static final int DEFAULT_UPDATE_RATE = 60000; // 60 sec.

	/**
	 * Counter modes stored under PREF_MODE; updateWidget treats any value outside 1 to 6 as
	 * MODE_DAY. MODE_AUTO is resolved on each draw to minutes, hours or days depending on how far
	 * off the event is.
	 */
	public static final int MODE_AUTO = 3;
	public static final int MODE_DAY = 1;
	public static final int MODE_HOUR = 2;
	public static final int MODE_DHM = 4;
	public static final int MODE_WEEK = 5;
	public static final int MODE_WD = 6;

	public abstract int getDefaultCellSize();
	public abstract int getDefaultMode();
	public abstract String getDefaultSize();

	/**
	 * Action of the broadcast sent by the refresh alarm; onReceive handles it like the system time
	 * broadcasts.
	 */
	public static String FORCE_WIDGET_UPDATE = "dream.villa.countdown.event.tracker.FORCE_WIDGET_UPDATE";

	public static final int TIME_SECOND = 1000;
	public static final int TIME_MINUTE = 60 * TIME_SECOND;

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	/**
	 * Date-only pattern; it writes the next date of a repeating event in the yyyy.MM.dd form that
	 * PREF_DATE values take.
	 */
	public static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
	public static final Date invalidDate = new Date(0);
	public static final int CALENDAR_LOAD_DAYS = 365;

	/**
	 * Joins weeks and days in the MODE_WD label, e.g. 3-2.
	 */
	public static final String HDM_SEPARATOR = "-";
		
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// Only the refresh alarm and the time-zone, date and clock broadcasts trigger a redraw
		// here. Every other action falls through to super.onReceive below, which dispatches the
		// standard widget broadcasts to onUpdate, onDeleted and the rest.
		if (intentAction.equals(FORCE_WIDGET_UPDATE) || intentAction.equals("android.intent.action.TIMEZONE_CHANGED") || intentAction.equals("android.intent.action.DATE_CHANGED") || intentAction.equals("android.intent.action.TIME_SET")) {
			Bundle extras = intent.getExtras();
			int appWidgetIds[];
			int appWidgetId = 0;
			if (extras != null) {
				// Without extras or without an id the value stays 0, which is
				// INVALID_APPWIDGET_ID, and 0 below means redraw all.
				appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			// getClass() is the concrete subclass, so only widgets bound to that provider are
			// listed.
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			// With no id, every widget of this provider is redrawn. With an id, the widget is
			// redrawn only if it belongs to this provider, so ids of other providers are ignored.
			if (appWidgetId == 0) {
				for (int appWidgetID : appWidgetIds) {
					updateWidget(context, appWidgetManager, appWidgetID);
				}
			} else {
				for (int appWidgetID : appWidgetIds) {
					if (appWidgetID == appWidgetId) {
						updateWidget(context, appWidgetManager, appWidgetId);
					}
				}
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Re-arms the refresh alarm on every update before drawing the given widgets.
		setUpdateManager(context);
		for (int appWidgetID : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetID);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Cancels any earlier refresh alarm and sets one that first fires a minute from now, then
	 * every DEFAULT_UPDATE_RATE ms. RTC does not wake the device. The PendingIntent built here
	 * matches the earlier one, so cancel removes it and repeated onUpdate calls do not stack
	 * alarms.
	 */
	private static void setUpdateManager(final Context context) {
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final PendingIntent pendingIntent = createForceUpdateIntent(context);
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, 1);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), DEFAULT_UPDATE_RATE, pendingIntent);
		// AlarmManager.RTC_WAKEUP would wake up device but that's not required
	}

	private static PendingIntent createForceUpdateIntent(Context context) {
		Intent intent = new Intent(FORCE_WIDGET_UPDATE);
		// Request code 0 and a bare action with no extras make every call yield an equal
		// PendingIntent, which setUpdateManager relies on to cancel the previous alarm.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context,
		AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Boolean dynamicResize = pref.getBoolean(PREFG_DYNAMICRESIZE, false);
		// Size is recomputed only while the global dynamic-resize flag is set.
		if (dynamicResize) {
			int size = pref.getInt(PREFG_WIDGET1SIZE,1);
			String s = pref.getString(PREF_SIZE + appWidgetId, "");
			SharedPreferences.Editor editor = pref.edit();
			// Maps the global width step (1, 2, anything else) to a threshold of 100, 200 or 300
			// dp, doubled for the next size. With step 1, a minimum width of 150 gives 2x1 and 250
			// gives 3x1. The widget is redrawn only when the result differs from the stored size.
			int size1 = (size==1?100:(size==2?200:300));
			int size2 = size1*2;
			String newSize = (minWidth<size1?"1x1":(minWidth<size2?"2x1":"3x1"));
			if (!s.equals(newSize)) {
				editor.putString(PREF_SIZE + appWidgetId, newSize);
				editor.commit();
				updateWidget(context, appWidgetManager, appWidgetId);
			}
		}
	}

	/**
	 * Builds the whole RemoteViews for one widget from its stored settings. Along the way it may
	 * write preferences: a default size, a downgraded mode, a cleared reminder flag or a repeating
	 * event's next date.
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		String tx1 = "";
		String tx2 = "";

		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		String getDate = pref.getString(PREF_DATE + appWidgetId, "");
		// An empty date marks a widget that has not been configured, so nothing is drawn and the
		// host keeps its current view.
		if (getDate.equals("")) {
			Log.d(LOG_TAG, "dummy/invisible widget: ID " + appWidgetId);
			return;
		}
		Log.d(LOG_TAG, "updating widget: ID " + appWidgetId);

		String getTime = pref.getString(PREF_TIME + appWidgetId, "00:00");
		String getTitle = pref.getString(PREF_TITLE + appWidgetId, "");
		Boolean getTitleHide = pref.getBoolean(PREF_TITLEHIDE + appWidgetId, false);
		String getTitleBGColor = pref.getString(PREF_TITLE_BGCOLOR + appWidgetId, "");
		String getTitleForeColor = pref.getString(PREF_TITLE_FORECOLOR + appWidgetId, String.valueOf(Color.parseColor("#FFFFFF")));
		String getMainForeColor = pref.getString(PREF_MAIN_FORECOLOR + appWidgetId, String.valueOf(Color.parseColor("#000000")));
		int getColorTransp = pref.getInt(PREF_COLOR_TRANSP + appWidgetId, 255);
		int getStyle = pref.getInt(PREF_STYLE + appWidgetId, 1);
		int getMode = pref.getInt(PREF_MODE + appWidgetId, MODE_DAY);
		String getWidgetImageN = pref.getString(PREF_ICON_NAME + appWidgetId, "");
		Boolean getReminder = pref.getBoolean(PREF_REMINDER + appWidgetId, false);
		int getReminderTime = pref.getInt(PREF_REMINDER_HOUR + appWidgetId, 1);
		int getReminderMin = pref.getInt(PREF_REMINDER_MIN + appWidgetId, 0);
		Boolean getRepeat = pref.getBoolean(PREF_REPEAT + appWidgetId, false);
		int getRepeatTime = pref.getInt(PREF_REPEAT_TIME + appWidgetId, 0);
		String size = pref.getString(PREF_SIZE + appWidgetId, "");
		Boolean dynamicResize = pref.getBoolean(PREFG_DYNAMICRESIZE, false);
		Editor editor = pref.edit();
		// A missing size is filled from the subclass default, else 1x1, and saved so that
		// onAppWidgetOptionsChanged compares against it later.
		if (size.equals("")) {
			size = getDefaultSize();
			if (size.equals("")) {
				size = "1x1";
			}
			editor.putString(PREF_SIZE + appWidgetId, size);
			editor.commit();
		}
		// Only 1x1 has its own layout; 2x1 and 3x1 both use widget_2x1.
		String layout = "2x1";
		if (size.equals("1x1")) {
			layout = "1x1";
		}
		// NEW remote view:
		RemoteViews views = new RemoteViews(context.getPackageName(), Utils.getLayoutIdByName(context, "widget_" + layout));

		// <layout> Counter mode
		if (!((getMode >= MODE_DAY) && (getMode <= MODE_WD))) {
			// Out-of-range stored modes fall back to days for this draw only; the stored value is
			// left as it is.
			getMode = MODE_DAY;
		}
		// The 1x1 layout cannot show the multi-part DHM label, so the mode is downgraded to days
		// and the change is saved.
		if ((getMode == MODE_DHM) && size.equals("1x1")) {
			// DHM mode not available in this layout, we use DAY mode
			getMode = MODE_DAY;
			editor = pref.edit();
			editor.putInt(PREF_MODE + appWidgetId, MODE_DAY);
			editor.commit();
		}
		// The same downgrade applies to the week-day label, which also has no room in 1x1.
		if ((getMode == MODE_WD) && size.equals("1x1")) {
			// Week-Day mode not available in this layout, we use DAY mode
			getMode = MODE_DAY;
			editor = pref.edit();
			editor.putInt(PREF_MODE + appWidgetId, MODE_DAY);
			editor.commit();
		}
		// </layout>

		// <layout> Set Background Layout by Style
		Log.e("Background Position","=================>"+getStyle);
		String bgShape="";
		// Style 1 selects the opaque shape, 2 a translucent one and any other value the fully
		// transparent shape; the drawable is looked up by name.
		if(getStyle==1){
			bgShape+="widget_shape";
		}else if(getStyle==2){
			bgShape+="xxx_shape_transp";
		}else{
			bgShape+="widget_shape_transp100";
		}
		views.setInt(R.id.layoutWidget, "setBackgroundResource", Utils.getImageIdByName(context, bgShape));
		// </layout>

		// <layout> Title ?
		if (getTitleHide) {
			// Hiding the title also hides txDummy and gives the counter the larger text size 30.
			views.setViewVisibility(R.id.txTitle, View.GONE);
			views.setViewVisibility(R.id.txDummy, View.GONE);
			views.setFloat(R.id.txCounter, "setTextSize", 30f);
		} else {
			views.setViewVisibility(R.id.txTitle, View.VISIBLE);
			views.setViewVisibility(R.id.txDummy, View.VISIBLE);
			if (size.equals("1x1"))
				views.setFloat(R.id.txCounter, "setTextSize", 23f);
			else
				views.setFloat(R.id.txCounter, "setTextSize", 26f);
		}
		// </layout>
		
		// <layout> Set AlarmTime 
		Log.e("Time", "===============>"+getTime);
		views.setTextViewText(R.id.hourCounter, getTime);
		// <layout>

		// <layout>
		views.setTextViewText(R.id.txTitle, getTitle);
		String sBGTrans = Utils.padLeft(Integer.toHexString(getColorTransp), 2, '0');
		// Colors are stored as decimal strings of ARGB ints. For white, "-1" gives hex ffffffff,
		// and dropping the first two digits leaves ffffff. The title background becomes #DDffffff
		// with a fixed alpha of DD, while the text colors get alpha FF.
		String sBG = "#DD" + Integer.toHexString(Integer.parseInt(getTitleBGColor)).substring(2);
		views.setInt(R.id.txTitle, "setBackgroundColor", Color.parseColor(sBG));
		String sTitleForeColor = "#FF" + Integer.toHexString(Integer.parseInt(getTitleForeColor)).substring(2);
		views.setInt(R.id.txTitle, "setTextColor", Color.parseColor(sTitleForeColor));
		String sForeColor = "#FF" + Integer.toHexString(Integer.parseInt(getMainForeColor)).substring(2);
		views.setInt(R.id.txCounter, "setTextColor", Color.parseColor(sForeColor));
		views.setInt(R.id.hourCounter, "setTextColor", Color.parseColor(sForeColor));
		views.setInt(R.id.txCounter1, "setTextColor", Color.parseColor(sForeColor));
		views.setInt(R.id.hourCounter1, "setTextColor", Color.parseColor(sForeColor));
		views.setInt(R.id.tx121, "setTextColor", Color.parseColor(sForeColor));
		views.setInt(R.id.minCounter1, "setTextColor", Color.parseColor(sForeColor));
		// </layout>

		// <layout>
		if (getWidgetImageN.equals(""))
			getWidgetImageN = ICON_EMPTY;
		// The icon is resolved by name; an empty name has just been replaced by ICON_EMPTY, and
		// that name then hides the image view.
		views.setImageViewResource(R.id.imgPic, Utils.getImageIdByName(context, getWidgetImageN));
		if (getWidgetImageN.equals(ICON_EMPTY)) {
			views.setViewVisibility(R.id.imgPic, View.GONE);
		} else {
			views.setViewVisibility(R.id.imgPic, View.VISIBLE);      
		}
		// </layout>

		String[] myTime = getTime.split(":");
		Date widgetDateTime = null;

		Date now = new Date();
		// Seconds are zeroed so differences come out in whole minutes, matching the minute
		// precision of the event time.
		now.setSeconds(0);

		widgetDateTime = Utils.strToDate(getDate + " " + getTime);
		long[] diff = null;
		// AUTO picks the unit by distance. Under an hour (0 days, 0 hours, under 60 minutes) it
		// stays in minutes, under a day it switches to hours, and otherwise to days. The choice is
		// local and never saved.
		if (getMode == MODE_AUTO) {
			// AUTO counter mode
			diff = Utils.getTimeDifference(widgetDateTime, now);
			if ((diff[0] == 0) && (diff[1] == 0) && (diff[2] < 60)) {
				getMode = MODE_AUTO;
			} else if ((diff[0] == 0) && (diff[1] < 24)) {
				getMode = MODE_HOUR;
			} else {
				getMode = MODE_DAY;
			}
		}

		// Reminder alarm
		if (getReminder) {
			// The reminder moment is the event minus the stored hours and minutes; an event at
			// 18:00 with 1 and 30 gives 16:30. Once now is past it, the flag is cleared and saved
			// before notifying, so each reminder fires only once.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(widgetDateTime);
			calendar.add(Calendar.HOUR_OF_DAY, getReminderTime*-1);
			calendar.add(Calendar.MINUTE,getReminderMin*-1);
			if (now.after(calendar.getTime())) {
				getReminder = false;
				editor = pref.edit();
				editor.putBoolean(PREF_REMINDER + appWidgetId, false);
				editor.commit();
				showNotification(context,appWidgetId,
						context.getString(R.string.notify_text),
						getTitle,
						context.getString(R.string.eventdate) + " " + Utils.dateFormatByString(getDate, context) + " - " + getTime
						);
			}
		}
		if (getReminder) {
			views.setViewVisibility(R.id.imgAlarm, View.VISIBLE);			
		} else {
			views.setViewVisibility(R.id.imgAlarm, View.INVISIBLE);
		}
		// REPEAT info
		if (getRepeat) {
			views.setViewVisibility(R.id.imgRepeat, View.VISIBLE);			
		} else {
			views.setViewVisibility(R.id.imgRepeat, View.INVISIBLE);
		}

		
		// calculate days/hours/min. left/after
		// this is going to be a mess... lots of copy/paste and not too clean
		// if/else structures
		long numericLabel=0;
		// Both moments are set to midnight so diff[0] counts calendar days. A 23-hour remainder,
		// one hour short of a day, is counted as one more day.
		if (getMode == MODE_DAY) {
			Date dayBegin = Utils.strToDate(getDate + " 00:00");
			now.setHours(0);
			now.setMinutes(0);
			diff = Utils.getTimeDifference(dayBegin, now);
			Log.d(LOG_TAG, "now:" + now.toString() + " widget: " + dayBegin.toString() + " diff#1:" + diff[0] + " " + diff[1] + " " + diff[2] + " " + diff[3] + " " + diff[4] + " " + diff[5] + " " + diff[6]);
			if ( (diff[1] !=0) && (diff[1] == 23) ) {
				// +1 hour
				diff[0]++;
			}			
			numericLabel = diff[0];
			tx2 = Utils.prefDay(numericLabel, context);
			tx1 = Long.toString(numericLabel);
		} else if (getMode == MODE_HOUR) {
			// Counts from the start of the event's hour: "09:45" parses to 9, giving "<date>
			// 9:00", and now also drops its minutes; diff[6] is the hour count shown.
			Date hourBegin = Utils.strToDate(getDate + " " + Integer.parseInt(myTime[0]) + ":00");
			now.setMinutes(0);
			diff = Utils.getTimeDifference(hourBegin, now);
			numericLabel = diff[6];
			tx2 = Utils.prefHour(numericLabel, context);
			tx1 = Long.toString(numericLabel);
		}
		else if (getMode == MODE_AUTO) {
			// Minutes mode shows diff[2] measured against the exact event time.
			diff = Utils.getTimeDifference(Utils.strToDate(getDate + " " + getTime), now);
			numericLabel = diff[2];
			tx2 = Utils.prefMin(numericLabel, context);
			tx1 = Long.toString(numericLabel);
		} 
		else if (getMode == MODE_DHM) {
			diff = Utils.getTimeDifference(Utils.strToDate(getDate + " " + getTime), now);
			// Shows days, hours and minutes, e.g. "2  5:30". numericLabel is fixed at 2, so the
			// suffix logic below takes the plural branch and appends to this composite label
			// instead of replacing it.
			tx1 = diff[0] + "  " + diff[1] + ":" + diff[2];
			tx2 = Utils.prefDay(diff[0], context) + "  " + Utils.prefHour(diff[1], context) + ":" + Utils.prefMin(diff[2], context);
			numericLabel = 2;
		} else if (getMode == MODE_WEEK) {
			// Uses the same midnight alignment as day mode, with diff[7] shown as weeks and
			// diff[8] as spare days. Seven spare days, after the 23-hour round-up, carry into one
			// more week.
			Date dayBegin = Utils.strToDate(getDate + " 00:00");
			now.setHours(0);
			now.setMinutes(0);
			diff = Utils.getTimeDifference(dayBegin, now);
			if ( (diff[1] !=0) && (diff[1] == 23) ) {
				// +1 hour
				diff[8]++;
			}
			if (diff[8] >= 7) {
				diff[7]++;
				diff[8] = 0;
			}
			// calcula dies pendents

			numericLabel = diff[7];
			tx2 = Utils.prefWeek(numericLabel, context);
			tx1 = Long.toString(numericLabel);
		} else if (getMode == MODE_WD) {
			Date dayBegin = Utils.strToDate(getDate + " 00:00");
			now.setHours(0);
			now.setMinutes(0);
			diff = Utils.getTimeDifference(dayBegin, now);
			Log.d(LOG_TAG, "now:" + now.toString() + " widget: " + dayBegin.toString() + " diff#1:" + diff[0] + " " + diff[1] + " " + diff[2] + " " + diff[3] + " " + diff[4] + " " + diff[5] + " " + diff[6]  + " " + diff[7] + " " + diff[8]);
			if ( (diff[1] !=0) && (diff[1] == 23) ) {
				// +1 hour
				diff[8]++;
			}
			if (diff[8] >= 7) {
				diff[7]++;
				diff[8] = 0;
			}
			// week and days
			tx1 = diff[7] + HDM_SEPARATOR + diff[8];
			tx2 = Utils.prefWeek(diff[7], context) + HDM_SEPARATOR + Utils.prefDay(diff[8], context);
			numericLabel = 2;
		}

		// event passed: label and repeat
		if (diff[5] < 0) {
			// A non-empty day_left string means whole phrases exist per unit and count, and these
			// replace tx2; otherwise a generic suffix is appended to the unit words already in
			// tx2.
			if (!context.getString(R.string.day_left).equals("")) {
				// Counts of 0 or 1 use the singular phrases; DHM and WD never reach this because
				// their numericLabel is 2.
				if (numericLabel <= 1) {
					if (getMode != MODE_WEEK) {
						switch (getMode) {
							case MODE_DAY:
								tx2 = context.getString(R.string.day_after);
								break;
							case MODE_HOUR:
								tx2 = context.getString(R.string.hour_after);
								break;
							case MODE_AUTO:
								tx2 = context.getString(R.string.min_after);
								break;
						}
					} else {
						tx2 = context.getString(R.string.week_after);
					}
				} else
				switch (getMode) {
					case MODE_DAY:
						tx2 = context.getString(R.string.days_after);
						break;
					case MODE_HOUR:
						tx2 = context.getString(R.string.hours_after);
						break;
					case MODE_AUTO:
						tx2 = context.getString(R.string.mins_after);
						break;
					case MODE_DHM:
						tx2 += " " + context.getString(R.string.after);
						break;
					case MODE_WEEK:
						tx2 = context.getString(R.string.weeks_after);
						break;
					case MODE_WD:
						tx2 += " " + context.getString(R.string.after);
						break;
				}
			} else {
				// Without whole-phrase strings the "after" suffix follows the unit words.
				tx2 += " " + context.getString(R.string.after);
			}
			// A passed repeating event moves its date forward by the stored number of days and
			// keeps its time. One step is taken per draw, so the next redraw counts toward the new
			// date.
			if (getRepeat && (getRepeatTime>0)) {
				Date dd = Utils.strToDate(getDate + " " + getTime);
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(dd);
				cal1.add(Calendar.DAY_OF_MONTH,getRepeatTime);
				String newDate = dateFormat2.format(cal1.getTime());
				editor = pref.edit();
				editor.putString(PREF_DATE + appWidgetId, newDate);
				editor.commit();
			}

		} else if (diff[5] == 0) {
			// On the event's own day, hour or week, a "now"-style word replaces the unit label.
			if (getMode == MODE_DAY) {
				tx2 = context.getString(R.string.today);
			} else if (getMode == MODE_HOUR) {
				tx2 = context.getString(R.string.currently);
			} else if ((getMode == MODE_WD) || (getMode == MODE_WEEK)) {
				tx2 = context.getString(R.string.week);
			} else {
				tx2 = context.getString(R.string.now);
			}
		} else {
			if (!context.getString(R.string.day_left).equals("")) {
				if (numericLabel <= 1) {
					if (getMode != MODE_WEEK) {
						switch (getMode) {
							case MODE_DAY:
								tx2 = context.getString(R.string.day_left);
								break;
							case MODE_HOUR:
								tx2 = context.getString(R.string.hour_left);
								break;
							case MODE_AUTO:
								tx2 = context.getString(R.string.min_left);
								break;
						}
					} else {
						tx2 = context.getString(R.string.week_left);
					}
				} else
				switch (getMode) {
					case MODE_DAY:
						tx2 = context.getString(R.string.days_left);
						break;
					case MODE_HOUR:
						tx2 = context.getString(R.string.hours_left);
						break;
					case MODE_AUTO:
						tx2 = context.getString(R.string.mins_left);
						break;
					case MODE_DHM:
						tx2 += " " + context.getString(R.string.lefts);
						break;
					case MODE_WEEK:
						tx2 = context.getString(R.string.weeks_left);
						break;
					case MODE_WD:
						tx2 += " " + context.getString(R.string.lefts);
						break;
				}
			} else if (numericLabel > 1) {
				tx2 += " " + context.getString(R.string.lefts);
			} else {
				tx2 += " " + context.getString(R.string.left);
			}
		}
		// Labels too long for the layout become "!": more than 5 characters on 1x1, and on 2x1
		// more than 9 with an icon or more than 10 without. 3x1 labels are never cut.
		if (size.equals("1x1") && tx1.length() > 5)
			tx1 = "!";
		if (size.equals("2x1") && tx1.length() > 9) {
			if (!getWidgetImageN.equals(ICON_EMPTY)) {
				tx1 = "!";
			}
		}
		if (size.equals("2x1") && tx1.length() > 10) {
			if (getWidgetImageN.equals(ICON_EMPTY)) {
				tx1 = "!";
			}
		}

		views.setTextViewText(R.id.txCounter, tx1);
		views.setTextViewText(R.id.txCounter1, tx2);

		Intent newImportIntent = new Intent(context, Configure.class);
		newImportIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id is the request code, so each widget gets its own PendingIntent. Extras
		// alone do not make PendingIntents differ, and without this every widget would open the
		// settings with one widget's id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, newImportIntent, 0);

		views.setOnClickPendingIntent(R.id.layoutWidget, pendingIntent);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * From API 17 on, the notification also plays the default notification sound, vibrates in 1000
	 * ms off/on steps, blinks the red light 3 s on and 3 s off, and adds an action button. Older
	 * versions get a plain notification. Both variants attach an empty intent and are cancelled on
	 * tap.
	 */
	public static void showNotification(Context ctx, int WIDGET_ID, String tickerText, String contentTitle, String contentText) {
		Notification mNotification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			PendingIntent pendingIntent;
			Intent intent = new Intent();
			pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification = new Notification.Builder(ctx).setContentTitle(contentTitle).setContentText(contentText).setSmallIcon(R.drawable.ic_notify)
					.setContentIntent(pendingIntent).setSound(uri).setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 }).setLights(Color.RED, 3000, 3000)
					.setAutoCancel(true).addAction(R.drawable.ic_alarm, ctx.getString(R.string.notify_actiontext), pendingIntent).build();
		} else {
			PendingIntent intent = PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification = new Notification.Builder(ctx).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(intent)
					.setSmallIcon(R.drawable.ic_notify).setWhen(System.currentTimeMillis()).build();
		}
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using the widget id as the notification id means a later reminder for the same widget
		// replaces one that is still shown.
		notificationManager.notify(WIDGET_ID, mNotification);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// Each deleted widget's per-widget keys are queued on one editor, and that editor is
		// committed once after the loop.
		for (int widgetID : appWidgetIds) {

			Log.d(LOG_TAG, "onDelete - widget deleted: " + widgetID);

			editor.remove(PREF_TITLE + widgetID);
			editor.remove(PREF_DATE + widgetID);
			editor.remove(PREF_TIME + widgetID);
			editor.remove(PREF_TITLE_BGCOLOR + widgetID);
			editor.remove(PREF_TITLE_FORECOLOR + widgetID);
			editor.remove(PREF_MAIN_FORECOLOR + widgetID);
			editor.remove(PREF_STYLE + widgetID);
			editor.remove(PREF_MODE + widgetID);
			// should really be removed only when deleting last widget...
			editor.remove(PREFG_DYNAMICRESIZE);
			editor.remove(PREF_ICON + widgetID);
			editor.remove(PREF_ICON_NAME + widgetID);
			editor.remove(PREF_REMINDER + widgetID);
			editor.remove(PREF_REMINDER_HOUR + widgetID);
			editor.remove(PREF_REMINDER_MIN + widgetID);
			editor.remove(PREF_REPEAT + widgetID);
			editor.remove(PREF_REPEAT_TIME + widgetID);
			editor.remove(PREF_SIZE + widgetID);
			editor.remove(PREF_TITLEHIDE + widgetID);
		}
		// commit the changes
		editor.commit();
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(LOG_TAG, "All Widget deleted");
	}
}

/*
 * Drives the countdown home-screen widgets through Robolectric's AppWidgetManager shadow. Each
 * test places a widget for one provider class and writes its settings into the provider's
 * preference file, under keys ending in the widget id. It then broadcasts an update, idles the
 * main looper and reads the rendered views back. Cases cover counter text in each mode, the 1x1
 * fallback, colours, style and marks, the minute alarm, reminders, repeating dates, resizing and
 * deletion. Event times are built relative to the current clock, which is why the @Before step
 * keeps a test from running across a minute boundary.
 */
package dream.villa.countdown.event.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
    private final SharedPreferences prefs = ctx.getSharedPreferences(WidgetProviderBase.PREF_NAME, 0);

    @Before
    public void awayFromMinuteEnd() throws InterruptedException {
        // Counts are taken to the minute: keep a case from running across a minute's end.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // For example, at second 57 it sleeps 4 s, resuming one second into the next minute.
        if (second >= 55) Thread.sleep((61 - second) * 1000L);
    }

    /**
     * Offsets are applied to now in the order days, hours, minutes, with seconds zeroed but
     * milliseconds kept; negative values count back, so at(-2, -3, -4) is 2 days 3 hours 4 minutes
     * ago.
     */
    static Calendar at(int days, int hours, int minutes) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.HOUR_OF_DAY, hours);
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    static String date(Calendar c) {
        // Uses the provider's own dateFormat2, so the stored Date string is in the provider's
        // format.
        return WidgetProviderBase.dateFormat2.format(c.getTime());
    }

    private int place(Class<? extends AppWidgetProvider> provider) {
        // WidgetProvider gets the 1x1 layout and every other provider, 3x1 included, gets the 2x1
        // layout; createWidget returns the new widget id.
        return widgets.createWidget(provider, provider == WidgetProvider.class ? R.layout.widget_1x1 : R.layout.widget_2x1);
    }

    /** Stores a widget's settings as Configure's save() does. */
    static SharedPreferences.Editor configure(SharedPreferences prefs, int id, String title, Calendar event, int mode) {
        // Returns the editor uncommitted, so callers can chain more keys before commit. Colours
        // are stored as decimal strings of their int value, so Color.WHITE becomes "-1" and
        // Color.BLACK "-16777216"; the time uses 24-hour HH:mm.
        return prefs.edit().putString("Title-" + id, title).putString("Date-" + id, date(event))
                .putString("Time-" + id, new SimpleDateFormat("HH:mm").format(event.getTime()))
                .putString("Color-" + id, String.valueOf(Color.parseColor("#822111")))
                .putString("ColorTitleFore-" + id, String.valueOf(Color.WHITE))
                .putString("ColorFore-" + id, String.valueOf(Color.BLACK)).putInt("CounterMode-" + id, mode);
    }

    private void update(Integer id) {
        Intent force = new Intent(WidgetProviderBase.FORCE_WIDGET_UPDATE);
        // A null id would send the broadcast without naming a widget; every call here passes one.
        if (id != null) force.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ctx.sendBroadcast(force);
        // The broadcast is delivered on the main looper, so without idling the views would still
        // show the previous state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id, int view) {
        // getViewFor gives the view the shadow keeps applying the widget's RemoteViews to, so the
        // text is the latest render.
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    private void assertCounter(int id, String counter, String label) {
        assertEquals(counter, text(id, R.id.txCounter));
        assertEquals(label, text(id, R.id.txCounter1));
    }

    @Test
    public void countsAndLabelsInEveryMode() {
        int id = place(WidgetProvider3x1.class);
        // Rows are {mode, event time, counter text, label}. Weeks divide days by seven: 17 days
        // gives 2 weeks, and in MODE_WD it gives 2-3 for the 3 days left over. MODE_HOUR turns one
        // day into 24, and MODE_DHM leaves minutes unpadded, giving 2  3:4.
        Object[][] cases = {
                {WidgetProviderBase.MODE_DAY, at(3, 0, 0), "3", "days left"},
                {WidgetProviderBase.MODE_DAY, at(1, 0, 0), "1", "day left"},
                {WidgetProviderBase.MODE_DAY, at(0, 0, 0), "0", "Today"},
                {WidgetProviderBase.MODE_DAY, at(-2, 0, 0), "2", "days ago"},
                {WidgetProviderBase.MODE_HOUR, at(1, 0, 0), "24", "hours left"},
                {WidgetProviderBase.MODE_HOUR, at(-1, 0, 0), "24", "hours ago"},
                {WidgetProviderBase.MODE_AUTO, at(0, 0, 30), "30", "mins left"},
                {WidgetProviderBase.MODE_AUTO, at(0, 0, -30), "30", "mins ago"},
                {WidgetProviderBase.MODE_AUTO, at(0, 5, 0), "5", "hours left"},
                {WidgetProviderBase.MODE_DHM, at(2, 3, 4), "2  3:4", "days  hours:mins left"},
                {WidgetProviderBase.MODE_DHM, at(-2, -3, -4), "2  3:4", "days  hours:mins ago"},
                {WidgetProviderBase.MODE_WEEK, at(17, 0, 0), "2", "weeks left"},
                {WidgetProviderBase.MODE_WEEK, at(-17, 0, 0), "2", "weeks ago"},
                {WidgetProviderBase.MODE_WD, at(17, 0, 0), "2-3", "weeks-days left"},
                {WidgetProviderBase.MODE_WD, at(-17, 0, 0), "2-3", "weeks-days ago"},
        };
        // Every row rewrites the same widget's keys, so each case replaces the last.
        for (Object[] c : cases) {
            configure(prefs, id, "Party", (Calendar) c[1], (Integer) c[0]).commit();
            update(id);
            assertCounter(id, (String) c[2], (String) c[3]);
        }
    }

    @Test
    public void oneByOneFallsBackToDayModeAndStoresIt() {
        int id = place(WidgetProvider.class);
        // On the 1x1 provider both MODE_DHM and MODE_WD render as a day count, and the stored
        // CounterMode is rewritten to MODE_DAY.
        for (int mode : new int[]{WidgetProviderBase.MODE_DHM, WidgetProviderBase.MODE_WD}) {
            configure(prefs, id, "Trip", at(3, 0, 0), mode).commit();
            update(id);
            assertCounter(id, "3", "days left");
            assertEquals(WidgetProviderBase.MODE_DAY, prefs.getInt("CounterMode-" + id, 0));
        }
    }

    @Test
    public void showsTitleColoursIconStyleAndMarks() {
        int id = place(WidgetProvider2x1.class);
        Calendar event = at(30, 0, 0);
        configure(prefs, id, "Party", event, WidgetProviderBase.MODE_DAY).putInt("Style-" + id, 2)
                .putString("IconName-" + id, "ic_event_birthday").putBoolean("Reminder-" + id, true)
                .putBoolean("Repeat-" + id, true).putInt("RepeatTime-" + id, 7).commit();
        update(id);
        View view = widgets.getViewFor(id);
        TextView title = view.findViewById(R.id.txTitle);
        assertEquals("Party", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The title background keeps #822111's colour but takes alpha 0xDD instead of the parsed
        // 0xFF, giving 0xDD822111.
        assertEquals(0xDD822111, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) view.findViewById(R.id.txCounter)).getCurrentTextColor());
        assertEquals(new SimpleDateFormat("HH:mm").format(event.getTime()), text(id, R.id.hourCounter));
        // Style 2 maps to this background drawable; Style 3 below maps to widget_shape_transp100.
        assertEquals(R.drawable.xxx_shape_transp, shadowOf(view.findViewById(R.id.layoutWidget).getBackground()).getCreatedFromResId());
        ImageView icon = view.findViewById(R.id.imgPic);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_event_birthday, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgAlarm).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgRepeat).getVisibility());

        // The title and icon views fetched above are checked again after this update, which works
        // because the shadow re-applies changes to the same view.
        prefs.edit().putBoolean("TitleHide-" + id, true).remove("IconName-" + id).putInt("Style-" + id, 3)
                .putBoolean("Repeat-" + id, false).commit();
        update(id);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        // A repeat mark that is turned off becomes INVISIBLE and keeps its space, while the hidden
        // title and removed icon become GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.imgRepeat).getVisibility());
        assertEquals(R.drawable.widget_shape_transp100, shadowOf(view.findViewById(R.id.layoutWidget).getBackground()).getCreatedFromResId());
    }

    @Test
    public void unconfiguredWidgetIsLeftAlone() {
        int id = place(WidgetProvider.class);
        update(id);
        // Without settings the counter stays empty and no Size key is written for the id.
        assertEquals("", text(id, R.id.txCounter));
        assertFalse(prefs.contains("Size-" + id));
    }

    @Test
    public void minuteAlarmRedrawsEveryWidgetAndForcedUpdateOnlyItsOwn() {
        int a = place(WidgetProvider2x1.class);
        int b = place(WidgetProvider.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // Two widgets still share one RTC alarm repeating every 60000 ms, that is once a minute.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(60000, alarm.interval);

        configure(prefs, a, "A", at(3, 0, 0), WidgetProviderBase.MODE_DAY).commit();
        configure(prefs, b, "B", at(3, 0, 0), WidgetProviderBase.MODE_DAY).commit();
        update(a);
        assertEquals("A", text(a, R.id.txTitle));
        // The forced update carried a's id, so b was not redrawn.
        assertEquals("", text(b, R.id.txTitle));

        // Firing the alarm redraws b as well; idling delivers the broadcast it sends.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", text(b, R.id.txTitle));

        prefs.edit().putString("Title-" + b, "B2").commit();
        // A time-change broadcast also redraws b without naming any widget id, picking up its new
        // title.
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B2", text(b, R.id.txTitle));
    }

    @Test
    public void reminderPostsOneNotificationWhenDue() {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        int id = place(WidgetProvider2x1.class);
        // The event is one hour ahead; with ReminderTime 0 and ReminderMin 30 no notification is
        // posted yet, but the alarm mark shows.
        configure(prefs, id, "Exam", at(0, 1, 0), WidgetProviderBase.MODE_DAY).putBoolean("Reminder-" + id, true)
                .putInt("ReminderTime-" + id, 0).putInt("ReminderMin-" + id, 30).commit();
        update(id);
        assertEquals(0, notifications.size());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.imgAlarm).getVisibility());

        // With both values set to 1, the reminder is due on the next update.
        prefs.edit().putInt("ReminderTime-" + id, 1).putInt("ReminderMin-" + id, 1).commit();
        update(id);
        // The notification is posted under the widget id, and afterwards the Reminder flag is
        // cleared and the alarm mark hidden.
        Notification n = notifications.getNotification(id);
        assertEquals("Exam", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Event date: "));
        assertFalse(prefs.getBoolean("Reminder-" + id, true));
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.imgAlarm).getVisibility());

        manager.cancelAll();
        // With the flag cleared, a later update posts nothing even after the notification was
        // cancelled.
        update(id);
        assertEquals(0, notifications.size());
    }

    @Test
    public void passedRepeatingEventMovesOnByRepeatDays() {
        int id = place(WidgetProvider3x1.class);
        configure(prefs, id, "Meeting", at(-3, 0, 0), WidgetProviderBase.MODE_DAY).putBoolean("Repeat-" + id, true)
                .putInt("RepeatTime-" + id, 7).commit();
        // The first update still shows the past date, 3 days ago, while storing the next one, -3 +
        // 7 = 4 days ahead; the second update reads that date and counts 4 days left.
        update(id);
        assertCounter(id, "3", "days ago");
        assertEquals(date(at(4, 0, 0)), prefs.getString("Date-" + id, ""));
        update(id);
        assertCounter(id, "4", "days left");
    }

    private void resize(int id, int minWidth) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        // Sent to WidgetProvider's component with only a minimum width, which AppWidgetManager
        // options give in dp.
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(ctx, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dynamicResizeFollowsWidth() {
        int id = place(WidgetProvider.class);
        configure(prefs, id, "Party", at(3, 0, 0), WidgetProviderBase.MODE_DAY).commit();
        update(id);
        // With dynamic resizing off, a width of 250 leaves the stored size at 1x1.
        resize(id, 250);
        assertEquals("1x1", prefs.getString("Size-" + id, ""));

        // Once resizing is enabled with Widget1Size 1, a width of 250 gives 3x1 with a horizontal
        // root and 150 gives 2x1; with Widget1Size 2 the same 150 gives 1x1 with a vertical root.
        prefs.edit().putBoolean("WidgetDynamicResize", true).putInt("Widget1Size", 1).commit();
        resize(id, 250);
        assertEquals("3x1", prefs.getString("Size-" + id, ""));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) widgets.getViewFor(id)).getOrientation());
        resize(id, 150);
        assertEquals("2x1", prefs.getString("Size-" + id, ""));
        prefs.edit().putInt("Widget1Size", 2).commit();
        resize(id, 150);
        assertEquals("1x1", prefs.getString("Size-" + id, ""));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) widgets.getViewFor(id)).getOrientation());
    }

    @Test
    public void deletingWidgetRemovesItsSettings() {
        int id = place(WidgetProvider.class);
        configure(prefs, id, "Party", at(3, 0, 0), WidgetProviderBase.MODE_DAY).commit();
        // The deleted broadcast targets WidgetProvider with the id; afterwards that widget's
        // settings keys are gone.
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(ctx, WidgetProvider.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("Title-" + id));
        assertFalse(prefs.contains("Date-" + id));
        assertFalse(prefs.contains("CounterMode-" + id));
    }
}

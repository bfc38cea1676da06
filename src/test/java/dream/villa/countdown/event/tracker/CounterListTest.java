/*
 * Robolectric tests for CounterList, the screen that lists each configured widget as a row. Tests
 * place widgets through the shadow AppWidgetManager, write their settings into the
 * Event_countdown_Widget preferences with WidgetTest's helpers, open the activity, and read the
 * rows of its RecyclerView. They also check the refresh menu item and the toolbar's drawer toggle.
 */
package dream.villa.countdown.event.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

import dream.villa.countdown.event.tracker.activity.CounterList;

@RunWith(RobolectricTestRunner.class)
public class CounterListTest {
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Event_countdown_Widget", 0);

    private CounterList open() {
        return Robolectric.buildActivity(CounterList.class).setup().get();
    }

    private static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    private static int image(View row, int view) {
        // Returns the resource id the row's drawable was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(((ImageView) row.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noConfiguredWidgetShowsThePlaceholderRow() {
        // A placed but unconfigured widget does not count, so the list shows a single placeholder
        // row.
        widgets.createWidget(WidgetProvider.class, R.layout.widget_1x1);
        RecyclerView list = open().findViewById(R.id.raceListRV);
        assertEquals(1, list.getChildCount());
        assertEquals("No counters yet", text(list.getChildAt(0), R.id.cntrTitle));
        assertEquals("<- add an Event Countdown widget to your home screen", text(list.getChildAt(0), R.id.cntrDate));
        assertEquals(R.drawable.emptyfull, image(list.getChildAt(0), R.id.cntrDirection));
    }

    @Test
    public void aRowForEachConfiguredWidgetInProviderOrderAndRefreshShowsChanges() {
        int future = widgets.createWidget(WidgetProvider3x1.class, R.layout.widget_2x1);
        // This 2x1 widget gets no settings and so gets no row.
        widgets.createWidget(WidgetProvider2x1.class, R.layout.widget_2x1);
        int past = widgets.createWidget(WidgetProvider.class, R.layout.widget_1x1);
        // Two days, three hours and four minutes ahead, matching the counters 2 and 3: checked
        // below.
        Calendar ahead = WidgetTest.at(2, 3, 4);
        WidgetTest.configure(prefs, future, "Wedding", ahead, 1).putBoolean("Reminder-" + future, true)
                .putString("IconName-" + future, "ic_event_birthday").commit();
        WidgetTest.configure(prefs, past, "Exam", WidgetTest.at(-1, -1, 0), 1).putBoolean("Repeat-" + past, true)
                .putString("IconName-" + past, "empty").commit();
        CounterList activity = open();
        RecyclerView list = activity.findViewById(R.id.raceListRV);
        assertEquals(2, list.getChildCount());

        // Exam comes first although it was placed last: rows follow the providers' order,
        // WidgetProvider before WidgetProvider3x1, not the order of placing.
        View exam = list.getChildAt(0);
        assertEquals("Exam", text(exam, R.id.cntrTitle));
        assertEquals("1", text(exam, R.id.cntrCounter));
        assertTrue(text(exam, R.id.cntrCounter2).startsWith("1:"));
        // A past event gets arrow_line_after and a future one arrow_line_left. The icon name
        // empty, an unset reminder and an unset repeat each show emptyfull.
        assertEquals(R.drawable.arrow_line_after, image(exam, R.id.cntrDirection));
        assertEquals(R.drawable.emptyfull, image(exam, R.id.cntrIcon));
        assertEquals(R.drawable.emptyfull, image(exam, R.id.cntrAlarm));
        assertEquals(R.drawable.ic_repeat, image(exam, R.id.cntrRepeat));

        View wedding = list.getChildAt(1);
        assertEquals("Wedding", text(wedding, R.id.cntrTitle));
        assertEquals(Utils.localeDateTime(ahead.getTime(), activity), text(wedding, R.id.cntrDate));
        assertEquals("2", text(wedding, R.id.cntrCounter));
        assertTrue(text(wedding, R.id.cntrCounter2).startsWith("3:"));
        assertEquals(R.drawable.arrow_line_left, image(wedding, R.id.cntrDirection));
        assertEquals(R.drawable.ic_event_birthday, image(wedding, R.id.cntrIcon));
        assertEquals(R.drawable.ic_alarm, image(wedding, R.id.cntrAlarm));
        assertEquals(R.drawable.emptyfull, image(wedding, R.id.cntrRepeat));

        prefs.edit().putString("Title-" + past, "Final exam").commit();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // After the refresh the list is measured and laid out by hand, so the rebound rows exist
        // as children before the title is read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Final exam", text(list.getChildAt(0), R.id.cntrTitle));
    }

    @Test
    public void toolbarToggleOpensTheDrawer() {
        CounterList activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.counter_drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.app_bar_counterList);
        View toggle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The drawer toggle is the toolbar's ImageButton; the loop keeps the last one it
            // finds.
            if (toolbar.getChildAt(i) instanceof ImageButton) toggle = toolbar.getChildAt(i);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        toggle.performClick();
        // computeScroll steps the drawer's slide on each check, and isDrawerOpen turns true only
        // once the drawer has fully opened.
        assertTrue(Wait.until(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }));
    }
}

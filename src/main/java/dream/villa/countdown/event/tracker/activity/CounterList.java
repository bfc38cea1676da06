/*
 * Lists every home-screen countdown widget of the app's three widget provider classes as rows in a
 * RecyclerView, inside a toolbar and navigation drawer. listFill calls getWidgets once per
 * provider class. getWidgets reads each widget's saved settings from one shared preferences file,
 * keyed by setting name plus widget id, and turns them into CounterListInformation rows. The list
 * is rebuilt, and a new CounterListAdapter is set, on create, on every resume and from the refresh
 * menu item, so it shows the preferences as they are at that moment. An empty result becomes a
 * single placeholder row.
 */
package dream.villa.countdown.event.tracker.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import dream.villa.countdown.event.tracker.R;
import dream.villa.countdown.event.tracker.RecyclerItemClickListener;
import dream.villa.countdown.event.tracker.Utils;
import dream.villa.countdown.event.tracker.WidgetProvider;
import dream.villa.countdown.event.tracker.WidgetProvider2x1;
import dream.villa.countdown.event.tracker.WidgetProvider3x1;
import dream.villa.countdown.event.tracker.navigation.NavigationDrawerFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CounterList extends AppCompatActivity {
    /**
     * Holds the activity itself; getWidgets passes it to the Utils calls that need a Context.
     */
    private Context context = this;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private CheckBox dontShowAgain;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counterlist);
        // Setting the toolbar
        toolbar = (Toolbar) findViewById(R.id.app_bar_counterList);
        // setSupportActionBar has to run before getSupportActionBar on the next line, which then
        // refers to this toolbar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Set up the drawer.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);

        // The drawer fragment must be present in the layout, because the result of
        // findFragmentById is used without a null check.
        drawerFragment.setUp(R.id.fragment_drawer,(DrawerLayout)findViewById
                (R.id.counter_drawer_layout), toolbar);

        mRecyclerView = (RecyclerView) findViewById(R.id.raceListRV);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getApplication());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new CounterListAdapter(this, listFill());
        mRecyclerView.setAdapter(mAdapter);

        // Taps only log their position, and long presses do nothing.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplication(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        Log.d("EventWidget", "item click " + position);
                    }

                    @Override public void onItemLongClick(View view, int position) {

                    }
                })
        );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //When back button pressed
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Rows come in provider order: WidgetProvider widgets first, then 2x1, then 3x1. With no
     * configured widgets, one placeholder row is returned whose three status icons are emptyfull
     * and whose iconID is never set, so it stays 0.
     */
    private List<CounterListInformation> listFill(){
        List<CounterListInformation> listData = new ArrayList<>();

        listData.addAll(getWidgets(WidgetProvider.class));
        listData.addAll(getWidgets(WidgetProvider2x1.class));
        listData.addAll(getWidgets(WidgetProvider3x1.class));

        // if widget list is empty
        if (listData.isEmpty()) {
            // add dummy  element to list
            CounterListInformation data = new CounterListInformation();
            data.title = getString(R.string.empty_counter_list);
            data.datetime = "<- " + getString(R.string.empty_counter_list2);
            data.iconDirection = R.drawable.emptyfull;
            data.iconAlarm = R.drawable.emptyfull;
            data.iconRepeat = R.drawable.emptyfull;
            listData.add(data);
        }
        return listData;
    }

    /**
     * Builds one row for each widget id the widget manager reports for this provider class,
     * provided that widget has a saved date. Every setting is read with a key made of the setting
     * name, a dash and the id, for example Title-42 for widget 42.
     */
    private <T> List<CounterListInformation> getWidgets(Class<T> clazz) {
        List<CounterListInformation> listData = new ArrayList<>();
        // preferences holding the saved widget data
        SharedPreferences prefs = getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
        ComponentName provider = new ComponentName(getApplication(), clazz);
        Date now = new Date();
        // Seconds are zeroed so the difference below is measured from the start of the current
        // minute.
        now.setSeconds(0);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(provider);
        Log.d("EventWidget", "2x1 widget ids: " + ids.length);
        //Get all id to one by one to map the settings
        for (int widgetId : ids) {
            String date = prefs.getString("Date-" + widgetId, "");
            // A widget with no saved date has not been configured yet and gets no row.
            if (date.equals("")) {
                //no counter yet, dummy widget
                Log.d("EventWidget", "dummy/invisible widget: ID " + widgetId);
                continue;
            }
            Log.d("EventWidget", "widget id: " + widgetId);
            CounterListInformation data = new CounterListInformation();
            data.title = prefs.getString("Title-" + widgetId, "");
            Log.d("EventWidget", "widget title: " + data.title);
            data.date = date;
            data.time = prefs.getString("Time-" + widgetId, "");
            data.datetime = Utils.localeDateTime(Utils.strToDate(data.date + " " + data.time), context);
            // A missing mode defaults to 1; a missing title, time or icon name defaults to an
            // empty string.
            data.mode = prefs.getInt("CounterMode-" + widgetId, 1);
            data.iconName = prefs.getString("IconName-" + widgetId, "");
            // The stored name empty is mapped to emptyfull before the drawable id is looked up by
            // name.
            if (data.iconName.equals("empty")) data.iconName = "emptyfull";
            data.iconID = Utils.getImageIdByName(context, data.iconName);
            // Element 0 of the difference becomes the main counter, and elements 1 and 2 are
            // joined by a colon without padding, so {3, 4, 5, ...} shows 3 and 4:5. A positive
            // element 5 picks the left arrow; otherwise the after arrow is used.
            long[] diff = Utils.getTimeDifference(Utils.strToDate(data.date + " " + data.time), now);
            data.counter = String.valueOf(diff[0]);
            data.counter2 = diff[1] + ":" + diff[2];
            data.iconDirection = diff[5] > 0 ? R.drawable.arrow_line_left : R.drawable.arrow_line_after;
            // The alarm and repeat icons appear only when their flags are true; otherwise
            // emptyfull fills the slot.
            data.iconAlarm = prefs.getBoolean("Reminder-" + widgetId, false) ? R.drawable.ic_alarm : R.drawable.emptyfull;
            data.iconRepeat = prefs.getBoolean("Repeat-" + widgetId, false) ? R.drawable.ic_repeat : R.drawable.emptyfull;

            listData.add(data);
        }
        return listData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh list
        mAdapter = new CounterListAdapter(this, listFill());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * create menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.counterlist_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

// Non-Drawer menu at menu bar
    // When clicking the menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                // refresh list
                mAdapter = new CounterListAdapter(this, listFill());
                // Refresh does the same rebuild as onResume and reports the item as handled; all
                // other items go to the superclass.
                mRecyclerView.setAdapter(mAdapter);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

/*
 * Inflates the drawer's content. Once setUp is called with the activity's DrawerLayout and
 * Toolbar, it adds a toggle button to the toolbar that opens and closes the drawer.
 */
package dream.villa.countdown.event.tracker.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dream.villa.countdown.event.tracker.R;

/**
 * The counter list's navigation drawer; setUp joins it to the toolbar's toggle.
 */
public class NavigationDrawerFragment extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Uses getActivity, so the fragment must already be attached when setUp is called.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so the toggle's icon follows the drawer as it slides.
        // syncState then draws the icon for the drawer's current state.
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }
}

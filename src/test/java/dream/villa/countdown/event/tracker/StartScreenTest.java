/*
 * Tests the splash screen and the trending-apps screen against the in-process AdServer. It covers
 * ads loaded into grids, taps that start store, share, trending and privacy intents, the exit
 * dialog with its download count, and offline behaviour forced by clearing the active network.
 * Each test builds a fresh activity through create, start and resume. It then checks the intents
 * Robolectric records instead of launching, plus dialogs and toasts through their shadows. Ad
 * answers come back on other threads, so results are awaited with Wait rather than read straight
 * after an action.
 */
package dream.villa.countdown.event.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.AdsDataGetSet;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.Constant;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import dream.villa.countdown.event.tracker.activity.CounterList;
import dream.villa.countdown.event.tracker.activity.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * AdServer.start returns at once after the first test, so its static counters carry over and
     * tests compare against counts read beforehand.
     */
    @Before
    public void startAdService() throws Exception {
        AdServer.start(Integer.getInteger("ads.port"));
    }

    /**
     * Clearing the active network info makes the shadowed ConnectivityManager report no
     * connection; tests call this before building an activity.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Waits for a grid of ads and gives the names it shows. */
    static String names(GridView grid) {
        // Each item's name is followed by ';', so three ads give "A;B;C;"; visibility is checked
        // only after the items arrive.
        assertTrue("ads shown", Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((AdsDataGetSet) grid.getAdapter().getItem(i)).getApp_name()).append(';');
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        return names.toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see clicks in
     * order; if nothing was started it returns null and the next line throws NullPointerException.
     */
    static void assertOpened(Activity activity, String action, String data) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, next.getAction());
        assertEquals(data, next.getDataString());
    }

    private SplashScreen start() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    @Test
    public void startScreenShowsMainGridAdsAndOpensTheirStorePage() {
        SplashScreen splash = start();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The legacy typeface shadow records the font file behind Typeface.SERIF, so this shows
        // that after start-up the shared SERIF field describes chalk.otf.
        assertEquals("font/chalk.otf", ((ShadowLegacyTypeface) Shadow.extract(Typeface.SERIF)).getFontDescription().getFamilyName());
        GridView grid = splash.findViewById(R.id.ads_gridview);
        // AdServer leaves out the requesting package and any app not listed for the posted ad
        // type, which shapes this list.
        assertEquals("Daily Planner;Photo Frames;Recipe Box;", names(grid));
        // Position 1 is the second entry, Photo Frames, whose package the store link must carry.
        grid.performItemClick(null, 1, 1);
        assertOpened(splash, Intent.ACTION_VIEW, STORE + "com.example.photoframes");
    }

    @Test
    public void offlineStartScreenKeepsGridHiddenAndPrivacyToasts() {
        offline();
        SplashScreen splash = start();
        // Lets any failed load run its course, so GONE is the settled state and not one seen
        // before loading ends.
        Wait.idle(200);
        assertEquals(View.GONE, splash.findViewById(R.id.ads_gridview).getVisibility());
        splash.findViewById(R.id.img_privacy).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, the privacy button only shows a toast; no intent is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenCounterListStorePagesShareTrendingAndPrivacy() {
        SplashScreen splash = start();
        splash.findViewById(R.id.img_mycreation).performClick();
        assertEquals(CounterList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.img_rateus).performClick();
        assertOpened(splash, Intent.ACTION_VIEW, STORE + ctx.getPackageName());
        splash.findViewById(R.id.img_moreapp).performClick();
        assertOpened(splash, Intent.ACTION_VIEW, Constant.MORE_APP_LINK);
        splash.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out \"Event Countdown\" - Created via - " + STORE + ctx.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        splash.findViewById(R.id.img_trending).performClick();
        assertEquals(TrendingAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.img_privacy).performClick();
        assertOpened(splash, Intent.ACTION_VIEW, ctx.getString(R.string.privacy_url));
    }

    @Test
    public void exitDialogShowsAdsCountsTheDownloadOnceAndYesCloses() {
        SplashScreen splash = start();
        // Read first because the download counter persists across tests.
        int downloads = AdServer.downloadCount(ctx.getPackageName());
        splash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog's grid asks AdServer separately, so its list can differ from the main
        // grid's.
        assertEquals("Daily Planner;Photo Frames;Step Counter;", names((GridView) dialog.findViewById(R.id.ads_gridview)));
        // The download report arrives from a background request, so the test waits for exactly one
        // more.
        assertTrue(Wait.until(() -> AdServer.downloadCount(ctx.getPackageName()) == downloads + 1));
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        // "No" closes the dialog but leaves the splash screen running.
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.img_exit).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        names((GridView) second.findViewById(R.id.ads_gridview));
        // Gives a second download report, had the second dialog sent one, time to reach AdServer
        // before the count is checked again.
        Wait.idle(300);
        assertEquals(downloads + 1, AdServer.downloadCount(ctx.getPackageName()));
        second.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertFalse(second.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void trendingAppsShowAdsCountTapsAndBackCloses() {
        // Built directly, without going through the splash screen.
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        assertEquals(View.GONE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        GridView grid = trending.findViewById(R.id.ads_gridview);
        assertEquals("Daily Planner;Recipe Box;Step Counter;", names(grid));
        int clicks = AdServer.clickCount("com.example.stepcounter");
        // Position 2 is Step Counter, the third name above.
        grid.performItemClick(null, 2, 2);
        assertOpened(trending, Intent.ACTION_VIEW, STORE + "com.example.stepcounter");
        // The tap's click report is also asynchronous, so the count is awaited rather than read at
        // once.
        assertTrue(Wait.until(() -> AdServer.clickCount("com.example.stepcounter") == clicks + 1));
        trending.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(trending.isFinishing());
    }

    @Test
    public void trendingAppsOfflineShowNoInternetLayout() {
        offline();
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        Wait.idle(200);
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
    }
}

/*
 * Launches the activity the manifest marks as launcher, found through the package manager's launch
 * intent, on a 360x640 dp xhdpi screen with native graphics so drawing yields real pixels. The ad
 * service must be up before the activity is built. The grid check, the extra idle time, the
 * drawing and the text walk run in that order, so the picture and the printout show the same
 * settled screen.
 */
package dream.villa.countdown.event.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import adserver.AdServer;

/**
 * Starts the app as its host would: the ad stand-in, then the manifest's launcher activity; waits
 * for the ads, saves the screen to target/start-screen.png and prints what it shows.
 * Run: mvn -q -Dtest=StartApp test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Integer.getInteger gives null when the ads.port system property is unset, and unboxing
        // it to int then throws NullPointerException.
        AdServer.start(Integer.getInteger("ads.port"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        GridView grid = activity.findViewById(R.id.ads_gridview);
        // Waiting for laid-out children, not just an adapter, means the rows exist as views that
        // can be drawn.
        if (!Wait.until(() -> grid.getAdapter() != null && grid.getChildCount() > 0)) {
            throw new AssertionError("no ads arrived from " + System.getenv("ADS_SERVICE_URL"));
        }
        Wait.idle(500);
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's layout; a window filling this screen is 720 by 1280 pixels
        // at xhdpi's factor of two.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getSimpleName() + "; the screen shows:");
        print(root);
        System.out.println("Picture: target/start-screen.png");
    }

    /**
     * Depth first: a view that is not visible hides its whole subtree, and any TextView with text,
     * buttons included, prints it on its own line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

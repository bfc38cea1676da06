/*
 * Opens store pages for an app package. It prefers an installed app that handles market: links and
 * falls back to the store's https page. Rate-us passes this app's own package.
 */
package dream.villa.countdown.event.tracker.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.Constant;

/*
    Opens store pages: the store app when one handles market: links, else the store's web page
 */
public class PlayStoreGo {

    public static void onClickRateUs(Activity activity) {
        onClickToGoPlayStore(activity, activity.getPackageName());
    }

    public static void onClickMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.MORE_APP_LINK)));
    }

    public static void onClickToGoPlayStore(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // When nothing handles market: links, the same intent is pointed at the https page
        // instead. For example, package a.b then opens details?id=a.b in a browser.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }
}

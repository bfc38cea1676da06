/*
 * Holds the app's package name and share text built from it by concatenation when the class
 * initialises.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

public class Constant {
    public static final String appPackageName = "dream.villa.countdown.event.tracker";
    public static String strShareText = "Created via - https://play.google.com/store/apps/details?id="+appPackageName;

    public static String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Sample+Dev";
}

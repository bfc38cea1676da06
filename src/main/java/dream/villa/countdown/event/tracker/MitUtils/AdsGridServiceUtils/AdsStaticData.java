/*
 * Shared keys and values for the form-encoded POST requests to the ad service: the body content
 * type, the ad-list endpoint appended to the base URL, parameter names, and ad-type codes.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

public class AdsStaticData {

    public static final String STR_ADDHEADER = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String GETAD_URL = "getad.php";
    public static final String KEY_PACKAGENAME = "packagename";
    public static final String KEY_ADTYPE = "adtype";
    public static final String KEY_FROMPACKAGENAME = "frompackagename";
    public static final String KEY_CLICKEDPACKAGENAME = "clickedpackagename";
    /**
     * Ad-type codes are sent as strings in the adtype parameter.
     */
    public static final String VIEWAS_MAINGRID = "1";
    public static final String VIEWAS_BACKDIALOG = "3";
    public static final String VIEWAS_TRENDING_APPS = "4";
    public static final String VIEWAS_HOTAPP = "6";
}

/*
 * The static initialiser calls System.loadLibrary before any instance exists, so the native
 * methods are bound by the time callers construct the class. The ad screens use the string from
 * MitAdsService as the base URL that request paths are appended to.
 */
package dream.villa.countdown.event.tracker.MitUtils;

import android.content.Context;

/*
    Provides values from the native MakSekure library
 */

public class LoadMakSekure {

    Context mContext;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context mContext) {
        this.mContext = mContext;
    }

    public native String xsdjzfrop();

    public native String MitAdsService();
}

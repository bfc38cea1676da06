/*
 * Fetches this app's main-grid ads from the ad service and passes the result to the activity's
 * OnMitAdsLoad callback. The constructor starts the request at once when a network is connected;
 * otherwise it calls back with null before it returns. The request is a form POST on
 * AppController's shared Volley queue. Its response is parsed into AdsDataGetSet entries, and a
 * network or JSON failure reaches the callback as null. A response whose success is not 1 arrives
 * as an empty list.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.countdown.event.tracker.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Asks the ad service for the main grid's ads as soon as it is made, and
    hands them to the activity, which must implement OnMitAdsLoad
 */
public class MitGridAds {

    public interface OnMitAdsLoad {
        void onMitGridLoading(ArrayList<AdsDataGetSet> ads);
    }

    private Activity mContext;
    private OnMitAdsLoad onMitAdsLoad;

    /**
     * The activity must implement OnMitAdsLoad, or the cast throws ClassCastException before any
     * request starts.
     */
    public MitGridAds(Activity context) {
        this.mContext = context;
        this.onMitAdsLoad = (OnMitAdsLoad) context;
        if (ConnectivityReceiver.isConnected()) {
            // LoadMakSekure supplies the base address, and getAdData appends
            // AdsStaticData.GETAD_URL to it.
            getAdData(new LoadMakSekure(mContext).MitAdsService());
        } else {
            onMitAdsLoad.onMitGridLoading(null);
        }
    }

    private void getAdData(String appUrl) {
        StringRequest request = new StringRequest(Request.Method.POST, appUrl + AdsStaticData.GETAD_URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    onMitAdsLoad.onMitGridLoading(parseAds(response));
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error Grid Ads", "==>" + error.getMessage());
                // A failed request is reported the same way as having no connection: as null.
                onMitAdsLoad.onMitGridLoading(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These two fields form the POST body: this app's package name and the main-grid
                // ad type.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_MAINGRID);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return AdsStaticData.STR_ADDHEADER;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The ads of a response whose success is 1, an empty list otherwise; null when it is no JSON.
     */
    private ArrayList<AdsDataGetSet> parseAds(String response) {
        ArrayList<AdsDataGetSet> arrAdData = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(response);
            // A success value other than 1 skips the data array. The method then returns an empty
            // list and leaves the static list as it was.
            if (jObject.getInt("success") == 1) {
                JSONArray jsonArray = jObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    AdsDataGetSet objNew = new AdsDataGetSet();
                    objNew.setApp_name(obj1.getString("app_name"));
                    objNew.setPackage_name(obj1.getString("package_name"));
                    objNew.setApp_icon(obj1.getString("app_icon"));
                    arrAdData.add(objNew);
                }
                // Reached only after every entry has parsed.
                AdsDataGetSet.setArrAdData(arrAdData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing success field, or any entry without one of its three strings, discards the
            // partly filled list.
            return null;
        }
        return arrAdData;
    }
}

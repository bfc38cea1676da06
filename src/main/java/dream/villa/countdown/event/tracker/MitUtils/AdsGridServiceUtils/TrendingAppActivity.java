/*
 * Shows a full-screen grid of trending promoted apps fetched from the ad service, with a back
 * button that finishes the activity. onCreate reads the service base URL from native code. When
 * connected, it hides the offline panel and starts the requests; when offline, it shows that panel
 * and sends nothing. setGridAdsResponse parses the ad list into arrAdData, and showAd then
 * attaches the adapter and a click handler. Tapping a cell posts a click count and passes the
 * package to PlayStoreGo.onClickToGoPlayStore.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.countdown.event.tracker.MitUtils.LoadMakSekure;
import dream.villa.countdown.event.tracker.MitUtils.PlayStoreGo;
import dream.villa.countdown.event.tracker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity {
    /**
     * Success code of the last parsed response; it stays 0 when no response arrives, so showAd
     * does nothing.
     */
    private int success = 0;
    /**
     * OnBackAdsDialog uses the same key and preference file, so only one of the two screens ever
     * posts the download count on an install.
     */
    private static String INSTALL_PREF = "install_pref";
    private String result="";
    private String clickedpackagename="";
    private String APP_URL ="";
    private Activity mContext;
    private GridView adsGridView;
    private ArrayList<AdsDataGetSet> arrAdData;
    private LoadMakSekure loadMakSekure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        // mContext is this activity, so the request classes and the adapter's Activity cast can
        // use it.
        mContext = this;
        loadMakSekure = new LoadMakSekure(mContext);
        // This must run before any request is built, because every URL is this base plus an
        // endpoint file name.
        APP_URL = loadMakSekure.MitAdsService();
        ImageView btnTrendingBack = (ImageView) findViewById(R.id.btn_Adsback);
        RelativeLayout no_internet_layout = (RelativeLayout) findViewById(R.id.no_internet_layout);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        arrAdData=new ArrayList<>();
        // Connectivity is checked only once, at creation, so coming back online later does not
        // retry the fetch.
        if (ConnectivityReceiver.isConnected()) {
            no_internet_layout.setVisibility(View.GONE);
            setAdsGridContent();
        } else {
            no_internet_layout.setVisibility(View.VISIBLE);
        }
        btnTrendingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setAdsGridContent(){
        // checkNewInstall returns false only on its first call on this install, so the download
        // count is posted once, while the ad list is requested on every creation.
        if (!checkNewInstall()) {
            updateDownloadCounter();
        }
        getAdData();
    }

    private boolean checkNewInstall() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        // Reads the flag, with false as the default, then sets it. For example, the first launch
        // reads false and writes true, and the second launch reads true.
        final boolean newInstall = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!newInstall) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return newInstall;
    }

    /**
     * Requests the ad list as a form POST. Volley calls back on the main thread, so the listener
     * may update the grid directly.
     */
    private void getAdData() {
        try {
            String url = APP_URL + AdsStaticData.GETAD_URL;
            StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        setGridAdsResponse(response);
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, and the grid gets no adapter for this launch.
                    Log.e("Error Grid Ads", "==>"+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    // The adtype value selects the trending set, where OnBackAdsDialog sends
                    // VIEWAS_BACKDIALOG.
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_TRENDING_APPS);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }

            };
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an object with an integer success field. When success is 1, each element of data must
     * have app_name, package_name and app_icon strings. A missing key or malformed body throws
     * JSONException and ends the loop, and items already added stay in the list.
     */
    private void setGridAdsResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            success = jObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    String app_name = obj1.getString("app_name");
                    String package_name = obj1.getString("package_name");
                    String app_icon = obj1.getString("app_icon");

                    AdsDataGetSet objNew = new AdsDataGetSet();
                    objNew.setApp_name(app_name);
                    objNew.setPackage_name(package_name);
                    objNew.setApp_icon(app_icon);
                    arrAdData.add(objNew);
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, leaving showAd to decide from success and the
        // list size.
        showAd();
    }

    /**
     * Attaches the adapter only when success is 1 and the list is not empty. For example, success
     * 0, or success 1 with an empty data array, leaves the grid untouched.
     */
    private void showAd(){
        boolean isCount=false;
        if (success == 1) {
            isCount = arrAdData.size() > 0;
        }
        if (isCount) {
            if (adsGridView != null) {
                adsGridView.setVisibility(View.VISIBLE);
                AdsGridAdapter mAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, arrAdData);
                adsGridView.setAdapter(mAdapter);
                adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter draws from the same arrAdData, so position selects the
                        // package of the tapped cell.
                        final String clicked_pkgname =  arrAdData.get(position).getPackage_name();
                        // The click count is only queued here, and the store handoff does not wait
                        // for its response.
                        updateCounter(clicked_pkgname);
                        PlayStoreGo.onClickToGoPlayStore(mContext,clicked_pkgname);
                    }
                });
            }
        }
    }

    /**
     * Posts this app's package name, once per install; the reply only goes into result, and
     * failures are ignored.
     */
    private void updateDownloadCounter() {
        try {
            String url = APP_URL + "updatedownloadcount.php";
            StringRequest request = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }

            };
            // Adding the request to the shared volley queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one request per call, so two taps on the same cell post two counts. It sends pkgname
     * as the clicked package along with this app's own package name.
     */
    public void updateCounter(final String pkgname) {
        // getParams runs later on the request queue, so it reads this click's own package name.
        clickedpackagename =pkgname;
        try {
            String url =  APP_URL + "updatecount.php";
            StringRequest request = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_FROMPACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_CLICKEDPACKAGENAME, pkgname);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }

            };
            // Adding the request to the shared volley queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows an exit-confirmation dialog that also fills a grid with promoted apps fetched from the ad
 * service. The constructor reads the service base URL. showOnBackAdsDialog builds and shows the
 * dialog, then, only when connected, posts a one-time download count and requests the ad list.
 * Volley passes the response to setGridAdsResponse, which parses it into arrAdData and calls
 * showAd to attach the adapter and a click handler. A grid click posts a click count and hands the
 * package to PlayStoreGo; the yes button dismisses the dialog and finishes the host activity, and
 * the no button only dismisses.
 */
package dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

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

/**
 * Each call to showOnBackAdsDialog replaces arrAdData and adsGridView. The callbacks read whatever
 * the latest call left in these fields.
 */
public class OnBackAdsDialog {

    /**
     * Success code of the last parsed response; it stays 0 until a response with that field is
     * read, so showAd does nothing before then.
     */
    private int success = 0;
    /**
     * TrendingAppActivity uses the same key in the same preference file, so whichever screen runs
     * its check first posts the download count.
     */
    private static String INSTALL_PREF = "install_pref";
    private String result="";
    private String clickedpackagename="";
    private String APP_URL ="";
    private Activity mContext;
    private GridView adsGridView;
    private ListView listViewAds;
    private ArrayList<AdsDataGetSet> arrAdData;
    private LoadMakSekure loadMakSekure;

    public OnBackAdsDialog(Activity context) {
        this.mContext = context;
        loadMakSekure = new LoadMakSekure(mContext);
        // Every endpoint name is appended directly to this base URL, so the value must end with a
        // path separator.
        APP_URL = loadMakSekure.MitAdsService();
    }

    public void showOnBackAdsDialog(){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout params are dropped; the window attributes
        // set after show() decide the size.
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.layout_onbackdialog, null);

        ImageView ivNo = (ImageView) promptView.findViewById(R.id.btn_no_backadsdialog);
        ImageView ivYes = (ImageView) promptView.findViewById(R.id.btn_yes_backadsdialog);
        adsGridView = (GridView) promptView.findViewById(R.id.ads_gridview);
        dialog.setContentView(promptView);
        // The back key and touches outside cannot close the dialog, so only the two buttons close
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dialog's window attributes are copied and then changed so the dialog spans the full
        // width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // A fresh list for each showing, so ads from an earlier showing are not added again.
        arrAdData=new ArrayList<>();
        // When offline, no request is made and the grid never gets an adapter.
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }
        ivNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                // Finishing the host activity is what turns the yes button into an exit.
                mContext.finish();
            }
        });
    }

    private void setAdsGridContent(){
        // The download counter is posted on the first showing on this install only.
        if (!checkNewInstall()) {
            updateDownloadCounter();
        }
        getAdData();
    }

    /**
     * Returns the stored flag before setting it, so only the first call returns false. For
     * example, the first showing reads false, writes true and posts the counter; the second reads
     * true and skips it.
     */
    private boolean checkNewInstall() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        final boolean newInstall = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!newInstall) {
            // apply writes to disk in the background but updates the value in memory at once, so a
            // quick second call already sees true.
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return newInstall;
    }

    /**
     * Posts the package name and the back-dialog ad type as a form body. Volley runs the listener
     * on the main thread, so setGridAdsResponse may change views directly.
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
                    // A failed request is only logged, and the grid stays without an adapter.
                    Log.e("Error Grid Ads", "==>"+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    // This adtype value selects the ad set for the back dialog; the trending
                    // screen sends a different code.
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_BACKDIALOG);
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
     * Expects an object with an integer success field and, when success is 1, a data array of
     * objects that each have app_name, package_name and app_icon strings. A missing key throws
     * JSONException and stops the loop, but items already added stay in the list.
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
        // Placed after the catch, so showAd runs even when parsing failed and decides from success
        // and the list size.
        showAd();
    }

    /**
     * The grid is filled only when the last success is 1 and at least one item was parsed. For
     * example, success 1 with an empty data array leaves the grid untouched.
     */
    private void showAd(){
        boolean isCount=false;
        if (success == 1) {
            isCount = arrAdData.size() > 0;
        }
        if (isCount) {
            // The null check covers a dialog layout that lacks the grid id.
            if (adsGridView != null) {
                adsGridView.setVisibility(View.VISIBLE);
                AdsGridAdapter mAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, arrAdData);
                adsGridView.setAdapter(mAdapter);
                adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter draws from the same arrAdData, so position picks the package
                        // of the tapped cell.
                        final String clicked_pkgname =  arrAdData.get(position).getPackage_name();
                        updateCounter(clicked_pkgname);
                        PlayStoreGo.onClickToGoPlayStore(mContext,clicked_pkgname);
                    }
                });
            }
        }
    }

    /**
     * Posts only this app's package name; the reply is stored in result, and errors are ignored.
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
     * Each call queues its own request, so two quick taps post two counts.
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

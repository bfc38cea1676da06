/*
 * Full-screen start menu linking to the countdown list, the store rating and more-apps pages,
 * sharing, a trending-apps screen, a privacy page and an exit dialog. onCreate sets up the window,
 * finds the views through findId, stores the activity in the activity field, and then creates the
 * MitGridAds and OnBackAdsDialog helpers that take it. Every image button goes through one onClick
 * switch on the view id. When onMitGridLoading receives a list, it fills the grid, and tapping a
 * grid entry opens the store page for that entry's package.
 */
package dream.villa.countdown.event.tracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.AdsDataGetSet;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.Constant;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.MitGridAds;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.OnBackAdsDialog;
import dream.villa.countdown.event.tracker.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import dream.villa.countdown.event.tracker.MitUtils.PlayStoreGo;
import dream.villa.countdown.event.tracker.R;

import java.util.ArrayList;

public class SplashScreen extends Activity implements View.OnClickListener, 
                                                    MitGridAds.OnMitAdsLoad
{
ImageView mycreation,imgRateus,imgMoreapp,imgShare,imgTrending,imgPrivacy,imgExit;
GridView adsGridView;
MitGridAds mitGridAds;
        
TextView txtStart,txtMoreapp,txtRateus,txtTrending,txtPrivacy,txtShare,txtExit;
/**
 * Refers to this activity once onCreate has run; the click handlers and the grid callback use it,
 * so they rely on onCreate having set it.
 */
Activity activity;
OnBackAdsDialog onBackAdsDialog;





@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title removal and fullscreen flags come before setContentView, because window features
    // cannot be requested after the content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_splash);


    TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "font/chalk.otf");

    findId();

    // Assigned after findId, which does not use it, and before the helpers below that need it.
    activity=SplashScreen.this;

    mitGridAds=new MitGridAds(activity);
    onBackAdsDialog = new OnBackAdsDialog(activity);




}


/**
 * Only the image views get click listeners; the text labels are looked up but receive none here.
 */
private void findId(){
        
    mycreation=(ImageView)findViewById(R.id.img_mycreation);

    imgRateus=(ImageView)findViewById(R.id.img_rateus);
    imgMoreapp=(ImageView)findViewById(R.id.img_moreapp);
    imgShare=(ImageView)findViewById(R.id.img_share);
    imgTrending=(ImageView)findViewById(R.id.img_trending);
    imgPrivacy=(ImageView)findViewById(R.id.img_privacy);
    imgExit=(ImageView)findViewById(R.id.img_exit);
    adsGridView=(GridView)findViewById(R.id.ads_gridview);

    txtStart=(TextView)findViewById(R.id.txt_mycreation);
    txtMoreapp=(TextView)findViewById(R.id.txt_moreapp);
    txtRateus=(TextView)findViewById(R.id.txt_rateus);
    txtTrending=(TextView)findViewById(R.id.txt_trending);
    txtPrivacy=(TextView)findViewById(R.id.txt_privacy);
    txtShare=(TextView)findViewById(R.id.txt_shareapp);
    txtExit=(TextView)findViewById(R.id.txt_exit);


    mycreation.setOnClickListener(this);
    imgRateus.setOnClickListener(this);
    imgTrending.setOnClickListener(this);
    imgShare.setOnClickListener(this);
    imgPrivacy.setOnClickListener(this);
    imgMoreapp.setOnClickListener(this);
    imgExit.setOnClickListener(this);
 
}


@Override
public void onBackPressed() {
    // Back never closes the screen directly: it shows the exit dialog, and if that dialog was not
    // created, back does nothing.
    if (onBackAdsDialog != null) {
        onBackAdsDialog.showOnBackAdsDialog();
    }
}



@Override
public void onClick(View v) {



   
    
      

   switch (v.getId()) {
     case R.id.img_mycreation:
            Intent creationIntent = new Intent(SplashScreen.this, CounterList.class);
     startActivity(creationIntent);
            break;

        case R.id.img_rateus:
            PlayStoreGo.onClickRateUs(activity);
            break;

        case R.id.img_moreapp:
            PlayStoreGo.onClickMoreApps(activity);

            break;

        case R.id.img_share:
            String strShareUrl = Constant.strShareText;
            // The shared text is Check out, then the quoted app name and a dash, followed by
            // Constant.strShareText.
            String shareSubText="Check out "+"\""+getResources().getString(R.string.app_name)+"\"" +" - ";
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT,shareSubText+strShareUrl);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            break;

        case R.id.img_trending:
            Intent trendingIntent = new Intent(getApplicationContext(),TrendingAppActivity.class);
     startActivity(trendingIntent);
            break;

        case R.id.img_privacy:
            // The privacy page opens only when ConnectivityReceiver reports a connection;
            // otherwise a short toast is shown.
            if (ConnectivityReceiver.isConnected()) {

                String url = getString(R.string.privacy_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);


            } else {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            break;

      case R.id.img_exit:
          // Exit shows the same dialog as the back key.
          if (onBackAdsDialog != null) {
              onBackAdsDialog.showOnBackAdsDialog();
          }
            break;

    }

}




@Override
public void onMitGridLoading(final ArrayList<AdsDataGetSet> ads) {

    // A null list leaves the grid unchanged; a non-null list, even an empty one, makes the grid
    // visible.
    if(ads != null){
       adsGridView.setVisibility(View.VISIBLE);
        AdsGridAdapter adsGridAdapter = new AdsGridAdapter(activity,R.layout.ads_griditem,ads);
        adsGridView.setAdapter(adsGridAdapter);

        adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ads is final so the listener can read it; the tapped position indexes it
                // directly, which matches the adapter built from the same list.
                String package_name = ads.get(position).getPackage_name();

                PlayStoreGo.onClickToGoPlayStore(activity,package_name);
            }
        });
    }
}


}

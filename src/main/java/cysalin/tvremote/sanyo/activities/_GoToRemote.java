/*
 * Lets the user search TV models by typed text, lists the matches, and on a tap saves the chosen
 * model as a favourite and may show an interstitial ad. onCreate sets up the ad footer, checks for
 * an IR emitter, attaches a text watcher that reruns the search on every change, and lists results
 * for an empty term. onResume reloads the two ad-removal flags from shared preferences and
 * schedules a native ad load for 15 seconds later, which onPause cancels through the shared
 * handler. Leaving with back may first launch an in-app review, then shows a toast chosen by IR
 * support.
 */
package cysalin.tvremote.sanyo.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdIds;
import ads.AdLoader;

import remote.favourites.ContextHelper;
import remote.favourites.FavouriteAdapter;
import remote.favourites.FavouriteDb;
import remote.favourites.FavouriteItem;

import java.util.List;

import adholders.AdHolder;
import ads.AdManager;
import cysalin.tvremote.sanyo.R;
import review.ReviewHelper;
import reviewapi.ReviewClient;

public class _GoToRemote extends Activity {
    ListView resultsList;
    EditText searchBox;
    ContextHelper tvDatabase;
    FavouriteDb favouriteDb;
    /**
     * Boxed and null until onCreate sets it; onBackPressed unboxes it, so back handling relies on
     * onCreate having run.
     */
    Boolean hasIrBlaster;

    /**
     * Static, so the value is shared by every instance. onCreate reads it before onResume
     * refreshes it from preferences, so a first launch uses false or whatever the last resume
     * stored.
     */
    public static boolean removeNativeAds = false;
    int selectedIndex = 0;
    AdHolder nativeAd;
    AdHolder bannerAd;
    AdHolder interstitialAd;
    LinearLayout adContainer;

    AdManager adManager;
    /**
     * Holds the delayed native ad load posted in onResume; onPause removes everything queued on
     * it.
     */
    Handler handler = new Handler(Looper.getMainLooper()); // Runs on the main thread's looper
    public static boolean removeInterstitialAds = false;
    boolean searchActive=false;
    FirebaseAnalytics analytics;

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Does nothing unless ReviewHelper already holds review info; otherwise it launches the review
     * flow and logs an analytics event from the listener once the flow reports back.
     */
    private void showInAppReview() {
        ReviewHelper.init(this); // Ensure reviewHelper has been initialized
        if (ReviewHelper.reviewInfo != null) {
            ReviewHelper.init(this);
            ReviewClient reviewClient = ReviewHelper.reviewManager;
            ReviewHelper.init(this);

            reviewClient.launchReviewFlow(
                    _GoToRemote.this,
                    ReviewHelper.reviewInfo
            ).addListener(result -> {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "UTRC_Review_GTO");
                analytics.logEvent("InAppReview_Shown_GTO_back", bundle);
            });
        }
    }


    /**
     * Each call runs a fresh model query, replaces the list adapter and re-attaches the click
     * listener, so the list always reflects only the latest term.
     */
    public void searchTvs(String searchTerm){
        List<FavouriteItem> matchedTVs = tvDatabase.searchModels(searchTerm);
        resultsList.setAdapter(new FavouriteAdapter(this, matchedTVs,false));
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Find the modelNumber and brandName associated with the clicked position
                TextView modelTextView = view.findViewById(R.id.tv_model_name);
                TextView brandTextView=view.findViewById(R.id.tv_model_name);
                String modelNumber=modelTextView.getText().toString();
                String brandName=brandTextView.getText().toString();

                // Find the stored entry for the selected model
                List<FavouriteItem> favourites = tvDatabase.findByModelName(modelNumber);

                // Read the entry's fields
                String newId = favourites.get(0).getId();
                String newModel = favourites.get(0).getModelName();
                String newIsWifi = favourites.get(0).getIsWifi();
                String newIsIr = favourites.get(0).getIsIr();
                String newIsIrFavourite= "true";

                // Save the updated favorite
                favouriteDb.saveFavourite(newId, newModel, newIsWifi, newIsIr, "false",newIsIrFavourite);
                analytics.setUserProperty("IR_TV_Brand", brandName);

                // The interstitial is skipped when the flag loaded from preferences in onResume is
                // set.
                if(!removeInterstitialAds){
                   adManager.showInterstitial(_GoToRemote.this);
                }
            }
        });
    }


    /**
     * The review is launched before super.onBackPressed finishes the activity; the toast uses the
     * application context so it can still show after the activity is gone.
     */
    @Override
    public void onBackPressed(){
        if (hasIrBlaster)
            showInAppReview();
        super.onBackPressed();
        if(!hasIrBlaster){
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.text_add_more_to_fav), Toast.LENGTH_SHORT);
            // Centred horizontally and shifted 300 pixels down from the vertical centre.
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        }
        else {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.text_add_more_brands_to_fav), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extra-large screens are locked to landscape before super.onCreate, so the layout is
        // inflated in that orientation.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_to_remote);
        analytics = FirebaseAnalytics.getInstance(this);
        this.adManager = AdManager.getInstance();
        adContainer = findViewById(R.id.include_ad_footer);
        // With no connection the footer is hidden at once; it is also hidden below when native ads
        // are turned off.
        if (!isNetworkAvailable()) {
            adContainer.setVisibility(View.GONE);
        }

        if (!removeNativeAds) {
            AdLoader.loadNativeAd(this, AdIds.primary, AdIds.secondary, AdIds.tertiary);
        } else {
            adContainer.setVisibility(View.GONE);
        }


       hasIrBlaster = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR);
        resultsList=findViewById(R.id.resultsList);
        searchBox=findViewById(R.id.val1);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so each character typed starts a new query, and the
                // full current text is stored as a user property.
                searchTvs(searchBox.getText().toString());
                analytics.setUserProperty("Searched_IR_TVs_UTRC", String.valueOf(searchBox.getText()));
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
         });
        // Both stores are created here, before searchTvs is first called on the next lines,
        // because searchTvs reads tvDatabase.
        tvDatabase = new ContextHelper(this);
        favouriteDb = new FavouriteDb(this);

        // An empty term fills the list before the user types anything.
        searchTvs("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        // Drops the ad holder references and, with a null token, removes every pending callback,
        // so the 15 s load never fires on a paused screen.
        super.onPause();
        nativeAd = null;
        bannerAd = null;
        interstitialAd = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Both flags default to false when their key is missing, so ads stay on until a preference
        // turns them off.
        SharedPreferences nativeAdsPrefs = getSharedPreferences("utrc_tv_remove_native_ads", MODE_PRIVATE);
        removeNativeAds = nativeAdsPrefs.getBoolean("utrc_tv_remove_native_ads_id", false);
        SharedPreferences interstitialAdsPrefs = getSharedPreferences("utrc_tv_remove_interstitial_ads", MODE_PRIVATE);
        removeInterstitialAds = interstitialAdsPrefs.getBoolean("utrc_tv_remove_interstitial_ads_id", false);

        if (!removeNativeAds) {

            // onPause cancels this post, so the load runs only on a screen still shown 15 s after
            // it resumed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLoader.loadNativeAd(_GoToRemote.this, AdIds.primary, AdIds.secondary, AdIds.tertiary);
                }
            }, 15000); // 15,000 milliseconds = 15 seconds
        } else {
            adContainer.setVisibility(View.GONE);
        }

        super.onResume();
    }

}

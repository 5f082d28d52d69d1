/*
 * Serves as the launch screen. It reads the ad-removal flag and launch counter from preferences,
 * connects a billing client and hands it to BillingHelper, and requests consent. Unless ads are
 * removed, it preloads ads, then it prepares the review prompt and stores an incremented launch
 * count. After a delay it opens the main screen: 4000 ms with ads, through
 * LaunchWithInAppRunnable, which also opens the shop from the second launch on, or 1500 ms without
 * ads. Its static fields are shared with the other activities.
 */
package cysalin.tvremote.sanyo.activities;

import consent.ConsentInfo;
import consent.ConsentProvider;
import consent.ConsentRequestParams;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import helpers.AdIds;
import helpers.BillingHelper;

import review.ReviewHelper;

import ads.AdManager;

import cysalin.tvremote.sanyo.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class Splash extends Activity {

    /**
     * Holds the shared AdManager singleton that other activities use; MainActivity stores it here
     * again in its own onCreate.
     */
    public static AdManager adManager;

    private ConsentInfo consentInfo;
    /**
     * Separate from MainActivity's flag, so each class guards only its own initialize call.
     */
    public static final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * launchComplete and resumeChecked are reset to false at the end of every onCreate.
     */
    public static boolean adsRemoved, launchComplete, resumeChecked;

    /**
     * previousUseCount is the count before this launch, for example 0 on the first launch, which
     * LaunchWithInAppRunnable uses to skip the shop.
     */
    public static int previousUseCount, useCount;

    /**
     * The success callback is empty, so ads start here only when consent was already stored; on a
     * first launch, MainActivity's consent flow starts them instead.
     */
    private void requestConsent() {
        ConsentRequestParams params =
                new ConsentRequestParams.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        consentInfo = ConsentProvider.getConsentInfo(this);

        consentInfo.requestConsentInfoUpdate(
                this,
                params,

                () -> {
                    // Consent successfully gathered, ads can now be loaded
                },

                // failure callback
                error ->
                        Log.w(
                                "ContentValues",
                                String.format("%s: %s", error.getErrorCode(), error.getMessage())
                        )
        );

        // Already obtained from previous sessions
        if (consentInfo.canRequestAds()) {
            initAds();
        }
    }
    private void initAds() {
        if (adsInitialized.getAndSet(true)) return;

        MobileAds.initialize(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before anything else, because the ad preload and the splash delay below both depend
        // on it.
        SharedPreferences removeAds = getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE);
        adsRemoved = removeAds.getBoolean("remove_all_ads", false);

        SharedPreferences userUseCount = getSharedPreferences("user_use_count_inappReview", Context.MODE_PRIVATE);
        useCount = userUseCount.getInt("user_use_count_inappReview_id", 0);
        Log.d("user_use_count_fs", String.valueOf(useCount));
        Log.d("log_ad_all", String.valueOf(adsRemoved));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // build the billing client
        com.android.billingclient.api.BillingClient billingClient =
                com.android.billingclient.api.BillingClient.newBuilder(this)
                        .enablePendingPurchases(
                             com.android.billingclient.api.PendingPurchasesParams.newBuilder()
                                        .enableOneTimeProducts()
                                        .build()
                        )
                        .setListener((billingResult, purchases) -> { })
                        .build();

        // connect, then hand the client to the billing helper
        billingClient.startConnection(new billing.BillingConnectionListener() {
            @Override
            public void onSetupFinished(
                    com.android.billingclient.api.BillingResult billingResult
            ) {
                    // Hands the client over whatever result code the setup reported.
                    BillingHelper.connect(Splash.this, billingClient);


            }

            @Override
            public void onServiceDisconnected() {
            }
        });

        consentInfo = ConsentProvider.getConsentInfo(this);
        requestConsent();


        adManager = AdManager.getInstance();

        // Ad ids are loaded and ads preloaded only when ads are not removed.
        if(!adsRemoved){

            AdIds.load(this);

            adManager.preload(this);}

        ReviewHelper.attach(this);
        ReviewHelper.prepare();


        // For example, a stored count of 2 gives previousUseCount 2 and writes 3. A negative
        // stored value fails the test and is left unchanged. apply() writes in the background.
        previousUseCount = useCount;
        if(useCount >= 0){
            useCount = useCount + 1;
            Log.d("user_use_count", String.valueOf(previousUseCount));
            SharedPreferences.Editor userUse = getSharedPreferences("user_use_count_inappReview", Context.MODE_PRIVATE).edit();
            userUse.putInt("user_use_count_inappReview_id", useCount);
            userUse.apply();
        }

            // With ads the splash stays longer before the main screen opens
            runOnUiThread(() -> {
                // Handler() binds to the current UI looper; the delay is 4000 ms with ads and 1500
                // ms without, and the runnable finishes this activity.
                if (!adsRemoved) {
                    new Handler().postDelayed(new LaunchWithInAppRunnable(this), 4000);
                } else {
                    new Handler().postDelayed(new LaunchMainRunnable(this), 1500);
                }
            });

        launchComplete = false;
        resumeChecked = false;
    }
}

/*
 * Runs the home screen: it gathers ad consent and starts the mobile ads SDK at most once, sets
 * banner and interstitial ids unless ads were removed, and lists saved favourites from the local
 * favourites store. Its buttons open the remotes, shop, info, support mail, sharing and store
 * rating, and most clicks log an analytics event. It shares state with Splash through Splash's
 * static fields adsRemoved and adManager. onResume re-reads the ad-removal flag and the rate flags
 * from preferences and reloads the list, so changes made on other screens show when the user
 * returns.
 */
package cysalin.tvremote.sanyo.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.activity.OnBackPressedCallback;

import consent.ConsentInfo;
import consent.ConsentProvider;
import consent.ConsentRequestParams;

import helpers.AdIds;

import review.ReviewHelper;

import ads.AdManager;

import remote.favourites.ContextHelper;
import remote.favourites.FavouriteAdapter;
import remote.favourites.FavouriteDb;
import remote.favourites.FavouriteItem;
import remote.favourites.RemoteLauncher;

import cysalin.tvremote.sanyo.R;

import i.f.i.w.SanyoAndroid;
import i.f.i.w.SanyoRoku;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Per-remote flags, each read from its own preference file and 0 when never written; the rate
     * button tests androidRateUsId == 2, rokuRateUsId == 3 and sonyRateUsId == 4.
     */
    int smartRateUsId,
            androidRateUsId,
            rokuRateUsId,
            sonyRateUsId,
            vizioRateUsId,
            samsungRateUsId;

    Button infoButton,consentButton;
    RelativeLayout rateUsLayout;
    RelativeLayout shareLayout;
    RelativeLayout sanyoAndroidLayout, irRemoteLayout, inAppLayout, sanyoRokuLayout;
    ImageView supportImage;
    Random random;
    /**
     * Static, so it is shared by every instance; each onCreate resets it to false.
     */
    static public boolean interstitialShown;
    LinearLayout adContainer;

    FirebaseAnalytics analytics;

    private LinearLayout remoteListContainer;
    ListView remoteList;
    FavouriteDb remoteDao;
    ContextHelper appDatabase;

    /**
     * Raw static list shared across instances; onCreate clears it, so nothing survives a
     * recreation of this screen.
     */
    public static ArrayList selectedItems = new ArrayList();
    private ConsentInfo consentInfo;

    /**
     * Guards MobileAds.initialize for this class only; Splash keeps its own flag, so each of the
     * two classes can call initialize once per process.
     */
    public static final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * The consent update is asynchronous: on success the form is loaded and shown if required,
     * then ads start once consent allows it; on failure the error is only logged. The synchronous
     * check at the end starts ads at once when consent was stored in an earlier session, and the
     * guard in initAds makes a second call from the callback a no-op.
     */
    private void initConsent() {

        ConsentRequestParams params =
                new ConsentRequestParams.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        consentInfo = ConsentProvider.getConsentInfo(this);

        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                // consent info update succeeded: show the form if one is required
                () -> {
                    ConsentProvider.loadAndShowConsentFormIfRequired(
                            this,
                            error -> {
                                if (error != null) {
                                    Log.w("ContentValues", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                                }

                                // Reached even when the form reported an error, so ads still start
                                // if earlier consent already allows them.
                                if (consentInfo.canRequestAds()) {
                                    initAds();
                                }
                            });
                },
                // consent info update failed
                error ->
                        Log.w("ContentValues", String.format("%s: %s", error.getErrorCode(), error.getMessage()))
        );

        // Consent may already be available from an earlier session
        if (consentInfo.canRequestAds()) {
            initAds();
        }
    }

    private void initAds() {
        // getAndSet returns the old value: the first call sees false, stores true and continues,
        // and every later call sees true and returns.
        if (adsInitialized.getAndSet(true)) return;

        MobileAds.initialize(this);
    }


    /**
     * Searches favourites by model name with the given query; onCreate and onResume pass an empty
     * string. The container is VISIBLE when there is at least one result and INVISIBLE otherwise,
     * so it keeps its layout space. Each call builds a new adapter and replaces the click
     * listener.
     */
    public void loadRemotes(Context context, String query) {

        List<FavouriteItem> remotesList = remoteDao.searchByModelName(query);
        if (remotesList.size() > 0)
        {
            remoteListContainer.setVisibility(View.VISIBLE);
        }
        else {remoteListContainer.setVisibility(View.INVISIBLE);}

        FavouriteAdapter adapter = new FavouriteAdapter(context, remotesList,true);

        remoteList.setAdapter(adapter);
        remoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the model name from the tapped row's text view, queries the store again by
                // that name and uses the first match.
                TextView nameTV = view.findViewById(R.id.tv_model_name);

                String favouriteName = nameTV.getText().toString();
                List<FavouriteItem> items = remoteDao.searchByModelName(favouriteName);

                String  remoteModel = items.get(0).getModelName();
                String favouriteWifi = items.get(0).getIsWifiFavourite();


                // Compares against the literal string "true"; any other value, for example
                // "false", leaves the tap without effect.
                if (favouriteWifi.equals("true"))
                {
                    RemoteLauncher launcher = new RemoteLauncher(context);
                    launcher.openRemote(remoteModel);
                }
            }

        });

    }

    /**
     * With one entry, random.nextInt(1) always returns 0, so this address is always chosen.
     */
    String[] supportEmails =  {"support@remote-app.example"};
    Boolean ratingFlag, hasIrBlaster;
    /**
     * Builds a mailto URI with an encoded empty subject and body. ACTION_SENDTO with a mailto URI
     * targets email apps only, and when none is installed the user gets a toast instead of a
     * crash.
     */
    protected void sendSupportEmail()
    {
        int randomNum = random.nextInt(supportEmails.length);
        String supportEmail = supportEmails[randomNum];
        String supportSubject = "";
        String supportBody = "";


        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+supportEmail+"?subject=" + Uri.encode(supportSubject) + "&body=" + Uri.encode(supportBody)));
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Masks screenLayout down to its size bits; only xlarge screens get an unspecified
        // orientation and may rotate, while other sizes leave the requested orientation unchanged.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }
        ratingFlag = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        interstitialShown = false;

        analytics = FirebaseAnalytics.getInstance(this);
        consentInfo = ConsentProvider.getConsentInfo(this);
        initConsent();

        // Stores the singleton in Splash's static field, so the interstitial calls below have an
        // instance even if Splash.onCreate did not run in this process.
        Splash.adManager = AdManager.getInstance(); // rebind instance
        ReviewHelper.attach(this);
        adContainer = findViewById(R.id.adView);
        // adsRemoved was read from preferences by Splash and defaults to false; when it is set,
        // the banner container is hidden and no ad ids are configured.
        if (!Splash.adsRemoved) {
            AdIds.init(
                    this,
                    AdIds.bannerId,
                    AdIds.interstitialId,
                    AdIds.appOpenId
            );} else adContainer.setVisibility(View.GONE);

        random = new Random();
        selectedItems.clear();


        try {
            // True only on devices that report a consumer IR emitter; if the lookup throws, the
            // error is logged and the field is not assigned.
            hasIrBlaster = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("fs_hasIR_exception", String.valueOf(e));
        }

        SharedPreferences prefNum = getSharedPreferences("smart_rate_us", Context.MODE_PRIVATE);
        smartRateUsId = prefNum.getInt("smart_rate_us_id", 0);

        prefNum = getSharedPreferences("android_rate_us", Context.MODE_PRIVATE);
        androidRateUsId = prefNum.getInt("android_rate_us_id", 0);

        prefNum = getSharedPreferences("roku_rate_us", Context.MODE_PRIVATE);
        rokuRateUsId = prefNum.getInt("roku_rate_us_id", 0);

        prefNum = getSharedPreferences("sony_rate_us", Context.MODE_PRIVATE);
        sonyRateUsId = prefNum.getInt("sony_rate_us_id", 0);

        prefNum = getSharedPreferences("vizio_rate_us", Context.MODE_PRIVATE);
        vizioRateUsId = prefNum.getInt("vizio_rate_us_id", 0);

        prefNum = getSharedPreferences("samsung_rate_us", Context.MODE_PRIVATE);
        samsungRateUsId = prefNum.getInt("samsung_rate_us_id", 0);



        // The rate button is offered on IR devices or once a remote has set its rate flag
        rateUsLayout = findViewById(R.id.rate_us);
        // For example, a device without IR but with rokuRateUsId stored as 3 shows the button.
        // Only VISIBLE is ever set here, so otherwise the layout's own visibility applies.
        if (hasIrBlaster || (androidRateUsId == 2) || (rokuRateUsId == 3) || (sonyRateUsId == 4)) rateUsLayout.setVisibility(View.VISIBLE);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the test because onResume can change these fields after the listener was
                // attached; the values are read at click time.
                if(hasIrBlaster || (androidRateUsId == 2) || (rokuRateUsId == 3) || (sonyRateUsId == 4))
                {
                // The market: URI targets the installed store app. If there is none, a toast is
                // shown and the method returns before logging, so the event is logged only when
                // the store actually opened.
                Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateApp);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "There is no store app installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                analytics.logEvent("Rate_Us_PlayStore", bundle);
                } else {
                    return;
                }
            }
        });
        supportImage = findViewById(R.id.support_btn_fs);
        supportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
                Bundle bundle = new Bundle();
                analytics.logEvent("Customer_Support", bundle);
            }
        });



        infoButton = findViewById(R.id.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle infoBundle = new Bundle();
                analytics.logEvent("Info_fs", infoBundle);
                Intent intent = new Intent(MainActivity.this, Info_help.class);
                startActivity(intent);
            }
        });

        consentButton = findViewById(R.id.consentButton);
        // Hidden on start; if it is shown and tapped, this activity finishes and the consent
        // screen starts a fresh one after the user chooses.
        consentButton.setVisibility(View.GONE);
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, _Consent_activity.class);
                startActivity(intent);
                finish();
            }
        });

        shareLayout = findViewById(R.id.share_btn);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The chooser forces the app picker every time, even if the user set a default
                // share target.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.putExtra(Intent.EXTRA_TEXT, "This is a Sanyo TV remote control app. Download Now to use your phone as a Smart TV Remote!"
                        + "\nhttps://play.google.com/store/apps/details?id=example.tvremote.sanyo");
                startActivity(Intent.createChooser(share, "share"));
                Bundle bundle = new Bundle();
                analytics.logEvent("ShareApp", bundle);


            }
        });

        remoteList = findViewById(R.id.remotes_list);
        remoteListContainer = findViewById(R.id.remote_list_container);
        // remoteDao and the two list views found just above must exist before loadRemotes runs,
        // because it uses all three.
        appDatabase = new ContextHelper(this);
        remoteDao = new FavouriteDb(this);
        loadRemotes(this, "");

        Button openFavourites = findViewById(R.id.open_favourites);
        openFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), _MyFavourites.class);
                startActivity(intent);
            }
        });


        sanyoAndroidLayout = findViewById(R.id.sanyo_android);
        sanyoAndroidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SanyoAndroid.class);
                startActivity(intent);
                // The remote activity is started first, then the interstitial is shown over it
                // unless ads were removed; it uses the adManager rebound earlier in onCreate.
                if(!Splash.adsRemoved){Splash.adManager.showInterstitial(MainActivity.this);}
                Bundle bundle = new Bundle();
                analytics.logEvent("Sanyo_Android_fs_button", bundle);

            }
        });

        sanyoRokuLayout = findViewById(R.id.sanyo_roku);
        sanyoRokuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SanyoRoku.class);
                startActivity(intent);
                if(!Splash.adsRemoved){Splash.adManager.showInterstitial(MainActivity.this);}
                Bundle bundle = new Bundle();
                analytics.logEvent("Sanyo_Roku_fs_button", bundle);

            }
        });

        irRemoteLayout = findViewById(R.id.ir_remote);
        irRemoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "IR_Remote");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "fs_IR_button");
                // Logs the standard select_content event with an item id and content type, unlike
                // the other buttons' custom event names.
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Intent intent = new Intent(MainActivity.this, Sanyo.class);
                startActivity(intent);
                if(!Splash.adsRemoved){Splash.adManager.showInterstitial(MainActivity.this);}
            }
        });

        inAppLayout = findViewById(R.id.inapp_btn);
        inAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToShop = new Intent(MainActivity.this, InAppActivity.class);
                startActivity(goToShop);
                Bundle bundle = new Bundle();
                analytics.logEvent("InApps_fs", bundle);
            }
        });

        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Drops the static app-open ad held by AppOpenAdsClass, then finishes instead of
                // using the default back handling.
                AppOpenAdsClass.currentAd = null;

                MainActivity.this.finish();
            }
        };
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    @Override
    public void onDestroy() { super.onDestroy(); }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-reads the removal flag, which may have changed on another screen such as the shop,
        // into Splash's shared static field. When it is set, the shop entry and banner are hidden;
        // nothing is shown again when it is false.
        SharedPreferences remove_ads = getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE);
        Splash.adsRemoved = remove_ads.getBoolean("remove_all_ads", false);

        if(Splash.adsRemoved){
            inAppLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

        // Reloads the list so favourites added or removed on another screen appear on return.
        loadRemotes(this,"");

        SharedPreferences prefNum = getSharedPreferences("smart_rate_us", Context.MODE_PRIVATE);
        smartRateUsId = prefNum.getInt("smart_rate_us_id", 0);

        // Refreshes three of the rate flags so the rate button's click handler sees their current
        // values.
        prefNum = getSharedPreferences("android_rate_us", Context.MODE_PRIVATE);
        androidRateUsId = prefNum.getInt("android_rate_us_id", 0);

        prefNum = getSharedPreferences("roku_rate_us", Context.MODE_PRIVATE);
        rokuRateUsId = prefNum.getInt("roku_rate_us_id", 0);

        prefNum = getSharedPreferences("sony_rate_us", Context.MODE_PRIVATE);
        sonyRateUsId = prefNum.getInt("sony_rate_us_id", 0);

        super.onResume();




    }

}

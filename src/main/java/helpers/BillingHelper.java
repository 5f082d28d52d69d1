package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import android.app.Activity;

/**
 * Keeps the billing client that Splash connected, starts the remove-ads purchase for the shop,
 * and stores the remove-ads flags once the purchase is owned.
 */
public class BillingHelper {
    public static final String REMOVE_ADS = "remove_ads";

    static BillingClient billingClient;

    public static void connect(Activity activity, BillingClient client) {
        billingClient = client;
        storeOwned(activity);
    }

    public static BillingResult buyRemoveAds(Activity activity) {
        BillingResult result = billingClient.launchBillingFlow(activity, REMOVE_ADS);
        storeOwned(activity);
        return result;
    }

    /** Stores the flags that the screens read when the remove-ads product is owned. */
    static void storeOwned(Context context) {
        for (Purchase purchase : billingClient.queryPurchases()) {
            if (purchase.getProductId().equals(REMOVE_ADS) && purchase.getPurchaseState() == Purchase.PURCHASED) {
                put(context, "utrc_tv_remove_ads", "remove_all_ads");
                put(context, "utrc_tv_remove_native_ads", "utrc_tv_remove_native_ads_id");
                put(context, "utrc_tv_remove_interstitial_ads", "utrc_tv_remove_interstitial_ads_id");
            }
        }
    }

    private static void put(Context context, String file, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, true);
        editor.apply();
    }
}

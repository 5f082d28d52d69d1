package helpers;

import android.content.Context;
import android.util.Log;

/** Stand-in for the app's ad id setup (Google Mobile Ads): placeholder ids, only logged. */
public class AdIds {
    public static String bannerId = "banner", interstitialId = "interstitial", appOpenId = "app-open";

    public static void load(Context context) {
        Log.d("AdIds", "load");
    }

    public static void init(Context context, String... ids) {
        Log.d("AdIds", "init " + ids.length + " ids");
    }
}

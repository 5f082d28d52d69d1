package banner;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the app's banner loader over Google Mobile Ads: it loads no banner and logs the request. */
public class AdLoader {
    public static String primaryAdUnit = "banner-primary", secondaryAdUnit = "banner-secondary", backupAdUnit = "banner-backup";

    public static void loadAd(Activity activity, String... adUnits) {
        Log.d("AdLoader", "banner for " + activity.getClass().getSimpleName());
    }
}

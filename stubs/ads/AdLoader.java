package ads;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the app's native ad loader over Google Mobile Ads: it loads no ad and logs the request. */
public class AdLoader {
    public static void loadNativeAd(Activity activity, String... adUnits) {
        Log.d("AdLoader", "native ad for " + activity.getClass().getSimpleName());
    }
}

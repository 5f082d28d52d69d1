package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the app's ad plumbing around Google Mobile Ads: it shows no ad and logs each request. */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void preload(Context context) {
        Log.d("AdManager", "preload");
    }

    public void showInterstitial(Activity activity) {
        Log.d("AdManager", "interstitial for " + activity.getClass().getSimpleName());
    }

    public void showAd(Activity activity) {
        Log.d("AdManager", "ad for " + activity.getClass().getSimpleName());
    }
}

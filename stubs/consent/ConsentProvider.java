package consent;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google's consent (UMP) entry points: no form is ever required or shown. */
public class ConsentProvider {
    public interface OnFormDismissedListener {
        void onConsentFormDismissed(ConsentError error);
    }

    private static final ConsentInfo info = new ConsentInfo();

    public static ConsentInfo getConsentInfo(Context context) {
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}

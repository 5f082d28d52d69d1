package consent;

import android.app.Activity;

/**
 * Stand-in for Google's consent (UMP) information: an update always succeeds, no form is
 * required, and ads may be requested once it has run.
 */
public class ConsentInfo {
    public interface OnUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentError error);
    }

    private boolean updated;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params,
            OnUpdateSuccessListener success, OnUpdateFailureListener failure) {
        updated = true;
        success.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return updated;
    }
}

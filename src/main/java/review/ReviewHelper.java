package review;

import android.app.Activity;

import reviewapi.ReviewClient;

/**
 * Holds the in-app review client and the review info it gave, for the screens that start the
 * review flow.
 */
public class ReviewHelper {
    public static ReviewClient reviewManager;
    public static ReviewFlowInfo reviewInfo;

    /** Makes the client once. */
    public static void init(Activity activity) {
        if (reviewManager == null) {
            reviewManager = ReviewClient.create(activity.getApplicationContext());
        }
    }

    public static void attach(Activity activity) {
        init(activity);
    }

    /** Requests the review info and keeps it for a later review flow. */
    public static void prepare() {
        reviewManager.requestReviewFlow().addListener(info -> reviewInfo = info);
    }
}

package reviewapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import review.ReviewFlowInfo;

/**
 * Stand-in for Google Play in-app review: the request gives review info at once and the review
 * flow completes at once, logged under the tag "ReviewClient"; no review dialog exists here.
 */
public class ReviewClient {
    public interface Listener<T> {
        void onComplete(T result);
    }

    /** A task that is already complete: a listener runs when it is added. */
    public static class Task<T> {
        private final T result;

        Task(T result) {
            this.result = result;
        }

        public Task<T> addListener(Listener<T> listener) {
            listener.onComplete(result);
            return this;
        }
    }

    public static ReviewClient create(Context context) {
        return new ReviewClient();
    }

    public Task<ReviewFlowInfo> requestReviewFlow() {
        return new Task<>(new ReviewFlowInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewFlowInfo info) {
        Log.i("ReviewClient", "review flow for " + activity.getClass().getSimpleName());
        return new Task<>(null);
    }
}

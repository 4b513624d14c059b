package mobi.briderix.sr.android.platform.v2.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.store.callback.DoneCallback;

/**
 * Asks for a store rating through the Play in-app review flow. The store decides whether the
 * dialog is actually shown.
 */
public class InAppReview implements DoneCallback {

    private final Activity activity;

    public InAppReview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnSuccessListener(reviewInfo -> manager.launchReviewFlow(activity, reviewInfo));
    }
}

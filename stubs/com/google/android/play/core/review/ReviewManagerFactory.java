// Stand-in for Play Core's ReviewManagerFactory (not served as a jar). There is no Play Store behind it,
// so asking for a review flow fails as the real one does on a device without the Play Store, and no
// review dialog is ever shown; a launched flow ends without telling whether it showed, as the real
// one does.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private static final String PLAY_STORE_NOT_FOUND = "-1: Play Store app is either not installed or not the official version";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.forException(new IllegalStateException(PLAY_STORE_NOT_FOUND));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.forResult(null);
            }
        };
    }
}

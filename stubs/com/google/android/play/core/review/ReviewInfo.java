// Stand-in for Play Core's ReviewInfo (not served as a jar): the handle of one review flow, passed from
// requestReviewFlow to launchReviewFlow.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
    ReviewInfo() {
    }
}

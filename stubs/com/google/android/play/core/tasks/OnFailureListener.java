// Stand-in for Play Core's OnFailureListener (not served as a jar).
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

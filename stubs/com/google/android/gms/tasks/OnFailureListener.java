// Stand-in for Play Services' com.google.android.gms.tasks.OnFailureListener (not served as a jar).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

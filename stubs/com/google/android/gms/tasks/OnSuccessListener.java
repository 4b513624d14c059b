// Stand-in for Play Services' com.google.android.gms.tasks.OnSuccessListener (not served as a jar).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

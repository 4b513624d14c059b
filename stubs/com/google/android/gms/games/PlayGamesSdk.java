// Stand-in for Play Games Services v2's PlayGamesSdk (not served as a jar): initialize(Context), which
// marks the SDK as set up for this process.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private static Context applicationContext;

    private PlayGamesSdk() {
    }

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

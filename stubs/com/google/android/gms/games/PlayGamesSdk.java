// Stand-in for Play Games Services v2's PlayGamesSdk (not served as a jar): initialize(Context), which has
// nothing to set up here.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}

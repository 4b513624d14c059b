// Stand-in for Play Games Services v2's Player (not served as a jar): the three getters the code calls.
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {
    String getPlayerId();

    String getDisplayName();

    Uri getIconImageUri();
}

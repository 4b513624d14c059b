// Stand-in for androidx.multidex's MultiDex (served only as an AAR): install(Context). The runtimes this
// app targets (API 21 and later) load every dex file of the APK themselves, so there is nothing to add.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
        Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
    }
}

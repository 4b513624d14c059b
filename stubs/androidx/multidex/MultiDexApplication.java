// Stand-in for androidx.multidex's MultiDexApplication (served only as an AAR): an Application that
// installs MultiDex before anything else runs.
package androidx.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

/*
 * Installs one app with a known label through Robolectric's package manager shadow, then checks
 * which names from a cheat-tool list DeviceBridge.sanitize keeps when matched against installed
 * app labels.
 */
package mobi.briderix.sr.android.platform.v2.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

/**
 * The server's list of cheat tools (getCheatEngines) against the labels of the installed apps,
 * as GameApp.checkCheatsDetected asks the platform before it warns.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    @Test
    public void namesMatchInstalledLabelsIgnoringCaseWithASpaceForAnyRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "org.example.guardian", "Game Super Guardian");
        DeviceBridge bridge = new DeviceBridge(activity);

        // "game guardian" matches "Game Super Guardian" because case is ignored and the space
        // stands for the run " Super ". "guardian game" has the words in the other order, and
        // "speed hack" appears nowhere, so neither is kept.
        assertEquals(Collections.singletonList("game guardian"),
                bridge.sanitize(Arrays.asList("game guardian", "speed hack", "guardian game")));
    }

    /**
     * nonLocalizedLabel sets the label directly, without a resource lookup, and the shadow package
     * manager then lists the package as installed.
     */
    private static void install(Activity activity, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(activity.getPackageManager()).installPackage(info);
    }
}

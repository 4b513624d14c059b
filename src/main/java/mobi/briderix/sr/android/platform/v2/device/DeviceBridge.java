/*
 * Puts the SocialSettings calls onto one Activity, which is the only state the methods share.
 * sanitize matches text fragments against the labels of installed apps. setVerbose switches the
 * keep-screen-on window flag on the UI thread. isSupported reports whether the active network is
 * both connected and fast. clear posts an event on the app's event bus, while isReady, encode and
 * decode return fixed or unchanged values.
 */
package mobi.briderix.sr.android.platform.v2.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.view.WindowManager;

import app.GameApp;
import events.BareEvent;
import app.social.settings.SocialSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts SocialSettings to an Android Activity. Every call reaches the window, the package manager
 * or the system services through that Activity.
 */
public class DeviceBridge implements SocialSettings {

    private Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
    private Activity activity;

    public DeviceBridge(Activity activity) {
        this.activity = activity;
    }

    private void setKeepScreenOn(boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public List<String> sanitize(List<String> texts) {
        List<PackageInfo> pkgList = activity.getPackageManager().getInstalledPackages(0); // all installed packages, their labels are matched against the texts

        List<String> killList = new ArrayList<>();
        // Each text is added once for every package whose label matches it, so a text matching
        // three labels appears three times and one matching none is left out. No packages or an
        // empty text list gives an empty result.
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo packInfo = pkgList.get(i);
            String name = packInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();

            for (int j = 0; j < texts.size(); j++) {
                // The text is used as a regex fragment: spaces become ".*" and the whole is
                // wrapped in a case-insensitive ".*…*" pattern. For example, "race car" becomes
                // "(?i:.*race.*car.*)" and matches the label "Real Race Cars", because "race" and
                // "car" occur in that order.
                if (name.matches("(?i:.*" + texts.get(j).replaceAll(" ", ".*") + ".*)")) {
                    killList.add(texts.get(j));
                }
            }
        }

        return killList;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setVerbose(boolean verbose) {
        // The window flag is changed from the UI thread, so the change is posted there and may
        // happen after setVerbose returns.
        activity.runOnUiThread(() -> {
            setKeepScreenOn(verbose);
        });
    }

    @Override
    public boolean isSupported() {
        ConnectivityManager connMgr = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a connectivity service or an active network, the answer is false before any
        // capability is read.
        if (connMgr == null || connMgr.getActiveNetworkInfo() == null) {
            return false;
        }
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        boolean result = false;
        boolean isFast = false;
        boolean isConnected = false;

        // From API 23 the network counts as fast on Wi-Fi or with more than 250 kbps upstream, so
        // cellular at 200 kbps fails and at 300 kbps passes. Older versions accept only Wi-Fi.
        if (Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities networkCapabilities = connMgr
                    .getNetworkCapabilities(connMgr.getActiveNetwork());
            isFast = networkCapabilities.getLinkUpstreamBandwidthKbps() > 250
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

        } else {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isFast = true;
            }
        }
        // netInfo was already checked for null above, so the result is true only when the network
        // reports itself connected and isFast holds.
        isConnected = netInfo != null;
        isConnected = isConnected & netInfo.isConnected();
        result = isFast & isConnected;

        return result;
    }

    @Override
    public void clear() {
        GameApp app = GameApp.getInstance();

        // With no GameApp instance the call does nothing; otherwise the event is published
        // asynchronously and clear returns at once.
        if (app != null) {
            app.getEventBus().publishAsync(new BareEvent());
        }
    }

    @Override
    public String encode(String text) {
        return text;
    }

    @Override
    public String decode(String text) {
        return text;
    }
}

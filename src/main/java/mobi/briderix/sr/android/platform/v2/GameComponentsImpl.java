/*
 * Fills the login provider list after the base constructor has created every component, adding the
 * Google Play helper before the demo provider.
 */
package mobi.briderix.sr.android.platform.v2;

import android.app.Activity;

import mobi.briderix.sr.android.AndroidApplication;

public class GameComponentsImpl extends GameComponents {
    public GameComponentsImpl(Activity host, LaunchConfig handler, AndroidApplication application, AndroidGamePlatform platform) {
        super(host, handler, application, platform);
        // Register the login components.
        components.add(activityHelper);
        components.add(config);
    }
}

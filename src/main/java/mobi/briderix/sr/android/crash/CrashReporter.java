/*
 * Implements LoadCallback with empty bodies, so building it or calling either callback does
 * nothing; the application argument is not stored.
 */
package mobi.briderix.sr.android.crash;

import app.callback.LoadCallback;
import app.player.Player;

import mobi.briderix.sr.android.AndroidApplication;

public class CrashReporter implements LoadCallback {

    public CrashReporter(AndroidApplication application) {
    }

    @Override
    public void onLoaded(Player player) {
    }

    @Override
    public void onError(Exception exception) {
    }
}

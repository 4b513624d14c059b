package core.base.platform;

import android.content.Intent;

/**
 * Receives the result of an activity started for a result.
 */
public interface ActivityResultListener {

    /**
     * Returns true when the result was meant for this listener, which ends the search.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Callbacks for picking a race with a Wallet, retrying, or cancelling.
 */
package app.race.gearshift;

import app.chat.counter.Wallet;

public interface RaceEventListener {
    void onRaceSelected(Wallet event);

    void onRetry();

    void onCancel();
}

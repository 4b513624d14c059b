/*
 * Reports a player load's outcome: the loaded Player or an Exception.
 */
package app.callback;

import app.player.Player;

public interface LoadCallback {
	void onError(Exception e);

	void onLoaded(Player player);
}

/*
 * Listener that receives a PlayerState through its single onPlayerUpdated method.
 */
package app.player;

public interface UpdateListener {
    void onPlayerUpdated(PlayerState state);
}

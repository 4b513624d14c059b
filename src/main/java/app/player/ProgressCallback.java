/*
 * Callback whose single method receives an int type and a PlayerState.
 */
package app.player;

public interface ProgressCallback {
    void onStateChanged(int type, PlayerState playerState);
}

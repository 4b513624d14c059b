package game.shared.net.errors;

import app.error.GameException;

/**
 * Receives the error a dialog was shown for once the player dismisses it.
 */
public interface ExceptionCallback {
    void handle(GameException error);
}

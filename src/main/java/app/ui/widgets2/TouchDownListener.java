package app.ui.widgets2;

import app.core.listeners.Listener;

public interface TouchDownListener extends Listener {
    void onTouchDown(Object msg);

    @Override
    default void onEvent(Object msg, int type) {
        // Only events of type 4 reach onTouchDown; all other types are ignored.
        if (type == 4) {
            onTouchDown(msg);
        }
    }
}

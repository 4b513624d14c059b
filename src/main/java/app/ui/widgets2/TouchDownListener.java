package app.ui.widgets2;

import app.core.listeners.Listener;

public interface TouchDownListener extends Listener {
    void onDropped(Object msg);

    @Override
    default void onEvent(Object msg, int type) {
        // Only events of type 4 reach onDropped; all other types are ignored.
        if (type == 4) {
            onDropped(msg);
        }
    }
}

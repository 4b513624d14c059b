package app.ui.widgets2;

import app.core.listeners.Listener;

public interface TouchUpListener extends Listener {
    void onTouchUp(Object msg);

    @Override
    default void onEvent(Object msg, int type) {
        // Only events of type 5 reach onTouchUp; all other types are ignored.
        if (type == 5) {
            onTouchUp(msg);
        }
    }
}

package app.ui.widgets2;

import app.core.listeners.Listener;

public interface ClickEventListener extends Listener {
    void onClicked(Object msg);

    @Override
    default void onEvent(Object msg, int type) {
        // Only events of type 1 reach onClicked; all other types are ignored.
        if (type == 1) {
            onClicked(msg);
        }
    }
}

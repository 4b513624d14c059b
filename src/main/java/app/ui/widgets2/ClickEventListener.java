package app.ui.widgets2;

import app.core.listeners.Listener;

public interface ClickEventListener extends Listener {
    void onSelected(Object msg);

    @Override
    default void onEvent(Object msg, int type) {
        // Only events of type 1 reach onSelected; all other types are ignored.
        if (type == 1) {
            onSelected(msg);
        }
    }
}

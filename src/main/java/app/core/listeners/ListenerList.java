/*
 * Keeps listeners in registration order and calls each one synchronously with the sender and an
 * event code.
 */
package app.core.listeners;

import com.badlogic.gdx.utils.Array;

public class ListenerList implements ListenerRegistry {
    private Array<Listener> listeners = new Array<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void dispatch(Object sender) {
        // Plain dispatch always sends event code 0.
        dispatchEvent(sender, 0);
    }

    public void dispatchEvent(Object sender, int event) {
        for (Listener listener : listeners) {
            listener.onEvent(sender, event);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(Listener listener) {
        // Matches by identity and removes only the first matching entry.
        listeners.removeValue(listener, true);
    }
}

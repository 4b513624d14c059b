/*
 * Minimal interface for accepting listener registrations, implemented here by ListenerList.
 */
package app.core.listeners;

public interface ListenerRegistry {
    void register(Listener listener);
}

/*
 * Event callback taking a sender and int code; the default implementation throws.
 */
package app.core.listeners;

public interface Listener {

    default void onEvent(Object sender, int event) {
        throw new RuntimeException("Not implemented");
    }
}

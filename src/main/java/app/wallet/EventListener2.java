package app.wallet;

/**
 * Level-up sink of Analytics. This instance keeps nothing.
 */
public class EventListener2 {

    public void onEvent(int level) {
        // no tracker attached
    }
}

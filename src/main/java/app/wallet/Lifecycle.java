package app.wallet;

/**
 * Session tracker that Analytics stops and starts by player level. This instance tracks nothing.
 */
public class Lifecycle {

    public void start() {
        // no tracker attached
    }

    public void stop() {
        // no tracker attached
    }
}

package app.input.event;

/**
 * The player pressed back. The first handler that acts on it marks it, so the others leave it.
 */
public class BackEvent {
    private boolean set;

    public boolean isSet() {
        return set;
    }

    public void markSet() {
        set = true;
    }
}

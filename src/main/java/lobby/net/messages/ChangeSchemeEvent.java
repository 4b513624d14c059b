package lobby.net.messages;

/**
 * Immutable holder for one count, fixed at construction time.
 */
public class ChangeSchemeEvent {

    private final int count;

    public ChangeSchemeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

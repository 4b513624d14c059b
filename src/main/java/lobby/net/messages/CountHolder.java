package lobby.net.messages;

/**
 * Immutable holder for one count, fixed at construction time.
 */
public class CountHolder {

    private final int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

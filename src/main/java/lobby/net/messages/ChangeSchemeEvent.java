package lobby.net.messages;

/**
 * Immutable holder for one craft scheme index, fixed at construction time.
 */
public class ChangeSchemeEvent {

    private final int schemeIndex;

    public ChangeSchemeEvent(int schemeIndex) {
        this.schemeIndex = schemeIndex;
    }

    public int getSchemeIndex() {
        return schemeIndex;
    }
}

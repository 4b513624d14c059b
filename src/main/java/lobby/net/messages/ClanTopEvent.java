package lobby.net.messages;

/**
 * Holds one level, fixed at construction and never reassigned.
 */
public class ClanTopEvent {
    private final int level;

    public ClanTopEvent(int level) {
        this.level = level;
    }
}

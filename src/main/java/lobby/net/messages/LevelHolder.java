package lobby.net.messages;

/**
 * Holds one level, fixed at construction and never reassigned.
 */
public class LevelHolder {
    private final int level;

    public LevelHolder(int level) {
        this.level = level;
    }
}

package lobby.net.messages;

/**
 * Holds one region id, fixed at construction and never reassigned.
 */
public class ClanTopEvent {
    private final int regionId;

    public ClanTopEvent(int regionId) {
        this.regionId = regionId;
    }
}

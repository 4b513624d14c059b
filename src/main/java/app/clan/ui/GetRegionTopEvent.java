package app.clan.ui;

/**
 * Bus event that carries the id of a region.
 */
public class GetRegionTopEvent {
    private final int value;

    public GetRegionTopEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

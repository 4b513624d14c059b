package app.clan.ui;

/**
 * Bus event that carries the id of a region.
 */
public class UpdateRegionEvent {
    private final int value;

    public UpdateRegionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

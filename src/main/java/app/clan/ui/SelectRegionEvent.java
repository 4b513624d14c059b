package app.clan.ui;

/**
 * Bus event that carries the id of a region.
 */
public class SelectRegionEvent {
    private final int value;

    public SelectRegionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

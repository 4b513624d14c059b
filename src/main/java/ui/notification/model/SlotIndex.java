package ui.notification.model;

/**
 * Holds an integer index.
 */
public class SlotIndex {
    /**
     * An integer representing the index.
     */
    private final int index;

    /**
     * Constructor for the SlotIndex class.
     *
     * @param index The integer value representing the index.
     */
    public SlotIndex(int index) {
        // Any int is accepted, including negatives; the value is fixed after construction.
        this.index = index;
    }

    /**
     * Retrieves the value of the index.
     *
     * @return The index value as an integer.
     */
    public int getIndex() {
        return index;
    }
}

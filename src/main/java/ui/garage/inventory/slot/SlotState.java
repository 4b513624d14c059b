/*
 * Holds a slot's item count and locked flag, both fixed at construction; the one-argument
 * constructor leaves the slot unlocked.
 */
package ui.garage.inventory.slot;

public class SlotState {
    private int count;
    private boolean locked;

    public SlotState(int count) {
        this(count, false);
    }

    public SlotState(int count, boolean locked) {
        this.count = count;
        this.locked = locked;
    }

    public int getCount() {
        return count;
    }

    public boolean isLocked() {
        return locked;
    }
}

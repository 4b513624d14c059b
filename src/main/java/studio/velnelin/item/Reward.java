/*
 * Base reward holding one fixed integer that subclasses use as a lookup key.
 */
package studio.velnelin.item;

public abstract class Reward {
    private final int count;

    public Reward(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

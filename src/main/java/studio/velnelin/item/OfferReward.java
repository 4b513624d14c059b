/*
 * Loot box reward with a free flag, false until set, that marks the open button free.
 */
package studio.velnelin.item;

public class OfferReward extends LootBoxReward {
    boolean free = false;

    public OfferReward(int count) {
        super(count);
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}

/*
 * Adds a tier, -1 until set, from which the reward screen builds follow-up rewards.
 */
package studio.velnelin.item;

public class LootBoxReward extends Reward {
    private int tier = -1;

    public LootBoxReward(int count) {
        super(count);
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }
}

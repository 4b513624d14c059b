/*
 * Pairs a reward with the view type that shows it and an optional shop item. The target stays null
 * until set, and the reward screen treats null as nothing to buy.
 */
package app.ui.itemlist;

import app.shop.ShopItem;
import studio.velnelin.item.Reward;

public class RewardEntry<V extends Reward> {
    private ShopItem target = null;
    private RewardType type;
    private V reward;

    public RewardEntry(RewardType type, V reward) {
        this.type = type;
        this.reward = reward;
    }

    public ShopItem getTarget() {
        return target;
    }

    public V getReward() {
        return reward;
    }

    public RewardType getType() {
        return type;
    }

    public void setTarget(ShopItem target) {
        this.target = target;
    }
}

/*
 * Classifies a contract reward into the display kinds used by the reward tiles.
 */
package app.contract.reward.ui;

import app.chat.counter.Wallet;
import app.contract.ContractReward;
import app.inventory.ItemKey;

public enum RewardKind {

    VISUALS,
    CAR_PART,
    COINS,
    BUCKS,
    LAUREL,
    LOOTBOX,
    COUPON,
    BLUEPRINT;

    /**
     * When the reward has an item key, its item type decides, and any type other than lootbox,
     * coupon or generic blueprint becomes VISUALS. Without an item key, gold beats money. A wallet
     * with neither positive, such as one holding only laurel points, yields LAUREL.
     */
    public static RewardKind classify(ContractReward reward) {
        ItemKey itemKey = reward.getItem();
        Wallet wallet = reward.getAmount();
        if (itemKey != null) {
            switch (itemKey.getType()) {
                case IT_LOOTBOX:
                    return LOOTBOX;
                case IT_COUPON:
                    return COUPON;
                case IT_BLUEPRINT_GENERIC:
                    return BLUEPRINT;
                default:
                    return VISUALS;
            }
        } else {
            if (wallet.getGold() > 0) {
                return BUCKS;
            }
            if (wallet.getMoney() > 0) {
                return COINS;
            }
        }
        return LAUREL;
    }

}

/*
 * Groups item slot panels into one list per item category. The constructor creates a list for
 * every category up front, so add and get never meet a missing key. clearAll empties the lists but
 * keeps them.
 */
package app.ui.itemlist;

import com.badlogic.gdx.utils.Array;

import i.b.c.r0.c1.j0.part.ItemSlotPanel;

import java.util.HashMap;
import java.util.Map;

public class RewardBuckets {
    private final Map<ItemCategory, Array<ItemSlotPanel>> rewardsByType = new HashMap<>();

    public RewardBuckets() {
        for (ItemCategory category : ItemCategory.values()) {
            rewardsByType.put(category, new Array<>());
        }
    }

    public void add(ItemCategory category, ItemSlotPanel slot) {
        rewardsByType.get(category).add(slot);
    }

    public void clearAll() {
        for (ItemCategory category : ItemCategory.values()) {
            rewardsByType.get(category).clear();
        }
    }

    public Array<ItemSlotPanel> get(ItemCategory category) {
        return rewardsByType.get(category);
    }
}

package app.lootbox;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.lootbox.model.LootBox;

/**
 * A stack of loot boxes; getLootBox is the stacked box.
 */
public class LootBoxStore extends ItemStack2<LootBox> {

	public LootBoxStore(ItemKey2 key) {
		super(key);
	}

	public LootBox getLootBox() {
		return getItem();
	}

}

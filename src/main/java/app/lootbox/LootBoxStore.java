/*
 * Stack of loot boxes keyed by an ItemKey2, adding nothing to ItemStack2 beyond fixing the element
 * type to LootBox.
 */
package app.lootbox;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.lootbox.model.LootBox;

public class LootBoxStore extends ItemStack2<LootBox> {

	public LootBoxStore(ItemKey2 key) {
		super(key);
	}

}

/*
 * Lootbox entry with a count given at construction, reported as the LOOTBOX category.
 */
package i.b.c.r0.c1.j0.part;

import app.ui.itemlist.ItemCategory;

public class LootboxItem extends BaseItem {
  private int count;

  public LootboxItem(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  @Override
  public ItemCategory getType() {
    return ItemCategory.LOOTBOX;
  }
}

package i.b.c.r0.c1.j0.part;

import app.ui.itemlist.ItemCategory;
import app.game.domain.items.InventoryItem;

/**
 * Item wrapping an inventory part; its category is always OTHER.
 */
public class OtherItem extends BaseItem {
  private InventoryItem part;

  public OtherItem(InventoryItem part) {
    this.part = part;
  }

  public InventoryItem getPart() {
    return part;
  }

  @Override
  public ItemCategory getType() {
    return ItemCategory.OTHER;
  }
}

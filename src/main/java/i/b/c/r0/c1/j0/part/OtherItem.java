/*
 * Wraps an item from app.inventory, which is distinct from this package's BaseItem, and reports
 * the OTHER category.
 */
package i.b.c.r0.c1.j0.part;

import app.ui.itemlist.ItemCategory;

public class OtherItem extends BaseItem {
  private app.inventory.BaseItem part;

  public OtherItem(app.inventory.BaseItem part) {
    this.part = part;
  }

  public app.inventory.BaseItem getPart() {
    return part;
  }

  @Override
  public ItemCategory getType() {
    return ItemCategory.OTHER;
  }
}

/*
 * Car entry in the item list: a fixed count set at construction, reported as the CAR category.
 */
package i.b.c.r0.c1.j0.part;

import app.ui.itemlist.ItemCategory;

public class CarItem extends BaseItem {
  private final int count;

  public CarItem(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  @Override
  public ItemCategory getType() {
    return ItemCategory.CAR;
  }
}

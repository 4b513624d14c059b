/*
 * Anything that can report its item list category.
 */
package i.b.c.r0.c1.j0.part;

import app.ui.itemlist.ItemCategory;

public interface Typed {
  ItemCategory getType();
}

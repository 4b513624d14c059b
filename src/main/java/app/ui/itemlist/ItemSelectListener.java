/*
 * Callback that receives the item behind a newly selected carousel slot.
 */
package app.ui.itemlist;

import i.b.c.r0.c1.j0.part.BaseItem;

public interface ItemSelectListener {
    void onSelect(BaseItem item);
}

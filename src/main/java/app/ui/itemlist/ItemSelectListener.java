package app.ui.itemlist;

import app.ui.itemlist.part.BaseItem;

/**
 * Called by InventoryCarousel when the selection changes to a non-null item.
 */
public interface ItemSelectListener {
    void onSelect(BaseItem item);
}

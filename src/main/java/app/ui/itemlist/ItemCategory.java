/*
 * Categories used to bucket and order item slots, each with a numeric code.
 */
package app.ui.itemlist;

public enum ItemCategory {
    CAR(1),
    CAR_KEY(2),
    LOOTBOX(3),
    OTHER(4);

    private final int code;

    ItemCategory(int code_) {
        this.code = code_;
    }
}

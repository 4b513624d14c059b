/*
 * Wraps one FilterCategory given at construction and returns it unchanged, null included.
 */
package lobby.net.messages;

import app.ui.upgrade.shop.category.FilterCategory;

public class CategorySelectedEvent {
    private FilterCategory category;

    public CategorySelectedEvent(FilterCategory category) {
        this.category = category;
    }

    public FilterCategory getCategory() {
        return category;
    }
}

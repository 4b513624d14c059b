package lobby.net.messages;

import app.ui.upgrade.shop.category.FilterCategory;

/**
 * Carries one filter category, returned exactly as passed, null included.
 */
public class CategorySelectedEvent {
    private FilterCategory item;

    public CategorySelectedEvent(FilterCategory item) {
        this.item = item;
    }

    public FilterCategory getItem() {
        return item;
    }
}

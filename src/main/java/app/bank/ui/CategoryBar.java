/*
 * Vertical bar with one button for each non-empty bank category, rebuilt from the category
 * content. Clicking a button disables it to mark the selection, re-enables the previous one and
 * tells the window's content to show that category. The current selection and a preferred category
 * persist across rebuilds, and rebuild chooses the new selection from them.
 */
package app.bank.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.messages.Common.Category;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;

import java.util.EnumMap;

public class CategoryBar extends Table {

    /**
     * Maps each category to the localization key used as its button text.
     */
    private static final EnumMap<Category, String> categoryNames = new EnumMap<Category, String>(Category.class) {
        {
            put(Category.CURRENCY, "L_BANK_CATEGORY_CURRENCIES");
            put(Category.AUTO, "L_BANK_CATEGORY_AUTOS");
            put(Category.LOOTBOX, "L_BANK_CATEGORY_LOOTBOXES");
            put(Category.KIT, "L_BANK_CATEGORY_KITS");
            put(Category.GAUGE, "L_BANK_CATEGORY_GAUGES");
            put(Category.RESOURCES_EXCHANGE, "L_BANK_CATEGORY_EXCHANGE");
            put(Category.PREMIUM, "L_BANK_CATEGORY_PREMIUM");
        }
    };

    private Category selectedCategory, preferredCategory;

    /**
     * Holds only the buttons of the last rebuild; a category without a button cannot be selected.
     */
    private final EnumMap<Category, BaseButton> categoryButtons = new EnumMap<Category, BaseButton>(Category.class);

    private final BankWindow controlWindow;

    public CategoryBar(final BankWindow controlWindow) {
        this.controlWindow = controlWindow;
        // Each button cell is 320 by 100, with 30 between cells.
        defaults().size(320f, 100f).space(30f);
        padTop(15f);
        left();
    }

    private BaseButton createCategoryButton(final Category category) {
        final BaseButton categoryButton = ButtonFactory.createTextCellButton(categoryNames.get(category));
        categoryButton.register((ClickEventListener) data -> onCategoryClicked(category, data));
        return categoryButton;
    }

    private void onCategoryClicked(final Category category, Object data) {
        // The old button is re-enabled before selectCategory disables the new one, so clicking the
        // selected category again leaves it disabled.
        BaseButton lastButton = categoryButtons.get(selectedCategory);
        if(lastButton != null)
            lastButton.setDisabled(false);
        selectCategory(category);
    }

    public void selectCategory(final Category category) {

        Button button = categoryButtons.get(category);
        // Ignores a category with no button, such as an empty one, leaving the selection and
        // content unchanged.
        if (button == null)
            return;
        selectedCategory = category;
        button.setDisabled(true);
        controlWindow.categoryContent.showCategory(category);
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * Adds buttons for non-empty categories in enum order. The first one is selected only when
     * nothing was selected before or the previous selection is now empty. The preferred category
     * wins when it is non-empty.
     */
    public void rebuild(CategoryContent list) {
        clear();
        categoryButtons.clear();
        for (Category category : Category.values()) {
            if (!list.isCategoryEmpty(category)) {
                BaseButton categoryButton = createCategoryButton(category);
                // Example: non-empty categories A then B in enum order, no prior selection, B
                // preferred. A is chosen at the first button, and B overrides it when reached.
                // With a prior non-empty selection C, C stays unless the preferred category is
                // reached.
                if (categoryButtons.size() == 0 && (selectedCategory == null || list.isCategoryEmpty(selectedCategory))) {
                    selectedCategory = category;
                }
                categoryButtons.put(category, categoryButton);
                add(categoryButton).row();
                if (category == preferredCategory)
                    selectedCategory = preferredCategory;
            }
        }
        // When every category is empty no button exists, so selectCategory returns without
        // changing the content.
        if (selectedCategory != null)
            selectCategory(selectedCategory);
    }

    public void setPreferredCategory(Category preferredCategory) {
        this.preferredCategory = preferredCategory;
    }
}

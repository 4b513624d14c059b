/*
 * Holds one card list per bank category and shows one of them at a time inside a horizontal scroll
 * pane. setBankData gives the catalog to every list, showCategory swaps which list fills the pane,
 * and update refreshes the cards of all lists. Lists are stored under integer keys that have to
 * equal each Category's number, because lookups use getNumber and refreshItems turns keys back
 * into categories with forNumber.
 */
package app.bank.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;

import app.GameAssets;
import app.bank.ui.list.AutoCardList;
import app.bank.ui.list.CardListBase;
import app.bank.ui.list.ExchangeList;
import app.bank.ui.list.PremiumCardList;
import app.bank.ui.list.SmallCardList;
import app.messages.Common;
import app.messages.Common.Category;
import app.shop.ShopCatalog;
import app.ui.widgets2.TrackedScrollPane;
import app.util.StringUtils;

public class CategoryContent extends Table implements Disposable {

    private ShopCatalog bankData;

    private final Table scrollContent;
    private final TrackedScrollPane scrollPane;

    private final IntMap<CardListBase> categoryLists = new IntMap<CardListBase>();

    public CategoryContent(BankController specsProvider) {

        // The list under key n receives getItemsByCategory(forNumber(n)) in refreshItems, so each
        // key must be its own category's number for the list to get matching items.
        categoryLists.put(0,new AutoCardList(specsProvider, Common.Category.AUTO));
        categoryLists.put(1, new SmallCardList(specsProvider, Common.Category.CURRENCY, StringUtils.translateUpper(GameAssets.getInstance(), "AB_L_BANK_CONTENT_CURRENCY")));
        categoryLists.put(2, new PremiumCardList(specsProvider, Common.Category.PREMIUM));
        categoryLists.put(3, new AutoCardList(specsProvider, Common.Category.KIT));
        categoryLists.put(4, new AutoCardList(specsProvider, Common.Category.LOOTBOX));
        categoryLists.put(5, new AutoCardList(specsProvider, Common.Category.GAUGE));
        categoryLists.put(6,
                new ExchangeList(specsProvider, Common.Category.RESOURCES_EXCHANGE, StringUtils.translateUpper(GameAssets.getInstance(), "AB_L_BANK_CONTENT_EXCHANGE")));

        scrollContent = new Table().padTop(15f);

        scrollPane = new TrackedScrollPane(scrollContent);
        // Overscroll is off, and setScrollingDisabled(false, true) keeps horizontal scrolling
        // while blocking vertical scrolling.
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(false, true);
        add(scrollPane).grow();
    }

    @Override
    public void dispose() {
        // Only lists that implement Disposable are disposed; among the list classes here, that is
        // AutoCardList.
        for (CardListBase list : categoryLists.values()) {
            if (list instanceof Disposable)
                ((Disposable) list).dispose();
        }
    }

    public boolean isCategoryEmpty(Category category) {
        // IntMap.get returns null for a number with no list, so such a category makes this throw a
        // NullPointerException.
        return categoryLists.get(category.getNumber()).isEmpty();
    }

    public void setFlickScroll(boolean allow) {
        scrollPane.setFlickScroll(!allow);
    }

    public void refreshItems() {
        // Removes whatever list was shown, so a category must be shown again afterwards, as
        // CategoryBar.rebuild does. A null catalog leaves the pane empty.
        scrollContent.clear();
        scrollPane.clearActions();
        if (bankData == null)
            return;
        // IntMap.Keys is walked by hand through its hasNext field and next().
        for (IntMap.Keys keys = categoryLists.keys(); keys.hasNext; ) {
            int categoryIndex = keys.next();
            // the exchange list (key 6) is filled with exchange items instead of shop items
            if (categoryIndex == 6) {
                //noinspection unchecked
                categoryLists.get(categoryIndex).setItems(bankData.getExchangeItems());
            }
            else
                 categoryLists.get(categoryIndex).setItems(bankData.getItemsByCategory(Common.Category.forNumber(categoryIndex)));
        }
    }

    public void setBankData(ShopCatalog bankData) {
        this.bankData = bankData;
        refreshItems();
    }

    public void showCategory(Category category) {
        // Swaps in the category's list and jumps back to the start; updateVisualScroll applies the
        // new position at once instead of easing to it.
        scrollContent.clearChildren();
        scrollPane.clearActions();
        scrollContent.add(categoryLists.get(category.getNumber())).grow();
        scrollPane.setScrollX(0);
        scrollPane.updateVisualScroll();
    }

    public void update() {
        // Refreshes every list, not only the one currently shown.
        for (CardListBase list : categoryLists.values()) {
            list.update();
        }
    }
}

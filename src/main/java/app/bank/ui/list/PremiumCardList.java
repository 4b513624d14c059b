/*
 * Card list for premium shop items: it keeps only items available at the current clock time and
 * shows each one as a premium card.
 */
package app.bank.ui.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import bank.item.view.CardGroup;
import app.bank.premium.ui.BankPremiumScreen;
import app.bank.ui.BankController;
import app.messages.Common.Category;
import app.shop.ShopItem;
import app.time.Clock;

public class PremiumCardList extends CardListBase<ShopItem> {

    public PremiumCardList(BankController controller, Category category) {
        super(controller, category);
        final Table head = new Table();
        GameAssets assets = GameAssets.getInstance();
        layoutCards();
    }

    @Override
    public void setItems(Array<ShopItem> items) {
        cardTable.clear();
        cards.clear();
        for (ShopItem shopItem : items) {
            // Availability is checked only here, when items are set; update refreshes the cards
            // but does not filter again.
            if (!shopItem.isAvailableAt(Clock.now()))
                continue;
            CardGroup card = new CardGroup(new BankPremiumScreen(shopItem), controller, "bank/card_premium#bank/bank");
            cards.add(card);
            cardTable.add(card).padLeft(20f).padRight(20f);
        }
        // A list with no cards hides itself.
        setVisible(!cards.isEmpty());
    }
}

/*
 * Card list under a title header: shop items unavailable at the current time are skipped, and each
 * remaining item becomes a small bonus card.
 */
package app.bank.ui.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import bank.item.view.BonusItem;
import bank.item.view.CardGroup;
import app.bank.ui.BankController;
import app.messages.Common.Category;
import app.shop.ShopItem;
import app.time.Clock;
import app.ui.widgets2.AutoSizeLabel;

public class SmallCardList extends CardListBase<ShopItem> {

    public SmallCardList(BankController controller, Category category, String title) {
        super(controller, category);
        Table head = new Table();
        head.add(AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 31f));
        // The header takes its own row, so the cards added by layoutCards sit below it.
        add(head).expandX().left().padLeft(20f).padBottom(34f).row();
        layoutCards();
    }

    @Override
    public void setItems(Array<ShopItem> items) {
        cardTable.clear();
        cards.clear();
        for (ShopItem shopItem : items) {
            // Filtering happens only here, so an item that becomes available later appears only
            // after the next setItems.
            if (!shopItem.isAvailableAt(Clock.now()))
                continue;
            CardGroup card = new CardGroup(new BonusItem(shopItem), controller, "bank/card_small#bank/bank");
            cards.add(card);
            cardTable.add(card).padLeft(20f).padRight(20f);
        }
        // A list with no cards hides itself, header included.
        setVisible(!cards.isEmpty());
    }
}

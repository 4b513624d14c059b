/*
 * Card list for shop items: it sorts them by date, builds a big car card for each item the filter
 * keeps, and refreshes those cards on every tick of a Countdown that act advances.
 */
package app.bank.ui.list;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import bank.item.view.CardGroup;
import bank.item.view.CarItem;
import app.bank.ui.BankController;
import app.messages.Common.Category;
import app.shop.ShopItem;
import app.ui.loot.Countdown;

public class AutoCardList extends CardListBase<ShopItem> implements Disposable {

    private final Countdown countdown = new Countdown(1f);

    public AutoCardList(BankController controller, Category category) {
        super(controller, category);
        // Each tick calls update, which refreshes the bank item behind every card.
        countdown.setCallback(countdown1 -> AutoCardList.this.onAnimationTick(countdown1));
        layoutCards();
    }

    private void onAnimationTick(Countdown t) {
        update();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        countdown.update(delta);
    }

    @Override
    public void dispose() {
        // Disposes the card items that implement Disposable, then stops the countdown.
        for (CardGroup cart : cards) {
            final Object data = cart.getBankItem();
            if (data instanceof Disposable) {
                ((Disposable)data).dispose();
            }
        }
        countdown.stop();
    }

    @Override
    public void setItems(Array<ShopItem> items) {
        cardTable.clear();
        cards.clear();
        // Sorts ascending by getDateMillis, so earlier dates come first; the caller's array is
        // sorted in place.
        items.sort((sh1, sh2) -> {
            if (sh1.getDateMillis() < sh2.getDateMillis())
                return -1;
            if (sh1.getDateMillis() > sh2.getDateMillis())
                return 1;
            return 0;
        });
        for (ShopItem shopItem : items) {
            if (!shopItem.isExpired() && !shopItem.isUpcoming())
                continue;
            CardGroup card = new CardGroup(new CarItem(shopItem), controller, "bank/card_big#bank/bank");
            cards.add(card);
            cardTable.add(card).padLeft(20f).padRight(20f);
        }
        // Started on every setItems, even when no card was kept.
        countdown.start();
        // A list with no cards hides itself.
        setVisible(!cards.isEmpty());
    }
}

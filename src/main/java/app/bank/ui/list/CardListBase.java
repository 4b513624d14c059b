/*
 * Base for a row of cards built from one category's items. Subclasses clear and refill cards and
 * cardTable in setItems, and must call layoutCards in their constructor to attach cardTable.
 */
package app.bank.ui.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.bank.ui.BankController;
import bank.item.view.CardGroup;
import app.messages.Common.Category;
import app.shop.BankItemData;

public abstract class CardListBase<T extends BankItemData> extends Table {

    protected final Table cardTable;
    protected final Array<CardGroup> cards = new Array<CardGroup>();
    protected final BankController controller;
    private final Category category;

    protected CardListBase(BankController controller, Category category) {
        this.controller = controller;
        this.category = category;
        this.cardTable = new Table();
    }

    protected void layoutCards() {
        // Adds the card row as a cell; subclasses with a header add that row first, so the cards
        // appear below it.
        add(cardTable).expand().top().left();
    }

    public boolean isEmpty() {
        // Reflects the cards kept by the last setItems after filtering, not the number of items
        // passed in.
        return cards.isEmpty();
    }

    public void update() {
        // Asks each card's bank item to refresh its own state; the card set itself is unchanged.
        for (CardGroup card : cards)
            card.getBankItem().refresh();
    }

    public abstract void setItems(Array<T> items);
}

/*
 * Ask variant of the order dialog: the reference price comes from the slot's min count, and the
 * limits come from the user's balance.
 */
package ui.stockmarket.order;

import com.badlogic.gdx.graphics.Color;

import app.GameAssets;

public class SellOrderDialog extends OrderDialog {
    public SellOrderDialog() {
        super("L_STOCKMARKET_ASK_TITLE", "L_CANCEL", "L_STOCKMARKET_SEND_ASK");
    }

    @Override
    protected String getHintText() {
        return GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_ASK_HINT");
    }

    @Override
    protected boolean isValidTotal(int total) {
        int availableFunds = getAvailableFunds();
        int commission = getItem().getCommission();
        // The total must exceed the commission and fit the balance: with a commission of 50, a
        // total of 50 fails, and 51 passes if funds are at least 51.
        if (total < commission+1) return false;
        return total <= availableFunds;
    }

    @Override
    protected int getMaxQuantity() {
        // Integer division, with price at least 1 from the selector's clamp: funds of 1,050 at
        // price 100 allow 10.
        return getAvailableFunds() / getPrice();
    }

    @Override
    protected int getDefaultPrice() {
        return item.getMinCount();
    }

    @Override
    protected Color getAboveColor() {
        return Color.valueOf("319747");
    }

    @Override
    protected Color getBelowColor() {
        return Color.valueOf("DF4D56");
    }
}

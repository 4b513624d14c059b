/*
 * Configures the shared order dialog for bids: the reference price comes from the slot's max
 * count, the quantity ceiling comes from a matching inventory stack, and every total is accepted,
 * so only the quantity checks in updateTotals gate the right button.
 */
package ui.stockmarket.order;

import com.badlogic.gdx.graphics.Color;

import app.GameApp;
import app.GameAssets;
import app.inventory.ItemStack;
import app.market2.MarketSlotView;
import app.messages.ItemTypes;

public class BuyOrderDialog extends OrderDialog {
    public BuyOrderDialog() {
        super("L_STOCKMARKET_BID_TITLE", "L_CANCEL", "L_STOCKMARKET_SEND_BID");
    }

    @Override
    protected String getHintText() {
        return GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_BID_HINT");
    }

    @Override
    protected int getMaxQuantity() {
        MarketSlotView slot = getItem();
        ItemTypes.ItemType itemType = slot.getSlotId().getSlotType();
        int level = slot.getSlotId().getBidId();

        // Looks up the stack whose type and level match the slot's type and bid id; with no stack
        // the ceiling is 0, which holds setQuantity at 0.
        ItemStack stack = GameApp.getInstance().getUser().getInventory().findByTypeLevel(itemType, level, false);
        if (stack == null) return 0;
        return stack.getCount();
    }

    @Override
    protected int getDefaultPrice() {
        return item.getMaxCount();
    }

    @Override
    protected Color getAboveColor() {
        return Color.valueOf("DF4D56");
    }

    @Override
    protected Color getBelowColor() {
        return Color.valueOf("319747");
    }

    @Override
    protected boolean isValidTotal(int total) {
        return true;
    }
}

package market.trade;

import app.game.core.GuardedTask;
import app.net.market.MarketListing;
import app.util.Callbacks;

/**
 * Market action interface which defines service behavior.
 */
public interface MarketAction {
    /**
     * Submits the action request.
     */
    void submitTrade(int slotId, int count, GuardedTask task);

    /**
     * Presents window for completing transaction.
     */
    void openTradeWindow(MarketListing item, Callbacks.Callback onTradeCallback);
}

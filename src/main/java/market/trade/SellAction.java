/*
 * Drives the sell flow for a market listing. openTradeWindow shows a SellWindow, and its confirm
 * listener hides it and passes the chosen quantity to runSell. runSell sends the slot id, listing
 * price and quantity through the user session. The response yields a list of sold item details;
 * each is applied to the player's inventory, then the listing count is lowered by the list's size
 * and the player is saved. Afterwards the overlay is hidden and the callback receives the listing.
 */
package market.trade;

import app.GameApp;
import app.chat.counter.Wallet;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.inventory.Inventory;
import app.inventory.ItemKey2;
import app.net.market.MarketItemDetail;
import app.net.market.MarketListing;
import app.net.market.MarketSlotId;
import app.player.Player;
import app.stage.BaseStage;
import app.ui.dialog.error.ConfirmDialog;
import app.util.Callbacks;
import market.window.SellWindow;
import net.ixvevel.Packet;

import java.util.List;

/**
 * Sell item action.
 */
public class SellAction implements MarketAction {
    private BaseStage screen;

    public SellAction(BaseStage screen) {
        this.screen = screen;
    }

    /**
     * Calls takeItem once per detail with a count of one, keyed by the detail's slot status, slot
     * type and expiry. Three details sharing one key give three calls of one on that key, and an
     * empty list changes nothing.
     */
    private void addItemsToInventory(List<MarketItemDetail> items) {
        Inventory inventory = GameApp.getInstance().getUser().getInventory();
        for (MarketItemDetail item : items) {
            inventory.takeItem(
                    new ItemKey2(item.getSlotStatus(), item.getSlotType(), item.getExpiry()),
                    1);
        }
    }

    /**
     * Shows an overlay that the response task's finally block hides, or the catch when sending fails.
     */
    private void runSell(MarketListing listing, int amount, Callbacks.Callback onTradeCallback) {
        screen.showOverlay(null);

        MarketSlotId slotType = listing.getSlots().getSlotId();
        Wallet price = listing.getPriceValue();
        try {
            GameApp.getInstance().getUserSession().submitSell(
                    slotType,
                    price,
                    amount,
                    new GuardedTask(screen) {
                @Override
                public void onSuccess(Packet response) {
                    try {
                        List<MarketItemDetail> sold = GameApp.getInstance().getUserSession().readSoldItems(response);

                        // The inventory is updated before savePlayer runs, so the saved player
                        // includes these changes.
                        addItemsToInventory(sold);
                        // The decrement is the number of details, not a count field: a listing of
                        // 6 with 4 details returned is left at 2.
                        listing.setCount(listing.getCountValue() - sold.size());

                        Player player = GameApp.getInstance().getUser();
                        GameApp.getInstance().getUserSession().savePlayer(player);
                    } catch (GameException e) {
                        e.printStackTrace();
                        screen.showBattleError(e);
                    } finally {
                        // Runs after success or a GameException alike, so the callback may receive
                        // a listing whose count did not change.
                        screen.hideOverlay();

                        if (onTradeCallback != null) {
                            onTradeCallback.accept(listing);
                        }
                    }
                }
            });
        } catch (GameException e) {
            // submitSell threw, so this catch hides the overlay shown at the top of runSell.
            screen.hideOverlay();
            screen.showBattleError(e);
        }
    }

    @Override
    public void submitTrade(int slotId, int count, GuardedTask task) {
        // The overlay stays up until the given task hides it.
        screen.showOverlay(null);
        GameApp.getInstance().getUserSession().sellDirect(slotId, count, task);
    }

    @Override
    public void openTradeWindow(MarketListing item, Callbacks.Callback onTradeCallback) {
        SellWindow window = SellWindow.create();

        window.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                window.hide();
                runSell(item, window.getQuantity(), onTradeCallback);
            }

            @Override
            public void onPositive() {
                window.hide();
            }
        });

        window.setItem(item);
        window.showOnStage(screen);
    }
}

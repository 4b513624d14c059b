/*
 * Drives the buy flow for one market listing. openTradeWindow shows a BuyWindow, and its confirm
 * listener hides the window and passes the chosen quantity to runTrade. runTrade sends the
 * listing's slot id and price with that quantity through the user session. The response task reads
 * how many units were bought, lowers the listing count, saves the player, hides the overlay and
 * hands the listing to the callback. submitTrade is a separate path that sends a buy by numeric
 * slot id with a caller-supplied task.
 */
package market.trade;

import app.GameApp;
import app.chat.counter.Wallet;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.net.market.MarketListing;
import app.net.market.MarketSlotId;
import app.player.Player;
import app.stage.BaseStage;
import app.util.Callbacks;
import market.window.BuyWindow;
import app.ui.dialog.error.ConfirmDialog;
import net.ixvevel.Packet;

/**
 * Buy item action.
 */
public class BuyAction implements MarketAction {
    private BaseStage screen;

    public BuyAction(BaseStage screen) {
        this.screen = screen;
    }

    /**
     * Shows an overlay that the response task's finally block hides, or the catch when sending fails.
     */
    private void runTrade(MarketListing listing, int amount, Callbacks.Callback onTradeCallback) {
        screen.showOverlay(null);

        MarketSlotId slotType = listing.getSlots().getSlotId();
        Wallet price = listing.getPriceValue();
        try {
            GameApp.getInstance().getUserSession().submitBuy(
                    slotType,
                    price,
                    amount,
                    new GuardedTask(screen) {
                @Override
                public void onSuccess(Packet response) {
                    try {
                        // Reads the bought count from the response and subtracts it, so a listing
                        // count of 10 with 3 bought is left at 7; if reading throws, the count and
                        // the player stay unchanged.
                        int bought = GameApp.getInstance().getUserSession().readSpent(response);
                        listing.setCount(listing.getCountValue() - bought);

                        Player player = GameApp.getInstance().getUser();
                        GameApp.getInstance().getUserSession().savePlayer(player);
                    } catch (GameException e) {
                        e.printStackTrace();
                        screen.showBattleError(e);
                    } finally {
                        screen.hideOverlay();

                        if (onTradeCallback != null) {
                            onTradeCallback.accept(listing);
                        }
                    }
                }
            });
        } catch (GameException e) {
            // Reached when submitBuy itself throws; the overlay shown at the start of runTrade is
            // hidden here.
            screen.hideOverlay();
            screen.showBattleError(e);
        }
    }

    @Override
    public void submitTrade(int slotId, int count, GuardedTask task) {
        // Shows the overlay, but nothing in this method hides it; that is left to the given task.
        screen.showOverlay(null);
        GameApp.getInstance().getUserSession().buyDirect(slotId, count, task);
    }

    @Override
    public void openTradeWindow(MarketListing item, Callbacks.Callback onTradeCallback) {
        // A fresh window is built on each call, so no quantity or listener carries over between
        // trades.
        BuyWindow window = BuyWindow.create();
        window.setItem(item);

        window.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                window.hide();
                runTrade(item, window.getQuantity(), onTradeCallback);
            }

            @Override
            public void onPositive() {
                window.hide();
            }
        });

        window.showOnStage(screen);
    }
}

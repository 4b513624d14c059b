/*
 * Drives the recall flow for one of the player's market listings, mirroring the buy flow without a
 * price. openTradeWindow shows a RecallWindow, and its confirm listener hides it and passes the
 * chosen quantity to runRecall. runRecall sends the slot id and quantity through the user session.
 * The response task reads how many units came back, lowers the listing count, saves the player,
 * then hides the overlay and calls the callback. submitTrade sends a recall by numeric slot id
 * with a caller-supplied task.
 */
package market.trade;

import app.GameApp;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.net.market.MarketListing;
import app.net.market.MarketSlotId;
import app.player.Player;
import app.stage.BaseStage;
import app.ui.dialog.error.ConfirmDialog;
import app.util.Callbacks;
import market.window.RecallWindow;
import net.ixvevel.Packet;

/**
 * Recall item action.
 */
public class RecallAction implements MarketAction {
    private BaseStage screen;

    public RecallAction(BaseStage screen) {
        this.screen = screen;
    }

    /**
     * Shows an overlay that the response task's finally block hides, or the catch when sending fails.
     */
    private void runRecall(MarketListing listing, int amount, Callbacks.Callback onTradeCallback) {
        screen.showOverlay(null);

        MarketSlotId slotType = listing.getSlots().getSlotId();
        try {
            GameApp.getInstance().getUserSession().recallItem(
                    slotType,
                    amount,
                    new GuardedTask(screen) {
                        @Override
                        public void onSuccess(Packet response) {
                            try {
                                // Subtracts the recalled count, so a listing of 8 with 5 recalled
                                // is left at 3; if reading throws, the count and the player stay
                                // as they were.
                                int count = GameApp.getInstance().getUserSession().readRecalled(response);
                                listing.setCount(listing.getCountValue() - count);

                                Player player = GameApp.getInstance().getUser();
                                GameApp.getInstance().getUserSession().savePlayer(player);
                            } catch (GameException e) {
                                screen.showBattleError(e);
                            } finally {
                                // Runs after both a successful read and a GameException, so the
                                // overlay is cleared and the callback fires in either case.
                                screen.hideOverlay();

                                if (onTradeCallback != null) {
                                    onTradeCallback.accept(listing);
                                }
                            }
                        }
                    });
        } catch (GameException e) {
            // Covers recallItem itself throwing; the overlay shown at the top of runRecall is
            // hidden here.
            screen.hideOverlay();
            screen.showBattleError(e);
        }
    }

    @Override
    public void submitTrade(int slotId, int count, GuardedTask task) {
        // Leaves the overlay up; nothing in this method hides it, so the given task must.
        screen.showOverlay(null);
        GameApp.getInstance().getUserSession().recallDirect(slotId, count, task);
    }

    @Override
    public void openTradeWindow(MarketListing item, Callbacks.Callback onTradeCallback) {
        RecallWindow window = RecallWindow.create();

        window.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                window.hide();
                runRecall(item, window.getQuantity(), onTradeCallback);
            }

            @Override
            public void onPositive() {
                window.hide();
            }
        });

        // The listener is bound before setItem, so both are in place by the time the window is
        // shown.
        window.setItem(item);
        window.showOnStage(screen);
    }
}

/*
 * Reacts to the revenge confirm dialog. The negative button buys a revenge race through
 * RevengeRaceListener and shows the race stage overlay, which that listener later hides. The
 * positive button only hides the dialog. Its fields carry the game, price and stage that
 * RevengeRaceListener reads.
 */
package app.stage;

import app.GameApp;
import i.b.c.controller.GameController;
import app.chat.counter.Wallet;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.ConfirmDialog.ConfirmListener;

class RevengeDialogListener implements ConfirmListener {
    final RevengeListener revengeListener;
    final GameController controller;
    final GameApp game;
    final Wallet wallet;
    final ConfirmDialog dialog;

    RevengeDialogListener(RevengeListener revengeListener, GameController controller, GameApp game, Wallet wallet, ConfirmDialog dialog) {
        this.revengeListener = revengeListener;
        this.controller = controller;
        this.game = game;
        this.wallet = wallet;
        this.dialog = dialog;
    }

    @Override
    public void onNegative() {
        // Buying is tied to the negative button of the yes/no dialog.
        controller.buyRevengeRace(new RevengeRaceListener(this, revengeListener.raceStage));
        revengeListener.raceStage.showOverlay(null);
        dialog.hide();
    }

    @Override
    public void onPositive() {
        dialog.hide();
    }
}

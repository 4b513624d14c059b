/*
 * Handles race events from the HUD for one RaceStage, reaching into that stage's package-private
 * raceHud, opponent, loadScreen, loadEnemies and startRaceWithOpponent. onRaceSelected builds a
 * yes/no dialog showing a warning and the cost held in a Wallet, and hands the purchase to
 * RevengeDialogListener. onRetry picks between fetching a new opponent and rerunning against the
 * current one. onCancel fades out the secondary music and leaves the race for the load screen or
 * the garage.
 */
package app.stage;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.screen2.GarageHubScreen;
import app.stats.bars.StatBarTable;
import app.stats.bars.RewardStyle;
import app.race.gearshift.RaceEventListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.dialog.error.ConfirmDialog;
import app.chat.counter.Wallet;
import i.b.c.controller.GameController;
import game.race2.RaceType;

/**
 * Handles revenge, restart and exit requests from the race HUD.
 *
 */
class RevengeListener implements RaceEventListener {
    final RaceStage raceStage;

    RevengeListener(RaceStage raceStage) {
        this.raceStage = raceStage;
    }

    @Override
    public void onRaceSelected(Wallet purchase) {
        final GameApp app = GameApp.getInstance();
        final GameController controller = app.getUserSession();
        final GameAssets assets = GameAssets.getInstance();
        /**
         * Show revenge dialog.
         */
        Table content = new Table();
        Label contentLabel = AutoSizeLabel.createWithColor(assets.getString("L_WARNING_REVENGE"), assets.getRubikRegularFont(), ColorPalette.paletteColor108, 32f);
        contentLabel.setAlignment(1, 1);
        // Shows the purchase price from the Wallet with a filled reward style of 54f by 43.2f.
        StatBarTable costTable = StatBarTable.createRaw(RewardStyle.createFilledStyle(54f, 43.2f), true);
        costTable.setStats(purchase);
        content.add(contentLabel).row();
        content.add(costTable);
        final ConfirmDialog dialog = ConfirmDialog.createYesNo("L_BUTTON_TEXT_REVENGE");
        dialog.setContent(content);
        // The listener receives the dialog itself so it can hide it after either answer.
        dialog.setConfirmListener(new RevengeDialogListener(this, controller, app, purchase, dialog));
        dialog.showOnStage(raceStage);
    }

    @Override
    public void onRetry() {
        // A RACE fetches a fresh opponent; any other type reruns against the stored opponent,
        // which may be null.
        if (raceStage.raceHud.getRaceData().getType() == RaceType.RACE) {
            raceStage.loadEnemies();
        } else {
            raceStage.startRaceWithOpponent(raceStage.opponent);
        }
    }

    @Override
    public void onCancel() {
        final GameApp game = GameApp.getInstance();
        game.fadeOutSecondaryMusic();
        if (raceStage.raceHud == null || raceStage.raceHud.getRaceData() == null) {
            if (raceStage.loadScreen != null) {
                raceStage.loadScreen.load();
                return;
            }
            game.switchScreen(new GarageHubScreen(raceStage.getGameApp()));
        }
        // Leaves for loadScreen when it is set, otherwise for a new GarageHubScreen.
        if (raceStage.loadScreen != null) {
            raceStage.loadScreen.load();
        } else {
            game.switchScreen(new GarageHubScreen(raceStage.getGameApp()));
        }
    }
}

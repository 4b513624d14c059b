/*
 * Announces a new game version in a 1000 by 650 popup with a description and a stat bar previewing
 * the reward. It claims that reward through the user session when the listener's dismiss callback
 * runs. The confirm callback only hides the window, and the buy sound is loaded once in the
 * constructor and reused.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.error.GameException;
import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.schedule.UpgradeTable;
import app.screen.GameStage;
import app.stage.HubScreen;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;

public class NewVersionWindow extends SingleButtonWindow {
    private ManagedSound buySound;

    private NewVersionWindow(String title, String buttonLabel) {
        super(title, buttonLabel);
        setWindowSize(1000, 650);
        useCompactFooter();

        buySound = GameApp.getInstance().getSound("sounds/buy.mp3");

        AutoSizeLabel description = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_NEW_VERSION_DESC"), BaseWindow.defaultLabelStyle());
        description.setWrap(true);
        description.setAlignment(Align.bottom);

        StatBarTable statBar = StatBarTable.createRawDefault(RewardStyle.createSizedStandard(46, 42));
        // The preview always shows UpgradeTable.passiveGain, whatever amount the claim
        // returns.
        statBar.setStats(UpgradeTable.passiveGain);

        Table table = new Table();
        table.add(description).grow().bottom().padBottom(20).row();
        table.add(statBar).expand().top();

        setContent(table);

        setConfirmListener(new ConfirmListener() {
            @Override
            public void onDismiss() {
                // The sound plays only after claimNewVersionReward returns without throwing, so on
                // a GameException nothing plays.
                try {
                    GameApp.getInstance().getUserSession().claimNewVersionReward();
                    buySound.play();
                } catch (GameException e) {
                    // The error is shown only when the window sits on a HubScreen; on any other
                    // stage, or with no stage, the exception ends here with no feedback.
                    GameStage stage = getStage();
                    if(stage instanceof HubScreen) {
                        HubScreen hub = (HubScreen) stage;
                        hub.showBattleError(e);
                    }
                }
            }

            @Override
            public void onConfirm() {
                hide();
            }
        });
    }

    public static NewVersionWindow create() {
        return new NewVersionWindow("L_NEW_VERSION_TITLE", "L_GET_AWARD");
    }
}

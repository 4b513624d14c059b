/*
 * Screen that places the side panel (level, requirements, rewards) next to the detail card and
 * feeds both from the current user. Each time it opens animated, it rebinds both panels to the
 * user and then calls their show methods, which read that binding. Pressing the card's advance
 * button reaches the owner through Listener2.onClose.
 */
package app.core.game.screen.menu.qualification;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.player.Player;
import app.stage.HubScreen;
import app.ui.hud.panels.UserLevelButton;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;

public class QualificationScreen extends BaseScreen {

    private QualificationSidePanel levelPanel;
    private QualificationDetailPanel detailPanel;

    public QualificationScreen(HubScreen collectionScreen) {
        super(collectionScreen);

        levelPanel = new QualificationSidePanel();
        detailPanel = new QualificationDetailPanel();

        contentTable.add(levelPanel).padRight(30).grow();
        contentTable.add(detailPanel).growY();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Only the back and bank buttons stay in the bar on this screen.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        // Must come before the show calls, because the list panel's show reads the player set
        // here.
        setQualification(GameApp.getInstance().getUser());
        levelPanel.show();
        detailPanel.show();
        // Expects the USER_LEVEL button's actor to be a UserLevelButton. Opening this screen clears
        // its attention marker.
        UserLevelButton garageCarCell = ((UserLevelButton) getStage().getButtonBar().getButton(ButtonId.USER_LEVEL).getWrapped());
        garageCarCell.setAttentionVisible(false);
    }

    /**
     * Refreshes the reward bars and plays the card's new-level hint if a further level exists.
     */
    public void resetPanels() {
        levelPanel.reset();
        detailPanel.showNewHint();
    }

    public void setListener(Listener2 listener) {
        super.setScreenCallbacks(listener);
        // The card's button is routed to onClose; a null listener makes the press do nothing.
        detailPanel.setListener(() -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setQualification(Player player) {
        levelPanel.setQualification(player);
        detailPanel.setQualification(player);
    }

    public interface Listener2 extends BaseScreen.ScreenCallbacks {
        void onClose();

    }
}

/*
 * Overlay screen that plays a loot box opening and then reveals its rewards. setLootBox hands the
 * box item to the backdrop widget and keeps the session state for the reward panel. showAnimated
 * starts the backdrop's opening, times the footer text from its duration and schedules the reward
 * reveal after that delay. When the reveal finishes, the header's OK button is enabled, and
 * pressing it forwards to the LootBoxListener's onConfirm; hideAnimated returns every part to its
 * hidden, disabled state.
 */
package app.ui.lootbox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.core.game.screen.menu.BaseScreen;
import app.lootbox.LootBoxStore;
import app.loot.widgets.LootActionBar;
import app.loot.widgets.LootBoxText;
import app.loot.widgets.LootBoxWidget;
import app.race.state.SessionState;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.selector.RewardPanel;
import app.ui.widgets2.Callback;

public class LootBoxScreen extends BaseScreen {
    private LootBoxListener listener;
    private LootActionBar header;
    private LootBoxText footer;
    private RewardPanel lootBoxView;
    private LootBoxWidget backdrop;

    private LootBoxStore lootBox;
    private SessionState profile;

    /**
     * Bridges header button presses to the screen listener; onOpen does nothing, and the open
     * button is hidden in the constructor.
     */
    LootActionBar.LootActionListener internalListener = new LootActionBar.LootActionListener() {
        @Override
        public void onConfirm() {
            if (listener != null) {
                listener.onConfirm();
            }
        }

        @Override
        public void onOpen() {

        }
    };

    public LootBoxScreen(HubScreen hubScreen) {
        super(hubScreen, false);

        backdrop = new LootBoxWidget();
        // The backdrop is as wide as the hub and 1.5 times its height.
        backdrop.setSize(hubScreen.getWidth(), hubScreen.getHeight() * 1.5f);
        backdrop.layout();

        addActor(backdrop);

        header = new LootActionBar().setListener(internalListener);
        header.hideOpenButton();
        header.showOkButton();
        // OK starts disabled and hidden, so the box cannot be confirmed before the rewards are
        // shown.
        header.setOkDisabled(true);
        header.setVisible(false);

        addActor(header);

        Table content = new Table();
        content.setFillParent(true);
        content.align(Align.top);
        // The content fills the screen from the top, shifted down 259 units, with the footer text
        // 56 units above the reward panel.
        content.setPosition(0, -259f);

        footer = new LootBoxText();
        content.add(footer).center().padBottom(56f).row();

        lootBoxView = new RewardPanel();
        content.add(lootBoxView).growX().height(lootBoxView.getHeight()).top();

        addActor(content);
    }

    /**
     * Passed to the reward panel as its finish callback; only then can OK be pressed.
     */
    private void showHeaderIdle() {
        header.setVisible(true);
        header.setOkDisabled(false);
    }

    private void openLootBox() {
        lootBoxView.clear();
        // Shows the stored session state from index 0 in loot box mode, so setLootBox must have
        // set profile before the reveal fires.
        lootBoxView.show(profile, 0, () -> showHeaderIdle(), RewardPanel.RevealMode.LOOT_BOX);
    }

    private void playEntrance() {
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);

        float duration = backdrop.playOpening();

        // The footer text is timed to the opening duration plus the backdrop's animation scale.
        footer.playText(duration + backdrop.getAnimationScale());

        // reveal the rewards once the opening animation has played
        lootBoxView.clearActions();
        lootBoxView.setVisible(true);
        lootBoxView.getColor().a = 1f;
        // Waits the opening duration, then fills the panel; alpha is already 1 from the line
        // above, so the last step keeps it at 1 over one second.
        lootBoxView.addAction(Actions.sequence(
                Actions.delay(duration),
                Actions.run(() -> openLootBox()),
                Actions.alpha(1f, 1f)
        ));
    }

    @Override
    public void hideAnimated(Callback onHide) {
        super.hideAnimated(onHide);

        backdrop.hide();
        footer.hide();

        header.setVisible(false);
        header.setOkDisabled(true);

        // Clearing actions cancels a pending delayed reveal, so openLootBox cannot run after the
        // screen hides.
        lootBoxView.clearActions();
        lootBoxView.setVisible(false);
        lootBoxView.getColor().a = 0f;
        lootBoxView.clear();
    }

    @Override
    public void showAnimated(Callback onShow) {
        super.showAnimated(onShow);

        playEntrance();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();

        backdrop.dispose();
    }

    public void setListener(LootBoxListener listener) {
        // The same listener serves as the base screen callbacks and as the target for onConfirm.
        super.setCallbacks(listener);

        this.listener = listener;
    }

    public void setLootBox(LootBoxStore result, SessionState state, Callback ready) {
        profile = state;
        lootBox = result;

        // ready is forwarded to the backdrop widget, which decides when to call it.
        backdrop.setReward(result.getItem(), ready);
    }

    @Override
    public void layout() {
        super.layout();

        lootBoxView.setSize(getWidth(), getHeight());
    }

    public interface LootBoxListener extends BaseScreen.ScreenCallbacks {
        void onConfirm();
    }
}

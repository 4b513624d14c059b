/*
 * Start screen with a single yellow start button at the bottom centre. Pressing it logs an
 * analytics event and calls the registered StartListener's onStart. The same listener is also
 * stored as the screen's ScreenCallbacks, so it handles back, shown and hidden events too.
 */
package app.core.game.screen.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.stage.HubScreen;
import app.ui.widgets2.ClickEventListener;
import app.ui.window.ActionButton;
import app.wallet.Analytics;

public class FirstStartScreen extends BaseScreen {
    private StartListener listener;
    private ActionButton startButton;

    public FirstStartScreen(HubScreen screen) {
        super(screen, false);

        setScreenName("FirstStartMenu");

        final GameAssets assets = GameAssets.getInstance();

        startButton = ActionButton.createYellow(assets.getString("L_CHALLENGE_TRACK_LIST_MENU_START"));

        final Table buttonsTable = new Table();
        buttonsTable.setFillParent(true);
        buttonsTable.pad(100);

        // expand with center().bottom() places the button at the bottom centre, inside the table's
        // 100 px padding.
        buttonsTable.add(startButton).expand().center().bottom();

        addActor(buttonsTable);

        startButton.register((ClickEventListener) value -> onStartPressed(value));
    }

    /**
     * Without a listener the press does nothing, not even the analytics call.
     */
    private void onStartPressed(final Object value) {
        if (listener != null) {
            Analytics.onTutorialUnavailable(getStage().getPageName(), "buttonStart was pressed");
            listener.onStart();
        }
    }

    public void hideStartButton() {
        startButton.setVisible(false);
    }

    public void setStartListener(final StartListener listener) {
        // Storing the listener in both places lets one object receive the start press and the base
        // lifecycle events.
        super.setCallbacks(listener);
        this.listener = listener;
    }

    public interface StartListener extends ScreenCallbacks {
        public void onStart();
    }
}

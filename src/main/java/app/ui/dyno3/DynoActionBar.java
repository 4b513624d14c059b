/*
 * A horizontal bar with two equal-width buttons, start and save, whose clicks are passed to one
 * ActionListener; with no listener set, clicks do nothing.
 */
package app.ui.dyno3;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;

public class DynoActionBar extends Table {

    private BaseButton startButton = ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_START_DYNO_TEST"), 26),
            saveButton = ButtonFactory.createSizedYellowTextButton(GameAssets.getInstance().getString("L_SAVE_DYNO_TEST"), 26);

    /**
     * This holds the single receiver for both buttons. It stays null until setListener is called,
     * and onStart and onSave check for that.
     */
    private ActionListener listener;

    public DynoActionBar() {
        defaults().space(20);
        // growX together with uniformX makes the two cells share the row's width equally, with the
        // 20-px default spacing between them.
        add(startButton).growX().uniformX();
        add(saveButton).growX().uniformX();
        bindButtons();
    }

    private void bindButtons() {
        // The casts give each method reference its ClickEventListener target type.
        startButton.register((ClickEventListener) this::onStart);
        saveButton.register((ClickEventListener) this::onSave);
    }

    public BaseButton getSaveButton() {
        return saveButton;
    }

    private void onStart(Object param) {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void onSave(Object param) {
        if (listener != null) {
            listener.onSave();
        }
    }

    /**
     * This replaces any previous listener and returns this, so it can be chained after the
     * constructor.
     */
    public DynoActionBar setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ActionListener {

        void onStart();

        void onSave();

    }
}

/*
 * Shows a two-button window with a description and a centered text field where the user types a
 * paint id. Both buttons only forward to the Callback set by setCallback, and the caller then
 * reads the id through getPaintId. Showing clears the field, saves the stage's focus and keyboard
 * focus, and moves focus to the field. Hiding puts both saved focuses back.
 */
package app.race.garage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.screen.GameStage;
import app.ColorPalette;
import app.GameAssets;
import app.stage.HubScreen;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.TwoButtonWindow;

public class LoadPaintDialog extends TwoButtonWindow {

    private ChatInput idField;
    private Callback callback;
    /**
     * Focus and keyboard focus the stage had when the dialog opened; hideWithCallback puts them
     * back and then clears them.
     */
    private Actor savedFocus;
    private Actor savedKeyboardFocus;

    public LoadPaintDialog() {
        super("L_LOAD_PAINT", false, false, "L_CANCEL", "L_PAINT_FIND");

        setWindowSize(1300f, 700f);

        GameAssets assets = GameAssets.getInstance();

        AutoSizeLabel label = AutoSizeLabel.createWithColor(assets.getString("L_LOAD_PAINT_DESC"), assets.getRubikRegularFont(), ColorPalette.paletteColor106, 35f);

        idField = ChatInput.createChatAligned(Align.center);

        Table content = new Table();
        content.defaults().space(20f);
        content.add(label).expandX().center().row();
        content.add(idField).size(968f, 100f).expandX().center();

        setContent(content).grow();

        // Neither handler hides the window, and with no callback set a click does nothing.
        getLeftButton().register(this::onCancelClicked);
        getRightButton().register(this::onConfirmClicked);
    }

    private void onCancelClicked(Object sender) {
        if (callback != null)
            callback.onCancel();
    }

    private void onConfirmClicked(Object sender) {
        if (callback != null)
            callback.onConfirm();
    }

    @Override
    public void showInternal(app.ui.widgets2.Callback doneCallback) {
        super.showInternal(doneCallback);

        idField.clearText();
        // Saved before the field takes focus, so hiding can return focus to whatever held it
        // before.
        savedFocus = getStage().getFocus();
        savedKeyboardFocus = getStage().getKeyboardFocus();

        GameStage stage = getStage();
        if (stage != null) {
            idField.attachFocus(stage);
        }
    }

    /**
     * Parses the field as a long. On any parse failure, such as empty or non-numeric text, it
     * reports the error through the HubScreen stage when one is attached and returns -1; for
     * example "12a" gives -1.
     */
    public long getPaintId() {
        String text = idField.getText();
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            if (getStage() != null)
                ((HubScreen)getStage()).reportError(e);
        }

        return -1;
    }

    public LoadPaintDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void hideWithCallback(app.ui.widgets2.Callback hiddenCallback) {
        // Focus is restored after the parent's hide runs, and the references are then dropped so
        // the dialog keeps no old actors.
        super.hideWithCallback(hiddenCallback);
        if (getStage() != null) {
            getStage().setFocus(savedFocus);
            getStage().setKeyboardFocus(savedKeyboardFocus);
        }
        savedFocus = null;
        savedKeyboardFocus = null;
    }

    public interface Callback {
        void onConfirm();
        void onCancel();
    }
}

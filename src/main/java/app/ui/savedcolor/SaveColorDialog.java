/*
 * A full-screen dialog lets the player pick a saved-colour slot. It dims the screen behind and
 * slides a panel up from the bottom, with a header holding a title and a cancel button above a
 * SavedColorGrid. Picking a slot opens a confirmation dialog before the listener's onSave is
 * called with the chosen slot index and the slot value set through setSlot. The grid is rebuilt
 * each time the dialog is attached to the stage, so it shows the user's current saved colours.
 */
package app.ui.savedcolor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.drawable.MultiDrawable;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.window.BaseWindow;

public class SaveColorDialog extends BaseScreen {
    private SaveColorListener listener;
    private int slot;
    private BaseButton cancelButton;
    private final float dimAlpha = 0.75f;
    private Image dimImage;
    private Table header;
    private SavedColorGrid grid;
    private Table panel;

    public SaveColorDialog(HubScreen screen) {
        super(screen);
        this.dimImage = new Image(new ShaderDrawable(ColorPalette.paletteColor112));
        // The dim layer starts fully transparent; showAnimated fades it to 0.75 and hideAnimated
        // fades it back to 0.
        this.dimImage.getColor().a = 0f;
        this.dimImage.setFillParent(true);
        this.addActor(this.dimImage);
        this.header = this.buildHeader();
        this.grid = new SavedColorGrid();
        this.panel = new Table();
        this.addActor(this.panel);
        this.panel.add(this.header).growX().row();
        this.panel.add(this.grid).growX().row();
        // Packing here gives the panel its height before any show animation, which uses that
        // height as the offscreen start position.
        this.panel.pack();
        this.bindActions();
    }

    /**
     * Must run after buildHeader, because cancelButton is created there.
     */
    private void bindActions() {
        this.grid.setListener(index -> this.onSlotSelected(index));
        this.cancelButton.register((ClickEventListener) event -> this.onCancelClicked(event));
    }

    private Table buildHeader() {
        Table table = new Table();
        ShaderDrawable topFill = new ShaderDrawable(Color.valueOf("485C71"));
        ShaderDrawable bottomFill = new ShaderDrawable(Color.valueOf("485064"));
        bottomFill.setTopHeight(3f);
        MultiDrawable background = new MultiDrawable(topFill, bottomFill);
        Image shadow = new Image(background);
        shadow.setFillParent(true);
        table.addActor(shadow);
        AutoSizeLabel title = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SELECT_SAVE_SLOT"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                32f
        );
        this.cancelButton = ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_CANCEL"), 37f);
        table.pad(20f);
        // The empty 420 x 100 cell mirrors the cancel button's cell on the right, so the expanding
        // title stays centred in the header.
        table.add().size(420f, 100f);
        table.add(title).expand().center();
        table.add(this.cancelButton).size(420f, 100f);
        return table;
    }

    private void onSlotSelected(int index) {
        // Selecting a slot does not save straight away; the save goes through the confirmation
        // dialog first.
        this.confirmOverwrite(() -> this.notifySave(index));
    }

    private void onCancelClicked(Object event) {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /**
     * Passes the slot index chosen in the grid first and the value given to setSlot second.
     */
    private void notifySave(int index) {
        if (this.listener != null) {
            this.listener.onSave(index, this.slot);
        }
    }

    private void confirmOverwrite(Runnable onConfirm) {
        final ConfirmDialog dialog = ConfirmDialog.create("L_SAVE_COLOR_WINDOW_TITLE",
                BaseWindow.DialogButton.YES.getLabelKey(),
                BaseWindow.DialogButton.NO.getLabelKey());
        AutoSizeLabel message = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SAVE_COLOR_WINDOW_MESSAGE"),
                GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.paletteColor078,
                35f
        );
        message.setWrap(true);
        message.setAlignment(1);
        // The message wraps inside the dialog content with 160 px of padding on each side; an
        // alignment of 1 centres the text.
        dialog.setContent(message).grow().padRight(160f).padLeft(160f);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        // The confirmation is shown on the same stage as this dialog, so this dialog must already
        // be on a stage when a slot is picked.
        dialog.showOnStage(this.getStage());
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        this.dimImage.clearActions();
        this.dimImage.addAction(Actions.alpha(0f, 0.2f, Interpolation.sine));
        this.panel.clearActions();
        // Slides the panel down by exactly its own height, moving it fully below the bottom edge
        // over 0.2 seconds.
        this.panel.addAction(Actions.moveTo(0f, -this.panel.getHeight(), 0.2f, Interpolation.sine));
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Rebuilds the slots on each attach so that colours saved since the last showing appear.
        this.grid.update();
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        this.dimImage.clearActions();
        this.dimImage.addAction(Actions.alpha(0.75f, 0.2f, Interpolation.sine));
        // The panel first jumps to one panel-height below the screen and then slides up to y = 0,
        // so each showing starts from the same place.
        this.panel.setPosition(0f, -this.panel.getHeight());
        this.panel.clearActions();
        this.panel.addAction(Actions.moveTo(0f, 0f, 0.2f, Interpolation.sine));
    }

    public void setListener(SaveColorListener listener) {
        // The listener is also registered as the base screen's callbacks, so a single object
        // receives both the screen events and the save and cancel events.
        super.setCallbacks(listener);
        this.listener = listener;
    }

    public SaveColorDialog setSlot(int slot) {
        this.slot = slot;
        return this;
    }

    @Override
    public void layout() {
        super.layout();
        float w = this.getWidth();
        this.getHeight();
        // Only the width is set here; the panel's height comes from the earlier pack.
        this.panel.setWidth(w);
    }

    public interface SaveColorListener extends BaseScreen.ScreenCallbacks {
        void onSave(int savedSlot, int slot);

        void onCancel();
    }
}

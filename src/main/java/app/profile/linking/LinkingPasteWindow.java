/*
 * Takes a linking code from the clipboard and submits it to the server to link the account. The
 * input is display-only, so the paste button is the only way to fill it. The submit button sends
 * the request only when the input is non-empty. On success a message window announces the link,
 * and the analytics event is recorded as soon as that window is shown.
 */
package app.profile.linking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GuardedTask;
import app.stage.GarageStage;
import app.transaction.text.ChatInput;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.window.SingleButtonWindow;
import app.ui.window.TwoButtonWindow;
import app.ui.dialog.error.MessageWindow;
import app.wallet.Analytics;
import net.ixvevel.Packet;

public class LinkingPasteWindow extends TwoButtonWindow {
    private AutoSizeLabel instructionLabel;
    private ChatInput pasteInput;

    public LinkingPasteWindow () {
        super("L_PROFILE_MENU_LINKING_CODE_TITLE", "L_RENAME_NO", "L_PROFILE_MENU_LINKING_WORD");

        GameAssets instance = GameAssets.getInstance();
        TextureAtlas common = instance.loadAtlas("atlas/Common.pack");
        useLargeSize();

        instructionLabel = AutoSizeLabel.createWithColor(instance.getString(
                "L_PROFILE_MENU_LINKING_CODE_SECOND_STEP_TEXT"), instance.getRubikRegularFont(),
                ColorPalette.paletteColorDescription, 25);

        Table content = new Table();
        content.defaults().space(30);

        instructionLabel.setWrap(true);
        instructionLabel.setAlignment(Align.center);
        content.add(instructionLabel).growX().row();

        pasteInput = ChatInput.createChat();
        pasteInput.setMaxLength(20);
        // With typing blocked, whatever the paste button copied in is exactly the text that
        // submission sends.
        pasteInput.setInteractive(false); // Display only
        content.add(pasteInput).growX().row();

        Table pasteButton = new Table();

        BaseDrawable backgroundDrawable = new NinePatchDrawable(common.createPatch("copy_button_bg"));
        pasteButton.setBackground(backgroundDrawable);

        pasteButton.add(new SafeImage(common.findRegion("copy_icon"))).padRight(20);
        pasteButton.add(AutoSizeLabel.createWithColor(instance.getString("L_PROFILE_MENU_LINKING_PASTE"),
                instance.getRubikMediumFont(), ColorPalette.paletteColor041, 25));

        pasteButton.setTouchable(Touchable.enabled);
        pasteButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Each click replaces the field with the current clipboard contents, overwriting
                // any earlier paste.
                pasteInput.setText(Gdx.app.getClipboard().getContents());
            }
        });
        // The cell height is pinned to the background's minimum height so the row does not stretch
        // the nine-patch taller.
        content.add(pasteButton).height(backgroundDrawable.getMinHeight());

        setContent(content);
        getContentCell().padLeft(100).padRight(100);

        getLeftButton().register(this::onCloseClicked);
        getRightButton().register(this::onPasteSubmitClicked);
    }

    private void onCloseClicked (Object signal) {
        hide();
    }

    private void onPasteSubmitClicked (Object signal) {
        // An empty or null field sends nothing and shows no message; the click simply has no
        // effect.
        if (pasteInput.getText() != null && !pasteInput.getText().isEmpty()) {
            ((GarageStage) getStage()).showOverlay(null);
                // The loading overlay shown just before this request is hidden first thing in
                // onSuccess.
                GameApp.getInstance().getUserSession().submitLinkingCode(pasteInput.getText(), new GuardedTask((GarageStage) getStage()) {
                    @Override
                    public void onSuccess (Packet response) {
                        ((GarageStage) getStage()).hideOverlay();

                        // Reached only on a successful response; dismissing the dialog marks the
                        // stage as exiting and disconnects the client.
                        MessageWindow dialog = MessageWindow.ofTitledMessage("L_PROFILE_MENU_ACCOUNT_LINKING",
                                "L_PROFILE_MENU_LINKING_DONE_TEXT", false);
                        dialog.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
                            @Override
                            public void onDismiss () {
                                ((GarageStage) getStage()).setExitPending(true);
                                GameApp.getInstance().getRenderer().disconnect();
                            }

                            @Override
                            public void onConfirm () {
                                dialog.hide();
                            }
                        });
                        dialog.showOnStage(getStage());

                        // Recorded right after the dialog is shown, before the player has
                        // dismissed it.
                        Analytics.onAccountLinked();
                    }
                });
        }
    }

    @Override
    public void hide () {
        super.hide();

        // Unfocusing and hiding the on-screen keyboard run only if getStage() still returns a
        // stage after super.hide().
        if (getStage() != null) {
            getStage().unfocusAll();

            // Hide keyboard
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }
}

/*
 * Admin panel that locks or unlocks a clan by numeric id, with a free-text reason sent only with
 * the lock request. Both buttons follow the same path: validate the clan id, raise the stage's
 * loading overlay, then call the user session with a GuardedTask. That task's onSuccess hides the
 * overlay, reports the result and clears the inputs. An invalid id stops the request before it is
 * sent, showing a message and resetting the form.
 */
package admin.moderation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.stage.BaseStage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.BaseErrorWindow;
import app.game.core.GuardedTask;

public class ClanLockWindow extends Table {

    /**
     * The inputs are kept on the instance so both handlers and clearFields can reach them.
     */
    private ChatInput cidField;
    private ChatInput reasonField;

    ClanLockWindow() {
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        pad(25);

        cidField = ChatInput.createChat();
        reasonField = ChatInput.createChat();

        final AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28);
        final AutoSizeLabel cidLabel = AutoSizeLabel.createWithStyle("ИД клана", labelStyle);
        final AutoSizeLabel reasonLabel = AutoSizeLabel.createWithStyle("Причина блокировки", labelStyle);
        final SoundButton lock = TextButton.newColoredButton(Color.BLACK, "Заблокировать", 26);
        final SoundButton unlock = TextButton.newColoredButton(Color.BLACK, "Снять блок", 26);

        final Table grid = new Table();
        final Table grid1 = new Table();

        // Two label/field rows; the buttons sit side by side in a second table to the right, with
        // unlock first.
        grid.add(cidLabel).pad(10).left();
        grid.add(cidField).pad(10).width(300f);
        grid.row();
        grid.add(reasonLabel).pad(10).left();
        grid.add(reasonField).pad(10).width(300f);

        grid1.add(unlock).pad(10).width(300f);
        grid1.add(lock).pad(10).width(300f);

        // expand shares spare space between the form and the buttons; pack then sizes the window
        // to its content.
        add(grid).expand();
        add(grid1).expand();

        lock.register((ClickEventListener) this::onLockClicked);

        unlock.register((ClickEventListener) this::onUnlockClicked);

        pack();
    }

    /**
     * Empties both inputs, and only while attached to a stage drops focus and hides the on-screen
     * keyboard.
     */
    private void clearFields() {
        cidField.setText("");
        reasonField.setText("");

        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    private void onLockClicked(Object _data) {
        lockClan();
    }

    private void onUnlockClicked(Object _data) {
        unlockClan();
    }

    private void lockClan() {
        // Only null is filtered here. An empty field reaches parseLong, throws
        // NumberFormatException and reports "Invalid CID".
        if (cidField.getText() == null) {
            return;
        }

        final long cid;
        try {
            cid = Long.parseLong(cidField.getText());

        } catch (Exception e) {
            BaseErrorWindow.showMessage("Invalid CID", getStage());
            clearFields();
            return;
        }

        // Zero or negative ids parse without error, so they are rejected before the overlay goes
        // up; every early return leaves the overlay untouched.
        if (cid <= 0) {
            BaseErrorWindow.showMessage("CID <= 0", getStage());
            clearFields();
            return;
        }

        // The loading overlay goes up before the request, and onSuccess takes it down through the
        // task's stage.
        getStage().showOverlay(null);

        GameApp.getInstance()
                .getUserSession()
                .lockClan(cid, reasonField.getText(), new GuardedTask(getStage()) {
                    @Override
                    public void finish(Packet _packet) {
                        super.finish(_packet);
                        BaseErrorWindow.showMessage("Lock Error", ClanLockWindow.this.getStage());
                        clearFields();
                    }

                    @Override
                    public void onSuccess(Packet _packet) {
                        owner.hideOverlay();

                        BaseErrorWindow.showMessage("Clan locked", ClanLockWindow.this.getStage());
                        clearFields();
                    }
                });
    }

    /**
     * Mirrors lockClan without a reason: the same checks, overlay and success handling, but it
     * calls unlockClan on the session.
     */
    private void unlockClan() {
        if (cidField.getText() == null) {
            return;
        }

        final long cid;
        try {
            cid = Long.parseLong(cidField.getText());

        } catch (Exception e) {
            BaseErrorWindow.showMessage("Invalid CID", getStage());
            clearFields();
            return;
        }

        if (cid <= 0) {
            BaseErrorWindow.showMessage("CID <= 0", getStage());
            clearFields();
            return;
        }

        getStage().showOverlay(null);

        GameApp.getInstance()
                .getUserSession()
                .unlockClan(cid, new GuardedTask(getStage()) {
                    @Override
                    public void finish(Packet _packet) {
                        super.finish(_packet);
                        BaseErrorWindow.showMessage("Unlock Error", ClanLockWindow.this.getStage());
                        clearFields();
                    }

                    @Override
                    public void onSuccess(Packet _packet) {
                        owner.hideOverlay();

                        BaseErrorWindow.showMessage("Clan unlocked", ClanLockWindow.this.getStage());
                        clearFields();
                    }
                });
    }

    /**
     * Casts to BaseStage so showOverlay and unfocusAll are reachable; it gives null while
     * detached.
     */
    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }
}

/*
 * Builds a form that sends a car, or a key for a car, to a user identified by a uid and a car id.
 * Each button runs validateAndRun, which parses both inputs, rejects bad or non-positive values
 * with a message and clears the fields. On success it stores the pair in targetUid and carId and
 * opens a yes/no dialog naming the car. The dialog's negative callback reads those fields and
 * sends the request through the user session, and the GuardedTask callbacks clear the inputs and
 * show a result message.
 */
package admin.moderation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.BaseStage;
import app.game.core.GuardedTask;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TextButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class SendCarPanel extends Table {
    private ChatInput carIdInput;
    /**
     * targetUid and carId hold the last validated pair; they are zeroed at the start of each
     * validation and read again when the dialog is answered.
     */
    private int carId;
    private long targetUid;
    private ChatInput uidInput;

    @Override
    public BaseStage getStage() {
        // Narrows the stage type for dialogs and messages; it returns null while the panel is not
        // on a stage.
        return (BaseStage) super.getStage();
    }

    /**
     * Package-private; AdminScreen in this package builds it through a constructor reference.
     */
    SendCarPanel() {
        setBackground(new ShaderDrawable(ColorPalette.PANEL_BACKGROUND));
        pad(25.0f);
        this.uidInput = ChatInput.createChat();
        this.carIdInput = ChatInput.createChat();

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28.0f);
        AutoSizeLabel autoSizeLabel = AutoSizeLabel.createWithStyle("UID", labelStyle);
        AutoSizeLabel autoSizeLabel2 = AutoSizeLabel.createWithStyle("Car ID", labelStyle);
        Color cs = Color.BLACK;

        SoundButton eventButton = TextButton.newColoredButton(cs, "Отправить авто", 28.0f);
        SoundButton eventButton2 = TextButton.newColoredButton(cs, "Отправить ключ", 28.0f);
        Table table = new Table();
        Table table2 = new Table();
        table.add(autoSizeLabel).pad(10.0f).left();
        table.add(this.uidInput).pad(2.0f).width(300.0f);
        table2.add(autoSizeLabel2).pad(10.0f).left();
        table2.add(this.carIdInput).pad(2.0f).width(300.0f);
        // The first row holds the uid input, the car id input and the send-car button. The second
        // row has two empty cells, so the send-key button lines up under the send-car button, and
        // uniformX gives the three columns equal width.
        add(table).uniformX().grow();
        add(table2).uniformX().grow();
        add(eventButton).pad(10.0f).width(300.0f).uniformX().expand().center().row();
        add().uniformX().grow();
        add().uniformX().grow();
        add(eventButton2).pad(10.0f).width(300.0f).uniformX().expand().center().row();
        eventButton.register((ClickEventListener) value -> onSendCarClicked(value));
        eventButton2.register((ClickEventListener) value -> onSendKeyClicked(value));
        // Sizes the table to its content once, at construction.
        pack();
    }

    private void sendCar() {
        validateAndRun(this::confirmSendCar);
    }

    private void sendKey() {
        validateAndRun(this::confirmSendKey);
    }

    /**
     * If either field is empty, nothing happens and no message appears. Otherwise each parse or
     * range failure shows a message, clears both fields and returns before the callback; e.g. uid
     * "0" gives "Uid <= 0", and car id "3000000000" overflows int and gives the wrong-id message.
     */
    private void validateAndRun(Runnable callback) {
        // Cleared first, so a failed check never leaves the previous pair in the fields.
        this.targetUid = 0L;
        this.carId = 0;
        boolean hasInput = this.uidInput.getText() != null && !this.uidInput.getText().isEmpty()
                && this.carIdInput.getText() != null && !this.carIdInput.getText().isEmpty();
        if (hasInput) {
            long uid;
            try {
                uid = Long.parseLong(this.uidInput.getText());
            } catch (Exception e) {
                BaseErrorWindow.showMessage("Invalid uid", getStage());
                resetInputs();
                return;
            }
            if (uid <= 0) {
                BaseErrorWindow.showMessage("Uid <= 0", getStage());
                resetInputs();
                return;
            }
            int autoId;
            try {
                autoId = Integer.parseInt(this.carIdInput.getText());
            } catch (Exception e2) {
                BaseErrorWindow.showMessage("Неправильный ID авто!", getStage());
                resetInputs();
                return;
            }
            if (autoId <= 0) {
                BaseErrorWindow.showMessage("ID авто меньше 1!", getStage());
                resetInputs();
                return;
            }
            // The fields are set only after both checks pass, just before the callback runs.
            this.targetUid = uid;
            this.carId = autoId;
            callback.run();
        }
    }

    private void confirmSendCar() {
        ConfirmDialog confirmDialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
                .setTitle("Отправить авто " + GameApp.getInstance().getCarName(this.carId) + " ?")
                .useSmallSize()
                .hideTitle();
        // The request is sent from onNegative; onPositive only closes the dialog.
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // Reads the fields when the dialog is answered, not values captured when it
                // opened, so a validation run in between changes what is sent.
                SendCarPanel.this.sendCarRequest(SendCarPanel.this.targetUid, SendCarPanel.this.carId);
                confirmDialog.hide();
            }

            @Override
            public void onPositive() {
                confirmDialog.hide();
            }
        });
        confirmDialog.showOnStage(getStage());
    }

    private void confirmSendKey() {
        ConfirmDialog confirmDialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
                .setTitle("Отправить ключ от авто " + GameApp.getInstance().getCarName(this.carId) + " ?")
                .useSmallSize()
                .hideTitle();
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                SendCarPanel.this.sendKeyRequest(SendCarPanel.this.targetUid, SendCarPanel.this.carId);
                confirmDialog.hide();
            }

            @Override
            public void onPositive() {
                confirmDialog.hide();
            }
        });
        confirmDialog.showOnStage(getStage());
    }

    private void resetInputs() {
        this.uidInput.setText("");
        this.carIdInput.setText("");
        // Focus and the on-screen keyboard are dropped only while the panel is on a stage, because
        // getStage() is null otherwise.
        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    private void sendCarRequest(final long uid, final int carId) {
        // The inputs are cleared as soon as the request goes out, and again in whichever callback
        // runs.
        resetInputs();
        GameApp.getInstance().getUserSession().sendCar(uid, carId, new GuardedTask(getStage()) {
            @Override
            public void finish(Packet packet) {
                // The base finish runs first, then the inputs are cleared and the send-error
                // message is shown.
                super.finish(packet);
                SendCarPanel.this.resetInputs();
                BaseErrorWindow.showMessage("Произошла ошибка при отправке!", SendCarPanel.this.getStage());
            }

            @Override
            public void onSuccess(Packet result) {
                // On success the inputs are cleared and the sent message is shown on this panel's
                // stage.
                SendCarPanel.this.resetInputs();
                BaseErrorWindow.showMessage("Отправлено", SendCarPanel.this.getStage());
            }
        });
    }

    private void sendKeyRequest(final long uid, final int carId) {
        // Same flow as sendCarRequest, but the request is sendCarKey.
        resetInputs();
        GameApp.getInstance().getUserSession().sendCarKey(uid, carId, new GuardedTask(getStage()) {
            @Override
            public void finish(Packet packet) {
                super.finish(packet);
                SendCarPanel.this.resetInputs();
                BaseErrorWindow.showMessage("Произошла ошибка при отправке!", SendCarPanel.this.getStage());
            }

            @Override
            public void onSuccess(Packet result) {
                SendCarPanel.this.resetInputs();
                BaseErrorWindow.showMessage("Отправлено", SendCarPanel.this.getStage());
            }
        });
    }

    private void onSendCarClicked(Object eventValue) {
        // The click value is ignored; both click handlers only start validation.
        sendCar();
    }

    private void onSendKeyClicked(Object eventValue) {
        sendKey();
    }
}

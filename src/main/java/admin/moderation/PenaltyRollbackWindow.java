/*
 * Admin panel that asks the server to roll back one transaction for a user, given a user id and a
 * transaction id. The single Penalty button calls submitPenalty. It returns without a word on an
 * empty field, parses both ids through parseId, clears the form and then sends rollbackTransaction
 * through the user session. parseId shows its own error message and throws, so the caller only has
 * to reset the form and return.
 */
package admin.moderation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.util.StringUtils;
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

public class PenaltyRollbackWindow extends Table {

    private ChatInput uidField;
    private ChatInput tidField;

    PenaltyRollbackWindow() {
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        pad(25);

        uidField = ChatInput.createChat();
        tidField = ChatInput.createChat();

        final AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28);
        final AutoSizeLabel uidLabel = AutoSizeLabel.createWithStyle("UID", labelStyle);
        final AutoSizeLabel tidLabel = AutoSizeLabel.createWithStyle("Transaction ID", labelStyle);
        final SoundButton unban = TextButton.newColoredButton(Color.BLACK, "Penalty", 28);

        final Table grid = new Table();
        final Table grid1 = new Table();

        // The user form, the transaction form and the button share one row, and uniformX keeps
        // their columns the same width.
        grid.add(uidLabel).pad(10).left();
        grid.add(uidField).pad(2).width(300f);

        grid1.add(tidLabel).pad(10).left();
        grid1.add(tidField).pad(2).width(300f);

        add(grid).uniformX().grow();
        add(grid1).uniformX().grow();
        add(unban).pad(10).width(300f).uniformX().expand().center();

        unban.register((ClickEventListener) this::onSubmitClicked);

        pack();
    }

    private void clearFields() {
        uidField.setText("");
        tidField.setText("");

        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    private void onSubmitClicked(Object _data) {
        submitPenalty();
    }

    private void submitPenalty() {
        // If either id is missing, the click does nothing and shows no message.
        if (StringUtils.isNullOrEmpty(uidField.getText())) return;
        if (StringUtils.isNullOrEmpty(tidField.getText())) return;

        final long uid;
        final long tid;
        try {
            // uid is parsed first, so when both are bad only the uid message appears and tid is
            // never read.
            uid = parseId("uid", uidField.getText());
            tid = parseId("tid", tidField.getText());
        } catch (Exception e) {
            // parseId has already shown the message, so the catch only resets the form.
            clearFields();
            return;
        }

        if (uid <= 0) {
            BaseErrorWindow.showMessage("Uid <= 0", getStage());
            clearFields();
            return;
        }

        // The fields are cleared before the request is sent, and the callbacks leave them empty.
        clearFields();

        GameApp.getInstance()
                .getUserSession()
                .rollbackTransaction(uid, tid, new GuardedTask(getStage()) {
                    @Override
                    public void finish(Packet _packet) {
                        super.finish(_packet);
                        BaseErrorWindow.showMessage("Opps. Some error was happened", PenaltyRollbackWindow.this.getStage());
                    }

                    @Override
                    public void onSuccess(Packet _packet) {
                        BaseErrorWindow.showMessage("Transaction was rollbacked", PenaltyRollbackWindow.this.getStage());
                    }
                });
    }

    /**
     * Returns a positive long or throws. A NumberFormatException is rethrown after showing
     * "Invalid " plus the type, and zero or a negative value throws a plain RuntimeException after
     * its own message. Example: type "tid" with "abc" shows "Invalid tid"; with "-4" it shows the
     * second message instead.
     */
    private long parseId(String type, String data) {
        final long id;
        try {
            id = Long.parseLong(data);

        } catch (Exception e) {
            BaseErrorWindow.showMessage("Invalid " + type, getStage());
            throw e;
        }

        if (id <= 0) {
            BaseErrorWindow.showMessage(type + "Uid <= 0", getStage());
            throw new RuntimeException();
        }

        return id;
    }

    /**
     * Casts to BaseStage; the value is null when the window is not on a stage.
     */
    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }
}

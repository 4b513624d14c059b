/*
 * Admin panel that links one user id to another and removes such a link. The left section takes
 * the id to link to and the id being linked, and calls linkUser; the right section takes one id
 * and calls unlinkUser. Both handlers return quietly on blank input, parse the ids as positive
 * longs, and send the request through the user session. The GuardedTask callbacks show the result
 * and reset all three fields.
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

public class UserLinkWindow extends Table {

    /**
     * cidField holds the id to link to (first row of the left section), linkUidField holds the
     * linked id, and unlinkUidField serves only the right section.
     */
    private ChatInput cidField;
    private ChatInput linkUidField;
    private ChatInput unlinkUidField;

    UserLinkWindow() {
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        pad(25);

        cidField = ChatInput.createChat();
        linkUidField = ChatInput.createChat();
        unlinkUidField = ChatInput.createChat();

        final AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28);
        final AutoSizeLabel linkFromLabel = AutoSizeLabel.createWithStyle("ИД к которому\nпривязать", labelStyle);
        final AutoSizeLabel linkToLabel = AutoSizeLabel.createWithStyle("Привязываемый ИД", labelStyle);
        final AutoSizeLabel unlinkFromLabel = AutoSizeLabel.createWithStyle("ИД от которого\nотвязать", labelStyle);
        final SoundButton btnLink = TextButton.newColoredButton(Color.BLACK, "Привязать", 28);
        final SoundButton btnUnlink = TextButton.newColoredButton(Color.BLACK, "Отвязать", 28);

        final Table firstPart = new Table();
        final Table secondPart = new Table();

        // Two label/field rows come first, then the button spans both columns and sits
        // right-aligned under the fields.
        firstPart.add(linkFromLabel).pad(10).left();
        firstPart.add(cidField).pad(10).width(300f).row();
        firstPart.add(linkToLabel).pad(10).left();
        firstPart.add(linkUidField).pad(10).width(300f).row();
        firstPart.add(btnLink).pad(10).width(300f).colspan(2).right();

        secondPart.add(unlinkFromLabel).pad(10).left();
        secondPart.add(unlinkUidField).pad(10).width(300f).row();
        secondPart.add(btnUnlink).pad(10).width(300f).colspan(2).right();

        // padRight keeps a 20-unit gap between the two sections.
        add(firstPart).expand().padRight(20);
        add(secondPart).expand();

        btnLink.register((ClickEventListener) this::onLinkClicked);

        btnUnlink.register((ClickEventListener) this::onUnlinkClicked);

        pack();
    }

    /**
     * Resets all three inputs, including those of the section that was not used.
     */
    private void clearFields() {
        cidField.setText("");
        linkUidField.setText("");
        unlinkUidField.setText("");

        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    private void onLinkClicked(Object _data) {
        linkUser();
    }

    private void onUnlinkClicked(Object _data) {
        unlinkUser();
    }

    private void linkUser() {
        // Any empty or missing input in the link section makes the click do nothing, with no
        // message.
        if (cidField.getText() == null ||
                cidField.getText().isEmpty() ||
                linkUidField.getText() == null ||
                linkUidField.getText().isEmpty()) {
            return;
        }

        final long cid;
        final long linkToUid;
        try {
            // Both ids are parsed in one try block, so a bad value in either shows the same
            // "Invalid uid" message and clears everything.
            cid = Long.parseLong(cidField.getText());
            linkToUid = Long.parseLong(linkUidField.getText());

        } catch (Exception e) {
            BaseErrorWindow.showMessage("Invalid uid", getStage());
            clearFields();
            return;
        }

        // The pair is refused if either id is zero or negative; for example cid 15 with a linked
        // id of 0 never reaches the session.
        if (cid <= 0 || linkToUid <= 0) {
            BaseErrorWindow.showMessage("Uid <= 0", getStage());
            clearFields();
            return;
        }

        GameApp.getInstance()
                .getUserSession()
                .linkUser(cid, linkToUid, new GuardedTask(getStage()) {
                    @Override
                    public void finish(Packet _packet) {
                        super.finish(_packet);
                        BaseErrorWindow.showMessage("Link ERROR", UserLinkWindow.this.getStage());
                        clearFields();
                    }

                    @Override
                    public void onSuccess(Packet _packet) {
                        BaseErrorWindow.showMessage("User linked", UserLinkWindow.this.getStage());
                        clearFields();
                    }
                });
    }

    /**
     * The unlink path needs only its own field; text in the link section is ignored here but
     * cleared along with the rest.
     */
    private void unlinkUser() {
        if (unlinkUidField.getText() == null ||
                unlinkUidField.getText().isEmpty()) {
            return;
        }

        final long uid;
        try {
            uid = Long.parseLong(unlinkUidField.getText());

        } catch (Exception e) {
            BaseErrorWindow.showMessage("Invalid uid", getStage());
            clearFields();
            return;
        }

        // Zero or negative ids parse without error, so they are rejected before the request.
        if (uid <= 0) {
            BaseErrorWindow.showMessage("Uid <= 0", getStage());
            clearFields();
            return;
        }

        GameApp.getInstance()
                .getUserSession()
                .unlinkUser(uid, new GuardedTask(getStage()) {
                    @Override
                    public void finish(Packet _packet) {
                        super.finish(_packet);
                        BaseErrorWindow.showMessage("Unlink ERROR", UserLinkWindow.this.getStage());
                        clearFields();
                    }

                    @Override
                    public void onSuccess(Packet _packet) {
                        BaseErrorWindow.showMessage("User link removed", UserLinkWindow.this.getStage());

                        clearFields();
                    }
                });
    }

    /**
     * Casts to BaseStage so unfocusAll and the message calls get the typed stage; the value is
     * null while the window is detached.
     */
    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }
}

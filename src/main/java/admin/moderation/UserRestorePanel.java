/*
 * Restores a deleted user by ID with one field and one button. A click parses the field and calls
 * restoreUser with a GuardedTask bound to this panel's stage. Any exception thrown while parsing
 * or starting the request goes to the stage's reportError instead of a message window. Both
 * callbacks show a message and then call resetFields, which empties the field and hides the
 * keyboard.
 */
package admin.moderation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.BaseStage;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.game.core.GuardedTask;

/**
 * Панель восстановления удалённого пользователя
 */
public class UserRestorePanel extends Table {
    /**
     * The only input; it is emptied by resetFields from the request's callbacks.
     */
    private ChatInput userIdField;


    public UserRestorePanel() {
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        pad(25);

        userIdField = ChatInput.createChat();

        AutoSizeLabel uidl  = AutoSizeLabel.createWithStyle("ИД который\nвосстановить", new AutoSizeLabelStyle(
                GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28f));
        SoundButton undelete = TextButton.newColoredButton(Color.BLACK, "Восстановить", 28f);
        Table r1 = new Table();

        r1.add(uidl).pad(10f).left();
        r1.add(userIdField).pad(10f).width(300f).padRight(30f);
        r1.add(undelete).pad(10f).width(300f).colspan(2).right();

        add(r1).expand().padRight(20f);

        undelete.register(new ClickEventListener() {
            @Override
            public void onClicked(Object obj) {
                // Empty or non-numeric text makes parseLong throw NumberFormatException, which
                // lands in the catch below before any request starts.
                try {
                    long userId = Long.parseLong(userIdField.getText());

                    GameApp.getInstance().getUserSession().restoreUser(userId, new GuardedTask(UserRestorePanel.this.getStage()) {
                        @Override
                        public void onSuccess(Packet reply) {
                            BaseErrorWindow.showMessage("User restored", UserRestorePanel.this.getStage());
                            resetFields();
                        }
                        @Override
                        public void finish(Packet reply) {
                            super.finish(reply);
                            BaseErrorWindow.showMessage("Error while restoring user", UserRestorePanel.this.getStage());
                            resetFields();
                        }
                    });
                } catch (Exception e) {
                    // On this path the error goes to the stage rather than a message window, and
                    // the field keeps its text.
                    UserRestorePanel.this.getStage().reportError(e);
                }
            }
        });
        pack();
    }

    private void resetFields() {
        userIdField.clearText();
        // The stage is null while the panel is detached, so focus and the keyboard are only
        // touched while it is shown.
        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    @Override
    public BaseStage getStage() {
        return (BaseStage)super.getStage();
    }
}

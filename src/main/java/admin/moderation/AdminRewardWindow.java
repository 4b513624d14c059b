/*
 * Admin panel that mails a currency reward to one user and grants or removes premium for a user.
 * The constructor builds two side-by-side columns. The left one is a label/field grid for the UID
 * and six amounts, with the send button under it; the right one holds two ChatBar inputs for
 * premium. bindListeners wires the send button to sendMail and each ChatBar's submitted text to
 * givePremium or removePremium. sendMail checks the fields in order and stops at the first bad one
 * with a message and a full reset; otherwise it packs the amounts into a Wallet and posts it
 * through the user session.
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
import app.ui.widgets2.TextButton;
import app.transaction.text.ChatInput;
import app.transaction.text.ChatBar;
import app.chat.counter.Wallet;
import app.ui.dialog.error.BaseErrorWindow;
import app.game.core.GuardedTask;

public class AdminRewardWindow extends Table {

    /**
     * The inputs are kept on the instance because sendMail reads them and clearFields resets them.
     */
    private ChatInput uidField;
    private ChatInput moneyField;
    private ChatInput goldField;
    private ChatInput tournamentPointsField;
    private ChatInput crownsField;
    private final ChatInput nutsField;
    private ChatInput laurelsField;
    /**
     * The premium controls take the target user id as submitted ChatBar text, not from uidField.
     */
    private ChatBar givePremiumButton;
    private ChatBar removePremiumButton;
    private TextButton sendMailButton;

    /**
     * Package-private, so only classes in admin.moderation can create the window; the whole layout
     * is built here in one pass.
     */
    AdminRewardWindow() {
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        pad(25);

        uidField = ChatInput.createChat();
        moneyField = ChatInput.createChat();
        goldField = ChatInput.createChat();
        tournamentPointsField = ChatInput.createChat();
        crownsField = ChatInput.createChat();
        nutsField = ChatInput.createChat();
        laurelsField = ChatInput.createChat();

        final AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28);
        final AutoSizeLabel uidLabel = AutoSizeLabel.createWithStyle("UID", labelStyle);
        final AutoSizeLabel moneyLabel = AutoSizeLabel.createWithStyle("Монеты", labelStyle);
        final AutoSizeLabel goldLabel = AutoSizeLabel.createWithStyle("Баксы", labelStyle);
        final AutoSizeLabel tournamentPointsLabel = AutoSizeLabel.createWithStyle("Турнирные", labelStyle);
        final AutoSizeLabel crownsLabel = AutoSizeLabel.createWithStyle("Короны", labelStyle);
        final AutoSizeLabel nutsLabel = AutoSizeLabel.createWithStyle("Гайки", labelStyle);
        final AutoSizeLabel laurelsLabel = AutoSizeLabel.createWithStyle("Лавры", labelStyle);
        givePremiumButton = new ChatBar("Выдать премиум");
        removePremiumButton = new ChatBar("Снять премиум");
        sendMailButton = TextButton.newColoredButton(Color.BLACK, "Send mail", 28);

        final Table grid = new Table();
        final Table grid1 = new Table();

        // Each row pairs a left-aligned label with a 300-wide field, and row() after every field
        // starts the next pair, so the grid has two columns.
        grid.add(uidLabel).pad(10).left();
        grid.add(uidField).pad(2).width(300f).row();
        grid.add(moneyLabel).pad(10).left();
        grid.add(moneyField).pad(2).width(300f).row();
        grid.add(goldLabel).pad(10).left();
        grid.add(goldField).pad(2).width(300f).row();
        grid.add(tournamentPointsLabel).pad(10).left();
        grid.add(tournamentPointsField).pad(2).width(300f).row();
        grid.add(crownsLabel).pad(10).left();
        grid.add(crownsField).pad(2).width(300f).row();
        grid.add(nutsLabel).pad(10).left();
        grid.add(nutsField).pad(2).width(300f).row();
        grid.add(laurelsLabel).pad(10).left();
        grid.add(laurelsField).pad(2).width(300f).row();

        // The premium bars are stacked vertically in their own table so they form the right-hand
        // column.
        grid1.add(givePremiumButton).row();
        grid1.add(removePremiumButton);

        // The send button lands in the first column of a new row under the laurels field, because
        // the previous add ended with row().
        grid.add(sendMailButton).pad(2).width(300f).row();

        // uniformX gives both columns the same width and grow lets them fill the window; pack then
        // sizes the table to this layout.
        add(grid).uniformX().grow();
        add(grid1).uniformX().grow();

        row();
        pack();

        // Listeners are bound only after every widget field has been assigned above.
        bindListeners();
    }

    private void bindListeners() {
        sendMailButton.register((ClickEventListener) this::onSendClicked);

        // The submitted text is the user id, and both handlers parse it themselves.
        givePremiumButton.setSubmitListener(this::givePremium);
        removePremiumButton.setSubmitListener(this::removePremium);
    }

    /**
     * Resets every input. Only when the window is on a stage does it drop keyboard focus and hide
     * the on-screen keyboard, since getStage gives null while the window is detached.
     */
    private void clearFields() {
        uidField.setText("");
        moneyField.setText("");
        goldField.setText("");
        tournamentPointsField.setText("");
        crownsField.setText("");
        nutsField.setText("");
        laurelsField.setText("");

        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    private void onSendClicked(Object _data) {
        sendMail();
    }

    /**
     * Parses the submitted text as a long user id. A value such as "abc" throws
     * NumberFormatException, and the catch absorbs it, so nothing is sent and no message appears.
     * The confirmation shows only in onSuccess.
     */
    private void givePremium(String _identifier) {
        try {
            final long userId = Long.parseLong(_identifier);

            GameApp.getInstance().getUserSession()
                .givePremium(userId, 1, 30, new GuardedTask(getStage()) {
                    @Override
                    public void onSuccess(Packet _packet) {
                        BaseErrorWindow.showMessage("User gives premium: " + userId, AdminRewardWindow.this.getStage());
                    }
                });

        } catch (Exception e) {
            // ignore...
        }
    }

    /**
     * Uses the same parse-and-absorb pattern as givePremium, but calls updatePremium with false to
     * take premium away; neither handler clears the ChatBar text.
     */
    private void removePremium(String _identifier) {
        try {
            final long userId = Long.parseLong(_identifier);

            GameApp.getInstance().getUserSession()
                .updatePremium(userId, false, 1, 30, new GuardedTask(getStage()) {
                    @Override
                    public void onSuccess(Packet _packet) {
                        BaseErrorWindow.showMessage("User loose premium: " + userId, AdminRewardWindow.this.getStage());
                    }
                });

        } catch (Exception e) {
            // ignore...
        }
    }

    private void sendMail() {
        // An empty or missing UID makes the send button do nothing: no message appears and the
        // other fields keep their text.
        if (uidField.getText() == null || uidField.getText().isEmpty()) {
            return;
        }

        final long uid;
        try {
            // Text such as "12a" or " 12" throws NumberFormatException, which shows "Invalid uid"
            // and clears every field.
            uid = Long.parseLong(uidField.getText());

        } catch (Exception e) {
            BaseErrorWindow.showMessage("Invalid uid", getStage());
            clearFields();
            return;
        }

        // Zero and negative ids parse without error, so they are rejected here before any amount
        // is read.
        if (uid <= 0) {
            BaseErrorWindow.showMessage("Uid <= 0", getStage());
            clearFields();
            return;
        }

        // Each amount follows one pattern: empty text means 0, otherwise Integer.parseInt, and a
        // failure shows that field's message, clears every field and returns. Example: money "500"
        // and gold "" give 500 and 0. "3000000000" is beyond int range, so it fails with "Invalid
        // money". Negative numbers parse and are sent unchanged.
        final int money;
        if (!moneyField.getText().isEmpty()) {
            try {
                money = Integer.parseInt(moneyField.getText());

            } catch (Exception e) {
                BaseErrorWindow.showMessage("Invalid money", getStage());
                clearFields();
                return;
            }
        } else {
            money = 0;
        }

        final int gold;
        if (!goldField.getText().isEmpty()) {
            try {
                gold = Integer.parseInt(goldField.getText());

            } catch (Exception e) {
                BaseErrorWindow.showMessage("Invalid gold", getStage());
                clearFields();
                return;
            }
        } else {
            gold = 0;
        }

        final int tournamentPoints;
        if (!tournamentPointsField.getText().isEmpty()) {
            try {
                tournamentPoints = Integer.parseInt(tournamentPointsField.getText());

            } catch (Exception e) {
                BaseErrorWindow.showMessage("Invalid tourn points", getStage());
                clearFields();
                return;
            }
        } else {
            tournamentPoints = 0;
        }

        final int crowns;
        if (!crownsField.getText().isEmpty()) {
            try {
                crowns = Integer.parseInt(crownsField.getText());
            } catch (Exception e) {
                BaseErrorWindow.showMessage("Invalid top points", getStage());
                clearFields();
                return;
            }
        } else {
            crowns = 0;
        }

        final int nuts;
        if (!nutsField.getText().isEmpty()) {
            try {
                nuts = Integer.parseInt(nutsField.getText());
            } catch (Exception e) {
                // A bad nuts value shows the same "Invalid top points" text as a bad crowns value.
                BaseErrorWindow.showMessage("Invalid top points", getStage());
                clearFields();
                return;
            }
        } else {
            nuts = 0;
        }

        final int laurels;
        if (!laurelsField.getText().isEmpty()) {
            try {
                laurels = Integer.parseInt(laurelsField.getText());
            } catch (Exception e) {
                BaseErrorWindow.showMessage("Invalid laurel points", getStage());
                clearFields();
                return;
            }
        } else {
            laurels = 0;
        }

        // Crowns go into top points and nuts into upgrade points. The later setUpgradePoints(nuts)
        // replaces the 0 set just before it, so an empty nuts field still sends 0.
        final Wallet.Builder walletBuilder = Wallet.builder();
        walletBuilder.setMoney(money);
        walletBuilder.setGold(gold);
        walletBuilder.setUpgradePoints(0);
        walletBuilder.setTournamentPoints(tournamentPoints);
        walletBuilder.setTopPoints(crowns);
        walletBuilder.setUpgradePoints(nuts);
        walletBuilder.setLaurelPoints(laurels);

        // Every value is already captured in the builder, so the form is emptied before the
        // request and stays empty while the reply is pending; both callbacks clear it again.
        clearFields();

        GameApp.getInstance()
                .getUserSession()
                .sendMail(uid, walletBuilder.build(), new GuardedTask(getStage()) {
                    @Override
                    public void finish(Packet _packet) {
                        // super.finish runs first, so the base task's handling happens before this
                        // message is shown.
                        super.finish(_packet);
                        BaseErrorWindow.showMessage("Send mail ERROR", AdminRewardWindow.this.getStage());
                        clearFields();
                    }

                    @Override
                    public void onSuccess(Packet _packet) {
                        BaseErrorWindow.showMessage("Mail sended", AdminRewardWindow.this.getStage());
                        clearFields();
                    }
                });


    }

    /**
     * Narrows the stage type to BaseStage so callers can use its methods without a cast. The cast
     * throws ClassCastException if the window sits on another Stage type, and null passes through
     * while the window is detached.
     */
    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }

}

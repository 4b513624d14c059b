/*
 * Shows a confirm dialog for renaming the player. It contains a wrapped prompt and a centred text
 * field that is prefilled with the current display name and capped at maxLength. When the player's
 * exchange count is above zero, it also shows a price row. create supplies the header and button
 * text keys, and getEnteredName returns the raw field text for the caller to check.
 */
package app.ui.profile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.dialog.error.ConfirmDialog;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.chat.counter.Wallet;
import app.player.Player;
import app.schedule.UpgradeTable;

public class RenameDialog extends ConfirmDialog {

    private final ChatInput nameField;

    private RenameDialog(int maxLength, String title, String pos, String neg) {
        super(title, pos, neg);
        final Player player = GameApp.getInstance().getUser();

        // Create the content table.
        final Table contentTable = new Table();
        contentTable.padTop(40.0f);
        contentTable.padLeft(70.0f);
        contentTable.padRight(70.0f);

        // Create the name field.
        nameField = ChatInput.createChatAligned(Align.center);
        nameField.setText(player.getCarState().getDisplayName());
        nameField.setMaxLength(maxLength);

        // Create the label.
        final String renameText = GameAssets.getInstance().getString("L_RENAME_USER");
        final AutoSizeLabel label = AutoSizeLabel.createWithColor(renameText, GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.paletteColor078, 20.0f);
        label.setAlignment(Align.center);
        label.setWrap(true);

        // Get the price.
        final int level = player.getExchangeLimits().getExchangeCount();
        // A rename count of 0 or below gets an empty wallet, and the price row is left out.
        final Wallet tier = level > 0 ? UpgradeTable.highReward.copy().multiply(level) : Wallet.empty();

        // Setup stats.
        final StatBarTable statBarTable = StatBarTable.createRawDefault(RewardStyle.createWithColor(ColorPalette.paletteColor078, 25.0f, 50.0f));
        statBarTable.setStats(tier);

        // Create the label for the price.
        final AutoSizeLabel upgradeLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_UNIT_PRICE") + ":", GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.paletteColor078, 24.0f);

        // Set the content.
        contentTable.add(label).padBottom(30.0f).growX().colspan(2).row();
        contentTable.add(nameField).top().padBottom(30.0f).growX().colspan(2).row();
        // Both price cells use uniformX, so the label and the stat bars get equal widths. The
        // label is pushed right and the bars left, so they meet in the middle.
        if (level > 0) {
            contentTable.add(upgradeLabel).padRight(20.0f).uniformX().right();
            contentTable.add(statBarTable).left().uniformX().row();
        }
        setContent(contentTable);
    }

    public static RenameDialog create(int maxLength) {
        return new RenameDialog(maxLength, "L_RENAME_USER_HEADER", "L_RENAME_YES", "L_RENAME_NO");
    }

    @Override
    public void hide() {
        super.hide();
        // Focus is dropped and the on-screen keyboard is closed only while the dialog still has a
        // stage, so the name field stops taking input.
        if (getStage() != null) {
            getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    /**
     * Returns the text exactly as typed; RenameDialogLauncher does the filtering and length
     * checks.
     */
    public String getEnteredName() {
        return nameField.getText();
    }
}

/*
 * Confirmation dialog for deleting the account, whose positive button stays disabled behind a
 * visible countdown each time the dialog is shown. showInternal resets the counter and starts the
 * Countdown, act feeds frame deltas into it, and each tick callback lowers the number shown on the
 * button until enableConfirm restores the normal label and enables the button. The content is a
 * highlighted attention banner above the instruction text. The negative callback clears the user
 * session, reports the deletion to analytics, allows return on the garage stage and disconnects
 * the renderer, while the positive callback only hides the dialog.
 */
package app.profile.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.GarageStage;
import app.wallet.Analytics;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.Callback;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.util.PatternFormatter;

public class DeleteAccountDialog extends ConfirmDialog {
    /**
     * Number currently shown on the positive button; set back to countdownStart on every show.
     */
    private int countdown;
    /**
     * Wraps the count in parentheses for the button label, so 3 is shown as "(3)".
     */
    private final PatternFormatter formatter = new PatternFormatter("({0})");

    private final int countdownStart;
    private Countdown countdownTimer;

    public DeleteAccountDialog() {
        super("L_PROFILE_MENU_DELETE_ACCOUNT_WINDOW_TITLE", BaseWindow.DialogButton.YES.getLabelKey(), BaseWindow.DialogButton.NO.getLabelKey());

        countdownStart = 5;

        useWideSize();

        countdownTimer = new Countdown(1);
        // Each tick either lowers the shown number or, on the last one, enables the button; see
        // onCountdownTick.
        countdownTimer.setCallback(this::onCountdownTick);

        AutoSizeLabel attentionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PROFILE_MENU_DELETE_ACCOUNT_WINDOW_ATTENTION"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.attentionTextColor, 25);
        // Gives the attention banner its own solid background colour behind the text.
        attentionLabel.getStyle().background = new ShaderDrawable(ColorPalette.attentionBackgroundColor);
        attentionLabel.setAlignment(Align.center);

        Table contentTable = new Table();
        Label instructionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PROFILE_MENU_DELETE_ACCOUNT_WINDOW_TEXT"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.mainTextColor, 33);
        instructionLabel.setAlignment(Align.center);

        contentTable.add(attentionLabel).height(60).growX().row();
        contentTable.add(instructionLabel).expand();

        setContent(contentTable).grow().center();

        setConfirmListener(new ConfirmListener() {
            @Override
            public void onNegative() {
                // The steps run in this order: session cleared, analytics reported, then the stage
                // cast and the renderer disconnect. The cast requires the dialog to sit on a
                // GarageStage; any other stage throws ClassCastException.
                GameApp.getInstance().getUserSession().clearSession();
                Analytics.onAccountDeleted();
                ((GarageStage) DeleteAccountDialog.this.getStage()).setReturnAllowed(true);
                GameApp.getInstance().getRenderer().disconnect();
            }

            @Override
            public void onPositive() {
                DeleteAccountDialog.this.hide();
            }
        });
    }

    /**
     * Callback of countdown timer.
     */
    private void onCountdownTick(Countdown c) {
        // Trace with countdownStart 5: showing sets "(5)", the next four ticks show "(4)", "(3)",
        // "(2)" and "(1)", and the fifth tick finds 1 and enables the button, so it stays locked
        // for five ticks.
        if (countdown == 1) {
            enableConfirm();
        } else {
            countdown--;
            getPositiveButton().getLabel().setText(formatter.formatInt(countdown));
        }
    }

    /**
     * Disable button and restart countdown.
     */
    private void resetCountdown() {
        // Runs on every show, so reopening the dialog locks the button again from the start.
        countdown = countdownStart;
        getPositiveButton().setDisabled(true);
        getPositiveButton().getLabel().setText(formatter.formatInt(countdown));
        countdownTimer.start();
    }

    /**
     * Enable button and stop countdown.
     */
    private void enableConfirm() {
        // The timer is stopped first so no later tick overwrites the restored label.
        countdownTimer.stop();
        getPositiveButton().getLabel().setText(GameAssets.getInstance().getString(BaseWindow.DialogButton.YES.getLabelKey()));
        getPositiveButton().setDisabled(false);
    }

    @Override
    public void showInternal(Callback callback) {
        super.showInternal(callback);
        // The countdown restarts on every show, after the parent's own show logic has run.
        resetCountdown();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The frame delta is fed into the timer here, and the timer's ticks come from these
        // updates.
        if (countdownTimer != null) {
            countdownTimer.update(delta);
        }
    }
}

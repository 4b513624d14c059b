/*
 * Two-button confirm dialog: the static factories pick the label keys, and setConfirmListener
 * wires both buttons and the dismiss path to one ConfirmListener.
 */
package app.ui.dialog.error;

import app.ui.window.ActionButton;
import app.ui.window.BaseWindow;
import app.ui.window.TwoButtonWindow;
import app.ui.widgets2.ClickEventListener;

public class ConfirmDialog extends TwoButtonWindow {
    protected ConfirmDialog(String title, String positiveLabel, String negativeLabel) {
        // The negative label goes first and the positive label second into TwoButtonWindow.
        super(title, negativeLabel, positiveLabel);
    }

    public static ConfirmDialog create(String title, String positiveLabel, String negativeLabel) {
        return new ConfirmDialog(title, positiveLabel, negativeLabel);
    }

    public static ConfirmDialog createOkCancel(String title) {
        return new ConfirmDialog(title, BaseWindow.DialogButton.OK.getLabelKey(), BaseWindow.DialogButton.CANCEL.getLabelKey());
    }

    public static ConfirmDialog createYesNo(String title) {
        return new ConfirmDialog(title, BaseWindow.DialogButton.YES.getLabelKey(), BaseWindow.DialogButton.NO.getLabelKey());
    }

    public ActionButton getPositiveButton() {
        return getRightButton();
    }

    public ActionButton getNegativeButton() {
        return getLeftButton();
    }

    /**
     * Clears each button's earlier click handlers first, so calling this again replaces the wiring
     * instead of stacking it. The same listener also receives dismiss events. A left-button click
     * calls onPositive and a right-button click calls onNegative.
     */
    public void setConfirmListener(ConfirmListener listener) {
        super.setDismissListener(listener);
        ActionButton leftButton = getLeftButton();
        leftButton.clearEvents();
        getRightButton().clearEvents();
        getLeftButton().register((ClickEventListener) event -> listener.onPositive());
        getRightButton().register((ClickEventListener) event -> listener.onNegative());
    }

    public interface ConfirmListener extends BaseWindow.DismissListener {
        void onPositive();

        void onNegative();
    }
}

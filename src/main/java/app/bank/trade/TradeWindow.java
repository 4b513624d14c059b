/*
 * Base confirmation dialog that remembers which bank item it is confirming; the target stays null
 * until setTarget is called.
 */
package app.bank.trade;

import app.shop.BankItemData;
import app.ui.dialog.error.ConfirmDialog;

public class TradeWindow<T extends BankItemData>  extends ConfirmDialog {
    private T target;
    protected TradeWindow(String header, String yesButton, String noButton) {
        super(header, yesButton, noButton);
    }

    public T getTarget() {
        return this.target;
    }

    public void setTarget(T target) {
        this.target = target;
    }
}

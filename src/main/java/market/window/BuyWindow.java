/*
 * Wraps a BuyWindowContent in a confirm dialog with buy and cancel buttons, and disables the buy
 * button when the player cannot afford a single unit.
 */
package market.window;

import app.GameApp;
import app.net.market.MarketListing;
import app.ui.window.BaseWindow.DialogButton;
import app.ui.dialog.error.ConfirmDialog;

/**
 * Purchase window for item from market.
 */
public class BuyWindow extends ConfirmDialog {
    private BuyWindowContent content;

    private BuyWindow(String title, String positiveKey, String negativeKey) {
        super(title, positiveKey, negativeKey);

        this.content = new BuyWindowContent();

        setContent(content);
    }

    public static BuyWindow create() {
        return (BuyWindow) new BuyWindow(
                "L_MARKET_BUY_WINDOW_TITLE",
                DialogButton.BUY.getLabelKey(),
                DialogButton.CANCEL.getLabelKey()).useWideSize();
    }

    public int getQuantity() {
        return content.getQuantity();
    }

    public void setItem(MarketListing item) {
        // An affordable count of zero or less disables the positive button; the content still
        // raises its spinner limit to 1 in that case, so the spinner alone does not stop the
        // purchase.
        int affordCount = GameApp.getInstance().getUser().getStorage().
                affordableCount(item.getPriceValue());
        getPositiveButton().setDisabled(affordCount <= 0);
        content.setItem(item);
    }

}

/*
 * Wraps a SellWindowContent in a confirm dialog with sell and cancel buttons; the quantity and the
 * listing pass straight through to the content.
 */
package market.window;

import app.net.market.MarketListing;
import app.ui.window.BaseWindow.DialogButton;
import app.ui.dialog.error.ConfirmDialog;

/**
 * Sale window for item to market.
 */
public class SellWindow extends ConfirmDialog {
    private SellWindowContent content;

    private SellWindow(String title, String positiveKey, String negativeKey) {
        super(title, positiveKey, negativeKey);

        this.content = new SellWindowContent();

        setContent(content);
    }

    public static SellWindow create() {
        // The useWideSize result is cast back to SellWindow; a ClassCastException follows if it
        // returns another type.
        return (SellWindow) new SellWindow(
                "L_MARKET_SELL_WINDOW_TITLE",
                DialogButton.SELL.getLabelKey(),
                DialogButton.CANCEL.getLabelKey()).useWideSize();
    }

    public int getQuantity() {
        return content.getQuantity();
    }

    public void setItem(MarketListing item) {
        content.setItem(item);
    }
}

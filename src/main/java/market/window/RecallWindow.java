/*
 * Wraps a RecallWindowContent in a confirm dialog with recall and cancel buttons, passing the
 * chosen quantity and the listing through to the content.
 */
package market.window;

import app.net.market.MarketListing;
import app.ui.window.BaseWindow.DialogButton;
import app.ui.dialog.error.ConfirmDialog;

/**
 * Recall window for a market lot.
 */
public class RecallWindow extends ConfirmDialog {
    private RecallWindowContent content;

    private RecallWindow(String title, String positiveKey, String negativeKey) {
        super(title, positiveKey, negativeKey);

        this.content = new RecallWindowContent();

        setContent(content);
    }

    public static RecallWindow create() {
        // The result of useWideSize is cast back to RecallWindow, which throws ClassCastException
        // unless that call returns a RecallWindow.
        return (RecallWindow) new RecallWindow(
                "L_MARKET_RECALL_WINDOW_TITLE",
                DialogButton.RECALL.getLabelKey(),
                DialogButton.CANCEL.getLabelKey()).useWideSize();
    }

    public int getQuantity() {
        return content.getQuantity();
    }

    public void setItem(MarketListing item) {
        content.setItem(item);
    }

}

/*
 * Links the bank's card lists and trade panels to the window's SelectionListener. Cards and panels
 * report a chosen item or a cancel here, and the controller forwards it to the listener only while
 * the window is interactive for that listener. It then updates the window and calls finishLoading,
 * which changes list scrolling through the window. markLoading sets the loading flag before the
 * window is shown.
 */
package app.bank.ui;

import app.shop.BankItemData;
import app.shop.ExchangeItem;
import app.shop.ShopItem;

public class BankController {

    /**
     * Set by markLoading when the window starts showing, and read through isLoading.
     */
    private boolean loading;

    private final BankWindow window;

    public BankController(final BankWindow window) {
        this.window = window;
    }

    /**
     * Returns false when there is no window. Otherwise it asks the window whether it is
     * interactive for its current selection listener, so results are dropped while it isn't.
     */
    private boolean isBankClosable() {
        return window == null ? false : window.isInteractive(window.selectionListener);
    }

    public boolean isLoading() {
        return loading;
    }

    public void hideLoading() {
        window.setListScrolling(true);
        loading = false;
    }


    /**
     * Dispatches by runtime type: a ShopItem goes to onItemSelected and an ExchangeItem to
     * onCardSelected. Data of neither type reaches no listener, but the window is still updated
     * and finishLoading still runs.
     */
    public void handleResult(BankItemData data) {
        if (data instanceof ShopItem) {
            if (isBankClosable())
                window.selectionListener.onItemSelected((ShopItem) data);
        }
        if (data instanceof ExchangeItem) {
            if (isBankClosable())
                window.selectionListener.onCardSelected((ExchangeItem)data);
        }
        window.update();
        finishLoading();
    }

    /**
     * Forwards the cancel under the same interactivity check as results, then runs finishLoading
     * whether or not the listener was called.
     */
    public void handleCancel() {
        if (isBankClosable())
           window.selectionListener.onCancel();
        finishLoading();
    }

    public void requestOpen() {
        window.openBank();
    }

    public void markLoading() {
        this.loading = true;
    }

    public void showItem(BankItemData data) {
        window.showItem(data);
    }

    public void finishLoading() {
        window.setListScrolling(false);
        loading = true;
    }
}

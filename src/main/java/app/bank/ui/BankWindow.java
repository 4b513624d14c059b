/*
 * Bank overlay screen with a category bar beside a scrolling category content area; it owns one
 * BankController shared by the card lists and three trade panels. setData feeds a catalog into the
 * content, rebuilds the bar from the non-empty categories and refreshes the cards. Picking a card
 * leads to showItem, which opens the exchange panel or one of two purchase panels. Each panel's
 * confirm listener reports back to the controller, which forwards the result to the
 * SelectionListener. Event-bus handlers cancel on a bank history message and refresh on user
 * updates while the window is shown.
 */
package app.bank.ui;

import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.bank.trade.BuyCarWindow;
import app.bank.trade.ExchangeWindow;
import app.bank.trade.MakePurchaseWindow;
import app.bank.trade.TradeWindow;
import app.core.game.screen.menu.BaseScreen;
import app.messages.Common.Category;
import app.shop.BankItemData;
import app.shop.ExchangeItem;
import app.shop.ShopCatalog;
import app.shop.ShopItem;
import app.stage.HubScreen;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.Callback;
import events.payload.typed.EffectPayload;
import events.payload.typed.SimpleTypedPayload;
import lobby.net.messages.BankHistoryMessage;
import lobby.net.messages.UserUpdateEvent;

import net.engio.mbassy.listener.Handler;

public class BankWindow extends BaseScreen<HubScreen> implements Disposable {

    /**
     * Built by a field initializer, so it exists before the constructor creates CategoryContent,
     * which passes it to every card list.
     */
    private final BankController controller = new BankController(this);

    /**
     * Gets this window so a click can switch the content through the public categoryContent field.
     */
    private CategoryBar categoryBar = new CategoryBar(this);
    public final CategoryContent categoryContent;

    private ExchangeWindow detailPanel;
    private MakePurchaseWindow secondaryPanel;
    private BuyCarWindow primaryPanel;

    /**
     * Package-private so BankController can call it directly; it stays null until
     * setSelectionListener runs.
     */
    SelectionListener selectionListener;

    public BankWindow(HubScreen parent) {
        super(parent, false);
        addGarageBackground();
        contentTable.add(categoryBar).expandY().top().width(350f);
        categoryContent = new CategoryContent(controller);
        contentTable.add(categoryContent).grow().row();

        initDetailPanels();
    }

    @Override
    public void hideAnimated(final Callback callback) {
        super.hideAnimated(callback);
    }

    @Override
    public void showAnimated(final Callback callback) {
        // The loading flag is set before the show animation starts.
        controller.markLoading();
        super.showAnimated(callback);
    }

    /**
     * Each panel gets its own DialogCallback, so a confirm result always reports the target item
     * of the panel that was answered.
     */
    public void initDetailPanels() {
        detailPanel = ExchangeWindow.create();
        detailPanel.setConfirmListener(new DialogCallback(controller, detailPanel));

        secondaryPanel = MakePurchaseWindow.create();
        secondaryPanel.setConfirmListener(new DialogCallback(controller, secondaryPanel));

        primaryPanel = BuyCarWindow.create();
        primaryPanel.setConfirmListener(new DialogCallback(controller, primaryPanel));
    }

    public Category getSelectedCategory() {
        return categoryBar.getSelectedCategory();
    }

    public void setListScrolling(boolean allow) {
        categoryContent.setFlickScroll(allow);
    }

    public void openBank() {
        // Posts a payload carrying this window on the app event bus; now() delivers it
        // synchronously.
        GameApp.getInstance().getEventBus().post(new SimpleTypedPayload(this)).now();
    }

    @Override
    public void dispose() {
        super.dispose();
        categoryContent.dispose();
    }

    /**
     * Order matters: the lists must hold the new items before rebuild asks which categories are
     * empty, and update then refreshes the cards just built.
     */
    public void setData(ShopCatalog bankData) {
        categoryContent.setBankData(bankData);
        categoryBar.rebuild(categoryContent);
        update();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        // The listener serves both as the base screen callbacks and as the receiver of controller
        // results.
        super.setScreenCallbacks(selectionListener);
        this.selectionListener = selectionListener;
    }

    /**
     * Applied the next time the bar is rebuilt, which happens in setData.
     */
    public void setPreferredCategory(Category category) {
        categoryBar.setPreferredCategory(category);
    }

    /**
     * An ExchangeItem opens the exchange panel. A ShopItem opens the car purchase panel when
     * isAutoUnlocked is true and the general purchase panel otherwise. Any other data opens
     * nothing.
     */
    public void showItem(BankItemData data) {
        if (data instanceof app.shop.ExchangeItem) {
            detailPanel.bindItem((app.shop.ExchangeItem)data);
            detailPanel.showOnStage(getStage());
        }
        if (data instanceof ShopItem) {
            ShopItem item = (ShopItem)data;
            if (item.isAutoUnlocked()) {
                primaryPanel.bindItem(item);
                primaryPanel.showOnStage(getStage());
            }
            else {
                secondaryPanel.bindItem(item);
                secondaryPanel.showOnStage(getStage());
            }
        }
    }

    @Handler
    public void onBankHistory(BankHistoryMessage message) {
        // A bank history message ends the current flow as a cancel through the controller.
        controller.handleCancel();
    }

    @Handler
    public void onUserEvent(UserUpdateEvent events) {
        // Skips the card refresh while the window is not shown.
        if (isShown()) {
            update();
        }
    }

    @Handler
    public void onPurchaseUpdateEvent(EffectPayload event) {
    }

    public void update() {
        categoryContent.update();
    }

    /**
     * Confirm listener that ties one trade panel to the shared controller.
     */
    private static class DialogCallback implements ConfirmDialog.ConfirmListener {

        private final BankController controller;
        private final TradeWindow detailPanel;

        public DialogCallback(BankController controller, TradeWindow detailPanel) {
            this.controller = controller;
            this.detailPanel = detailPanel;
        }

        @Override
        public void onNegative() {
            // The negative button hands the panel's target to the controller as the result, then
            // hides the panel. The positive button only hides it.
            controller.handleResult(detailPanel.getTarget());
            detailPanel.hide();
        }

        @Override
        public void onDismiss() {
            // Dismissing calls no listener method and only runs finishLoading.
            controller.finishLoading();
        }

        @Override
        public void onPositive() {
            detailPanel.hide();
        }
    }

    /**
     * Callbacks the host implements to receive a chosen shop item, a chosen exchange card or a
     * cancel.
     */
    public abstract static class SelectionListener extends BaseScreen.EmptyCallbacks {
        public abstract void onItemSelected(ShopItem specs);
        public abstract void onCardSelected(ExchangeItem item);
        public abstract void onCancel();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }
}

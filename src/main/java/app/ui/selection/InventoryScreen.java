/*
 * Shows the inventory as a full screen with a category bar, a grid of per-category panels, an
 * action row and an info panel, all fed by one InventoryModel. Methods marked with the event bus's
 * @Handler annotation react to category choices, selection events and action objects. They open
 * lootboxes, show lootbox info, open market sell orders, and confirm sell or drop. Each category
 * is reloaded only when the user inventory's modification count differs from the one recorded at
 * its last load. Sell and drop end in the model's commitSelection or useSelectedItems, which
 * contact the server and remove stacks locally.
 */
package app.ui.selection;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.ui.popup.QuantityWindow;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.menu.BackgroundFrame;
import app.ui.menu.ButtonId;
import app.core.game.screen.menu.BaseScreen;
import ui.garage.inventory.action.DropAction;
import ui.garage.inventory.action.CraftAction;
import ui.garage.inventory.action.InfoAction;
import ui.garage.inventory.action.MarketAction;
import ui.garage.inventory.action.OpenAction;
import ui.garage.inventory.action.SellAction;
import app.ui.mail.filter.FilterMenu;
import game.app.client.ui.screens.garage.inventory.slot.ItemCountSlot;
import ui.garage.inventory.slot.ItemSlot;
import ui.garage.inventory.slot.SlotState;
import ui.garage.inventory.widget.InventoryPanel;
import ui.garage.inventory.widget.InventoryToggleRow;
import stockmarket.api.Response;
import stockmarket.api.impl.StockMarketApiImpl;
import app.ui.stockmarket.NotificationHelper;
import ui.stockmarket.order.BuyOrderDialog;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.chat.counter.Wallet;
import app.inventory.Inventory;
import app.inventory.ItemKey;
import app.inventory.ItemStack;
import app.lootbox.LootBoxStore;
import app.market2.MarketSlotView;
import app.market2.StockMarketSlot;
import app.registry.SettingsCache;
import app.messages.HeaderInfo;
import app.messages.ItemTypes;
import app.error.GameException;
import net.ixvevel.Packet;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import com.google.protobuf.InvalidProtocolBufferException;
import net.engio.mbassy.listener.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InventoryScreen extends BaseScreen {

    @Override
    public boolean isOverlay() {
        return false;
    }

    private final Table topBar = new Table();
    private final InventoryModel inventory = new InventoryModel();
    /**
     * Holds one panel per group. It is created in init, so code that uses it needs init to have
     * run.
     */
    private PanelSwitcher inventoryGrid;
    private InventoryPanel infoPanel;

    private InventoryToggleRow actionBar;
    private Sound buySound;

    private Sound clickSound;
    private BuyOrderDialog stockMarketWindow;

    /**
     * Throttles the click sound. It is cleared when a click plays and set back in act.
     */
    private boolean soundReady = true;

    private final FilterMenu categoryBar = new FilterMenu();

    /**
     * Per group, the inventory modification count captured at its last load. A missing entry
     * forces a load.
     */
    private Map<InventoryModel.ItemGroup, Integer> lastRefreshTimes = new HashMap<>();

    public InventoryScreen(HubScreen stage) {
        super(stage);
    }


    @Override
    public void showAnimated(Callback callback) {
        // Clearing running actions first keeps an unfinished hide fade from fighting the fade-in
        // from alpha 0 to 1 over 0.2 seconds.
        clearActions();
        super.showAnimated(callback);
        setAlpha(0f);
        addAction(Actions.alpha(1f, 0.2f));
    }

    @Override
    public void hideAnimated(Callback callback) {
        // Clears any running fade, then fades to transparent over 0.2 seconds.
        clearActions();
        super.hideAnimated(callback);
        addAction(Actions.alpha(0f, 0.2f));
    }

    @Override
    public void setCallbacks(BaseScreen.ScreenCallbacks args) {
        super.setCallbacks(args);
    }


    @Override
    public void act(float delta) {
        if (!isClosed()) return;
        super.act(delta);
        soundReady = true;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Nothing to dispose if init never created the grid. Otherwise each panel item's widget
        // that is Disposable is disposed, for every group.
        if (inventoryGrid == null) return;
        for (InventoryModel.ItemGroup group : InventoryModel.ItemGroup.values()) {
            Iterator iterator = inventoryGrid.panelFor(group).getItems().iterator();
            while (iterator.hasNext()) {
                Actor widget = ((SelectableItem) iterator.next()).getWidget();
                if (widget instanceof Disposable) {
                    ((Disposable) widget).dispose();
                }
            }
        }
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Re-checks the category that was shown before, which reloads it only if the inventory
        // changed while the screen was away. The bottom button bar is then reset to back, bank and
        // car info.
        if (inventory.getCurrentGroup() != null) {
            refreshCategory(inventory.getCurrentGroup());
        }
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
    }

    // Reloads the group only if the user's inventory changed since it was last loaded.
    private void refreshCategory(InventoryModel.ItemGroup group) {
        Inventory userInventory = GameApp.getInstance().getUser().getInventory();
        Integer version = lastRefreshTimes.get(group);
        if (version == null || !userInventory.isCurrentVersion(version)) {
            // The model is cleared before the panel is reset, and the panel is refreshed only
            // after loadGroup fills the model, so the panel rebuilds from the new list.
            inventory.clearGroup(group);
            inventoryGrid.resetPanel(group);
            inventory.loadGroup(group);
            inventoryGrid.refreshPanel(group);
            // Records the count after loading. A group loaded at count 7 is skipped on later
            // refreshes while isCurrentVersion(7) holds.
            lastRefreshTimes.put(group, userInventory.getModCount());
        }
    }

    /**
     * Shows the group's panel, refreshes its data if stale, and resets the action row.
     */
    private void reloadCategory(InventoryModel.ItemGroup group) {
        inventoryGrid.switchTo(group);
        refreshCategory(group);
        actionBar.reset();
    }

    /**
     * Builds the widgets on the shared model: grid and info panel, sounds, the top bar with a
     * faint divider, action row and info panel, and the content area under the category bar. ALL
     * is selected last.
     */
    public void init() {
        if (isClosed()) return;
        inventoryGrid = new PanelSwitcher(getStage(), inventory);
        infoPanel = new InventoryPanel(inventory);

        Table content = new Table();
        content.addActorAt(0, new BackgroundFrame(new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("bg_gradient_sqare"))));
        buySound = GameApp.getInstance().getSound("sounds/buy.mp3");
        clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");

        actionBar = new InventoryToggleRow(inventory);

        SafeImage divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor111));
        divider.setAlpha(0.1f);

        topBar.addActorAt(0, new BackgroundFrame(new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("h_gradient"))));
        topBar.add(divider).growX().height(3f).colspan(2).row();
        topBar.add(actionBar).padLeft(40).expandY().left();
        topBar.add(infoPanel).expand().right().padRight(40);

        addActor(topBar);

        content.add(inventoryGrid).padTop(15f).padBottom(140f).padRight(22f).grow().row();

        contentTable.padLeft(0f).padRight(0f);
        contentTable.add(categoryBar).padLeft(20f).padRight(20f).height(80f).growX().row();
        contentTable.add(content).grow().row();

        categoryBar.select(InventoryModel.ItemGroup.ALL);
        close();
    }


    @Override
    public void layout() {
        super.layout();
        // The top bar is added as a loose actor rather than a table cell, so it is resized here on
        // each layout to the parent's width and a fixed height of 140.
        topBar.setSize(getParent().getWidth(), 140f);
    }

    @Handler
    public void onCraft(CraftAction action) {
        throw null;
    }

    @Handler
    public void onDrop(DropAction action) {
        // With nothing selected, drop does nothing. A single stack holding more than one item asks
        // for a quantity; any other selection asks to drop it all, showing the summed value.
        if (inventory.getSelection().size == 0) return;
        if (inventory.getSelection().size == 1 && inventory.getSelection().get(0).getCount() > 1) {
            showSingleItemConfirm("L_CONFITM_DROP_TITLE",
                    BaseWindow.DialogButton.DROP.getLabelKey());
        } else {
            showSellConfirm("L_CONFITM_DROP_TITLE",
                    "L_CONFIRM_MESSAGE_DROP");
        }
    }

    @Handler
    public void onGroupSelected(InventoryModel.ItemGroup group) {
        reloadCategory(group);
    }

    @Handler
    public void onInfo(InfoAction action) {
        // Finds the lootbox store by the key's level and posts a SlotState for its variant to the
        // stage.
        LootBoxStore lootbox = GameApp.getInstance().getUser().getInventory().getLootbox(action.getItem().getLevel());
        SlotState event = new SlotState(lootbox.getKey().getVariant(), true);
        getStage().postEvent(event);
    }

    @Handler
    public void onMarket(MarketAction action) {
        // Blocks the stage with an overlay until the market slot for the listing arrives. The
        // response body is a StockSlotMsg that fills a new StockMarketSlot before the order dialog
        // opens with quantity 1.
        getStage().showOverlay(null);
        GameApp.getInstance().getUserSession().requestMarketSlot(action.getListing().getSlotId(), new GuardedTask(getStage()) {
            @Override
            public void onSuccess(Packet response) {
                // The overlay is hidden before parsing, so it is cleared even when the body fails
                // to parse.
                InventoryScreen.this.getStage().hideOverlay();
                byte[] data = response.readBytes();
                try {
                    HeaderInfo.StockSlotMsg requestedSlot = HeaderInfo.StockSlotMsg.parseFrom(data);

                    StockMarketSlot slot = new StockMarketSlot(action.getListing());
                    slot.readFrom(requestedSlot);
                    stockMarketWindow = new BuyOrderDialog();
                    stockMarketWindow.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onNegative() {

                            // The negative callback performs the sale: it sends a sell order for
                            // the chosen quantity and price, and the notification text depends on
                            // the response passed to showResult.
                            MarketSlotView item = stockMarketWindow.getItem();
                            int quantity = stockMarketWindow.getQuantity();
                            int price = stockMarketWindow.getPrice();
                            int count = inventory.getSelection().first().getCount();

                            StockMarketApiImpl impl = new StockMarketApiImpl(InventoryScreen.this.getStage());
                            impl.sellStock(item.getSlotId(), quantity, price, response -> showResult(response));

                            stockMarketWindow.hide();
                            // The local update runs right after sellStock is called, apart from
                            // its result callback. With count 3 and quantity 3 the selection is
                            // consumed. With count 5 and quantity 2, reduceSelectedCount(0) only
                            // publishes ItemSelectedEvent, so onUpdate resyncs the price header.
                            if (count <= quantity) inventory.consumeSelection();
                            if (count > quantity) inventory.reduceSelectedCount(0);
                        }

                        private void showResult(Response response) {
                            if (response.isReady()) {
                                NotificationHelper.show(InventoryScreen.this.getStage(), GameAssets.getInstance().getString("L_STOCKMARKET_SELL_SUCCESS"));
                            } else {
                                NotificationHelper.show(InventoryScreen.this.getStage(), GameAssets.getInstance().getString("L_STOCKMARKET_SELL_FAIL"));
                            }
                        }

                        @Override
                        public void onPositive() {
                            stockMarketWindow.hide();
                        }
                    });
                    stockMarketWindow.setItem(slot);
                    stockMarketWindow.setQuantity(1);
                    stockMarketWindow.updateTotals();
                    stockMarketWindow.showOnStage(InventoryScreen.this.getStage());
                } catch (InvalidProtocolBufferException e) {
                    // A body that does not parse as StockSlotMsg is reported to the stage, and no
                    // dialog opens.
                    InventoryScreen.this.getStage().reportError(e);
                }
            }
        });
    }

    @Handler
    public void onOpen(OpenAction action) {
        // The action carries a lootbox key, a stack (as built for car keys), or both; each part
        // that is present is handled.
        ItemKey item = action.getItem();
        ItemStack detail = action.getDetail();
        if (item != null) {
            int lootboxCount = GameApp.getInstance().getUser().getInventory().countItems(ItemTypes.ItemType.IT_LOOTBOX, item.getLevel());
            LootBoxStore lootbox = GameApp.getInstance().getUser().getInventory().getLootbox(item.getLevel());
            // With fewer than 5 boxes of that level, one is opened directly. From 5 upward, a
            // quantity window capped by the maxOpenedLootBox setting asks how many to open.
            if (lootboxCount < 5) {
                ItemCountSlot event = new ItemCountSlot(lootbox.getKey(), 1);
                getStage().postEvent(event);
            } else {
                QuantityWindow dialog = QuantityWindow.create("L_INVENTORY_ACTION_WINDOWS_OPEN", BaseWindow.DialogButton.OK.getLabelKey());
                dialog.setItemLimited(inventory.getSelection().get(0), SettingsCache.getSetting("maxOpenedLootBox").getIntValue());
                AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor108, 30f);
                dialog.setPreviewContent(new AutoSizeLabel(GameAssets.getInstance().getString("L_INVENTORY_ACTION_WINDOWS_SPECIFY_QUANTITY"), style));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        dialog.hide();
                        // Fetches the store again at confirmation, so the key reflects the
                        // inventory at that moment.
                        LootBoxStore newLootbox = GameApp.getInstance().getUser().getInventory().getLootbox(item.getLevel());
                        ItemCountSlot event = new ItemCountSlot(newLootbox.getKey(), dialog.getCount());
                        getStage().postEvent(event);
                    }

                    @Override
                    public void onPositive() {
                        dialog.hide();
                    }
                });
                dialog.showOnStage(getStage());
            }
        }
        if (detail != null) {
            ItemSlot event = new ItemSlot(detail);
            getStage().postEvent(event);
        }
    }

    @Handler
    public void onUpdate(InventoryModel.ItemSelectedEvent e) {
        // A partial use or sale leaves the selection as it is, so only the price header is
        // resynced.
        infoPanel.syncPriceHeader();
    }


    @Handler
    public void onSelect(InventoryModel.SelectionChangedEvent event) {
        // Plays the click only while soundReady is set. Several selection events before act sets
        // it back give a single click.
        infoPanel.update();
        Sound sound = clickSound;
        if (sound != null && soundReady) {
            soundReady = false;
            sound.play();
        }
    }

    @Handler
    public void onSelectionToggle(InventoryModel.SelectionToggleEvent event) {
        // Same panel refresh and shared click throttle as onSelect, here for the selection toggle.
        infoPanel.update();
        Sound sound = clickSound;
        if (sound != null && soundReady) {
            soundReady = false;
            sound.play();
        }
    }

    @Handler
    public void onSell(SellAction action) {
        // Same branching as onDrop, with the sell texts.
        if (inventory.getSelection().size == 0) return;
        if (inventory.getSelection().size == 1 && inventory.getSelection().get(0).getCount() > 1) {
            showSingleItemConfirm("L_CONFIRM_SELL_TITLE", BaseWindow.DialogButton.SELL.getLabelKey());
        } else {
            showSellConfirm("L_CONFIRM_SELL_TITLE", "L_CONFIRM_MESSAGE_SELL");
        }
    }

    private void showSellConfirm(String title, String message) {
        // Sums the counts and total values of the whole selection; stacks of 3 and 2 give quantity
        // 5 in the message. An empty summed wallet shows only the message and a question mark.
        // Otherwise the summed reward appears in a one-row stat bar.
        Array<ItemStack> selection = inventory.getSelection();
        Wallet summed = Wallet.of(0, 0);
        int quantity = 0;
        for (ItemStack item : selection) {
            quantity += item.getCount();
            summed.add(item.getTotalValue());
        }
        boolean free = summed.isEmpty();
        ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(title).useWideSize();
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getRubikRegularFont();
        style.fontColor = ColorPalette.paletteColor078;
        style.baseSize = 35f;
        AutoSizeLabel singleItem = AutoSizeLabel.createWithStyle(String.format(GameAssets.getInstance().getString(message), quantity, GameUtils.getConfirmMessage(quantity)), style);
        AutoSizeLabel question = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_QUESTIONMARK"), style);
        Table table = new Table();
        if (free) {
            table.add(singleItem);
            table.add(question).left();
        } else {
            RewardStyle rewardStyle = RewardStyle.createDarkStyle();
            rewardStyle.setCellSize(42f);
            rewardStyle.height = 34f;

            StatBarTable statBarTable = StatBarTable.createRawDefault(rewardStyle);
            statBarTable.setAutoWidth(false);
            statBarTable.setAlign(Align.center);
            statBarTable.setGrid(5, 1, true);
            statBarTable.setStats(summed);

            table.add(singleItem).padTop(30f).colspan(2).row();
            table.add(statBarTable).padTop(30f).right();
            table.add(question).padTop(30f).left();
        }
        dialog.setContent(table);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // The negative callback is the confirm path. It plays the buy sound and commits
                // the whole selection, showing any GameException on the stage.
                dialog.hide();
                try {
                    if (buySound != null) buySound.play();
                    inventory.commitSelection();
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(getStage());
    }

    private void showSingleItemConfirm(String title, String message) {
        // Offers a quantity for the first selected stack. Confirming passes the chosen count to
        // useSelectedItems, which commits the whole selection when the count covers the stack.
        QuantityWindow dialog = QuantityWindow.create(title, message);
        dialog.setItem(inventory.getSelection().get(0));
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                try {
                    inventory.useSelectedItems(dialog.getCount());
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(getStage());
    }
}

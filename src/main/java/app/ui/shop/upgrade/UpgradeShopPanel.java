/*
 * Runs the upgrade shop panel for one car and one slot: a sliding content table with two tabs and
 * a part list, an action button row, a stats side panel and a torque graph. A selected part is
 * stored in a DynoCache session, and the graph shows the car's curve before (left) and after
 * refreshState (right). Buy, install and uninstall clear the slot's session entry, call the user
 * session, re-read the car from the garage, then reload the list, price, selection and graph; sell
 * clears the entry, calls the session and reloads the list and price without re-reading the car.
 * setOwner and setSlot come before open, which creates or rebinds the session and resets the view.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.error.GameException;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.inventory.ItemKey2;
import app.messages.ItemTypes;
import app.stage.BaseStage;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.option.OptionButton;
import app.ui.option.OptionGroup;
import app.ui.window.BaseWindow.DialogButton;
import app.util.Callbacks;
import app.util.PatternFormatter;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.UpgradeTier;
import net.ixvevel.Packet;
import ui.dialog.panel.ShopConfirmWindow;
import ui.dialog.panel.UnpackWindow;
import ui.dialog.panel.UpgradeSellWindow;

public class UpgradeShopPanel extends Table implements CarSetupProvider, Disposable {

    /**
     * onItemChanged receives the current selection (or null) and whether it matches the part
     * installed in the slot. onSidePanelToggled fires on every side-panel fade request, even one
     * that leaves the panel unchanged.
     */
    public interface PanelListener {
        void onItemChanged(PartUpgrade selection, boolean matchesInstalled);

        void onSidePanelToggled(boolean visible);
    }

    // --- FIELDS ---
    private PartUpgrade selected;
    private PanelListener listener;
    /**
     * Holds pending per-slot choices for the owner car. It is created on the first open, then
     * pointed at the owner again on later opens and after each change to the car.
     */
    private DynoCache session;
    private Car owner;
    private SlotType slot;

    /**
     * Height of contentTable; slideContentOut moves it down by exactly this much to hide it.
     */
    public final float panelHeight = 333f;
    public final float animDuration = 0.2f;
    /**
     * Set to true by open and back to false by hideAnimated.
     */
    private boolean open = false;

    // --- UI ---
    private PatternFormatter formatter;
    private OptionGroup tabs;
    private OptionButton priceLabel;

    private UpgradeButtonMenu actionMenu;
    private TuningPanel inventoryView;
    private TorqueGraphPanel infoPanel;
    private UpgradeStatsPanel sidePanel;

    private Table contentTable;

    private ShopConfirmWindow buyDialog;
    private UpgradeSellWindow sellDialog;
    private UnpackWindow unpackDialog;

    public UpgradeShopPanel() {
        GameAssets assets = GameAssets.getInstance();

        formatter = new PatternFormatter(assets.getString("L_UPGRADE_SHOP_TAB_INVENTORY"));

        tabs = OptionGroup.createDefault();
        tabs.setOptions(assets.getString("L_UPGRADE_SHOP_TAB_MAGAZINE"), formatter.formatInt(0).toString());
        // The second tab button also serves as the price label, and setPriceText rewrites its text
        // through formatter.
        priceLabel = (OptionButton) tabs.getButtons().get(1);
        actionMenu = new UpgradeButtonMenu();
        inventoryView = new TuningPanel(this);
        contentTable = new Table();
        contentTable.add(tabs).height(80f).padLeft(20f).expandX().left().row();
        contentTable.add(inventoryView).grow();

        // Added as a free actor rather than a cell, so layout places it by hand in contentTable's
        // coordinates and it moves with the slide.
        contentTable.addActor(actionMenu);
        addActor(contentTable);
        infoPanel = new TorqueGraphPanel();
        sidePanel = new UpgradeStatsPanel(this);
        addActor(sidePanel);
        addActor(infoPanel);

        buyDialog = (ShopConfirmWindow) new ShopConfirmWindow("L_SHOP_STAGE_CONFIRM_TITLE", DialogButton.BUY.getLabelKey(), DialogButton.CANCEL.getLabelKey()).useMediumSize();

        sellDialog = (UpgradeSellWindow) new UpgradeSellWindow("L_SALE_MENU_CONFIRM_TITLE", DialogButton.SELL.getLabelKey(), DialogButton.CANCEL.getLabelKey()).useMediumSize();
        unpackDialog = (UnpackWindow) new UnpackWindow("L_INVENTORY_MENU_CONFIRM_UNPACK_TITLE", DialogButton.OK.getLabelKey(), DialogButton.CANCEL.getLabelKey()).useMediumSize();

        // The side panel starts hidden at once, with zero alpha.
        fadeSidePanelOut(0);
        bindListeners();
    }

    private void bindListeners() {
        tabs.setListener(this::onTabChanged);

        inventoryView.setListener(this::onItemSelected);
        actionMenu.setListener(new UpgradeButtonMenu.UpgradeListener() {
            @Override
            public void onBuy() {
                purchase();
            }

            @Override
            public void onSell() {
                sellItem();
            }

            @Override
            public void onShowGraph() {
                if (infoPanel.isVisible()) {
                    hideDetail();
                } else {
                    showDetail();
                }
            }

            @Override
            public void onInstall() {
                confirmUnpack();
            }

            @Override
            public void onUninstall() {
                uninstallItem();
            }
        });
    }

    /**
     * level and type are captured before the dialog opens, so the request uses the part that was
     * selected when Buy was pressed. In these dialogs onNegative performs the action and
     * onPositive only closes; the sell and unpack dialogs use the same mapping.
     */
    private void purchase() {
        if (selected == null) return;

        final BaseStage stage = (BaseStage) getStage();
        final int level = selected.getLevel();
        final ItemTypes.ItemType type = selected.getType();

        buyDialog.refresh(selected.getOwnerPart());
        buyDialog.showOnStage(stage);
        buyDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                buyDialog.hide();
                // The overlay stays up until the reply arrives. It is removed in the finally
                // block, or in the catch below if buyItem throws straight away.
                stage.showOverlay(null);

                try {
                    GameApp.getInstance().getUserSession().buyItem(level, type, new GuardedTask(stage) {
                        @Override
                        public void onSuccess(Packet input) {
                            try {
                                PartUpgrade newPart = GameApp.getInstance().getUserSession().parseUpgrade(input);

                                session.removeEntry(slot);

                                Car car = UpgradeShopPanel.this.owner;
                                // The bought part is installed into slot at once, and the car is
                                // then re-read so every later call sees it.
                                GameApp.getInstance().getUserSession().installItem(car.getId(), newPart.getKey(), slot, stage);
                                // applyPlayer replaced the garage's cars: the one with the part is read again
                                car = UpgradeShopPanel.this.owner = GameApp.getInstance().getUser().getGarage().getCar(car.getId());
                                session.setEngine(car);
                                inventoryView.loadCompatibleParts(car, slot);
                                inventoryView.refreshSlots(car, slot);
                                inventoryView.updateEquipped(car, slot);
                                inventoryView.loadInstalledParts(car, slot);
                                refreshStats();

                                boolean installed = matchesInstalled(slot, newPart);

                                if (listener != null) listener.onItemChanged(newPart, installed);
                            } catch (GameException e) {
                                stage.showBattleError(e);
                            } finally {
                                // Runs on success and on failure alike, so the overlay is always
                                // removed and the selection cleared.
                                stage.hideOverlay();
                                refreshPrice();
                                clearSelection();
                            }
                        }
                    });
                } catch (GameException e) {
                    stage.showBattleError(e);
                    stage.hideOverlay();
                }
            }

            @Override
            public void onPositive() {
                buyDialog.hide();
            }
        });
    }

    /**
     * The price is the int returned by loadInstalledParts, so each price refresh also reloads the
     * installed parts.
     */
    private int currentPrice() {
        return inventoryView.loadInstalledParts(owner, slot);
    }

    private void confirmUnpack() {
        PartUpgrade selection = this.selected;

        if (selection == null) return;

        // Stackable items install directly, without the confirmation dialog.
        if (selection.isStackable()) {
            unpackItem();
        } else {
            unpackDialog.showOnStage(getStage());
            unpackDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onNegative() {
                    unpackDialog.hide();
                    unpackItem();
                }

                @Override
                public void onPositive() {
                    unpackDialog.hide();
                }
            });
        }
    }

    /**
     * Requires selected to be non-null; confirmUnpack returns early when it is null.
     */
    private void unpackItem() {
        final BaseStage stage = (BaseStage) getStage();
        final ItemKey2 instanceKey = new ItemKey2(selected.getType(), selected.getLevel(), selected.getId());

        try {
            // The slot's pending entry is removed before the install, and the session is rebound
            // to the re-read car afterwards.
            session.removeEntry(slot);
            GameApp.getInstance().getUserSession().installItem(owner.getId(), instanceKey, slot, stage);
            // the garage's cars were replaced: the changed one is read again
            owner = GameApp.getInstance().getUser().getGarage().getCar(owner.getId());
            session.setEngine(owner);

            // Checked after the car is re-read, so the comparison is against the part now
            // installed.
            boolean installed = matchesInstalled(slot, selected);
            if (listener != null) listener.onItemChanged(selected, installed);

            inventoryView.loadCompatibleParts(owner, slot);
            inventoryView.refreshSlots(owner, slot);
            inventoryView.updateEquipped(owner, slot);
            inventoryView.loadInstalledParts(owner, slot);
            refreshPrice();
            clearSelection();
            refreshStats();
        } catch (GameException e) {
            stage.showBattleError(e);
        }
    }

    /**
     * Both tabs slide the list out, in opposite directions, clear the selection and leave only the
     * graph button; any other index does nothing.
     */
    private void onTabChanged(int index) {
        switch (index) {
            case 0:
                inventoryView.slideRightOut();
                inventoryView.clearSelection();
                actionMenu.setButtons(false, false, false, false, true);
                hideSidePanel();
                break;

            case 1:
                inventoryView.slideLeftOut();
                inventoryView.clearSelection();
                actionMenu.setButtons(false, false, false, false, true);
                hideSidePanel();
        }
    }

    /**
     * A null item is also stored in the session, and the listener is still notified. The tier
     * passed to the side panel is the higher of the session value's effective level (WHITE when
     * there is none) and the slot's own tier.
     */
    private void onItemSelected(SlotChoice choice) {
        selected = choice.getItem();
        boolean installed = matchesInstalled(slot, selected);
        session.setValue(slot, selected);
        PartUpgrade installedPart = session.valueFor(slot);
        UpgradeTier tier = UpgradeTier.max(
                installedPart == null ? UpgradeTier.WHITE : installedPart.getEffectiveLevel(),
                owner.getSlot(slot).getTier()
        );
        if (selected == null) {
            hideSidePanel();
            inventoryView.clearSelection();
        } else {
            sidePanel.bindFromSetup(slot, selected, tier);
            // A side panel with no rows is hidden rather than shown empty.
            if (sidePanel.getRowCount() == 0) {
                hideSidePanel();
            } else {
                showSidePanel();
            }
        }
        if (selected == null) {
            actionMenu.setButtons(false, false, false, false, true);
        } else {
            // The graph button always stays on; the other four follow the choice's flags for the
            // owner car and slot.
            actionMenu.setButtons(choice.isReadOnly(),
                    choice.isAcceptingDrops(),
                    choice.canInstall(owner, slot),
                    choice.canRemove(owner, slot),
                    true);
        }

        // The car state is refreshed with the selection held in the session, and the resulting
        // power curve becomes the graph's right line; refreshStats sets the left line.
        owner.refreshState();

        infoPanel.setRightUnit(owner.getPhysics().buildPowerCurve());
        infoPanel.update();
        if (listener != null) {
            listener.onItemChanged(selected, installed);
        }
    }

    /**
     * Called after the content has slid out. It reloads the list for the current owner and slot,
     * re-checks the first tab, writes the price and slides the content back in.
     */
    private void resetSelection() {
        inventoryView.refreshSlots(owner, slot);
        inventoryView.loadCompatibleParts(owner, slot);
        int price = currentPrice();
        inventoryView.slideRightOut(0f);
        ((OptionButton) tabs.getButtons().get(0)).setChecked(true);
        setPriceText(price);
        slideContentIn(null);
    }

    /**
     * Resets the selection, sets the buttons to graph only, drops the slot's session entry and
     * clears the right graph line; the left line stays.
     */
    private void clearSelection() {
        selected = null;
        inventoryView.clearSelection();
        hideSidePanel();
        actionMenu.setButtons(false, false, false, false, true);
        DynoCache split = this.session;
        if (split != null) split.removeEntry(slot);
        infoPanel.setRightUnit(null);
        infoPanel.update();
    }

    /**
     * Two nulls match and a single null does not. Otherwise the result of isSamePart on the two
     * owner parts decides.
     */
    private boolean matchesInstalled(SlotType forSlot, PartUpgrade compared) {
        PartUpgrade installed = owner.getSlot(forSlot).getUpgrade();

        if (installed == null && compared == null) return true;
        if (installed != null && compared == null) return false;
        if (installed == null && compared != null) return false;

        return installed.getOwnerPart().isSamePart(compared.getOwnerPart());
    }

    /**
     * Sells one item of the selected stack. The listener gets a null selection before the server
     * call, so it has already been notified if sellStack throws.
     */
    private void sellItem() {
        if (selected == null) return;

        final BaseStage stage = (BaseStage) getStage();
        final ItemKey2 key = new ItemKey2(selected.getType(), selected.getLevel(), selected.getId());

        sellDialog.refresh(selected);
        sellDialog.showOnStage(stage);
        sellDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                sellDialog.hide();

                try {
                    session.removeEntry(slot);

                    if (listener != null) listener.onItemChanged(null, false);

                    GameApp.getInstance().getUserSession().sellStack(key, 1);

                    inventoryView.loadCompatibleParts(owner, slot);
                    clearSelection();
                    refreshPrice();
                } catch (GameException e) {
                    stage.showBattleError(e);
                }
            }

            @Override
            public void onPositive() {
                sellDialog.hide();
            }
        });
    }

    /**
     * Slides the content fully down, then resetSelection rebuilds it and slides it back up.
     */
    private void update() {
        slideContentOut(this::resetSelection);
    }

    private void uninstallItem() {
        if (selected == null) return;

        BaseStage stage = (BaseStage) getStage();
        new ItemKey2(selected.getType(), selected.getLevel(), selected.getId());

        try {
            session.removeEntry(slot);
            GameApp.getInstance().getUserSession().removeItem(owner.getId(), slot);
            // the garage's cars were replaced: the changed one is read again
            owner = GameApp.getInstance().getUser().getGarage().getCar(owner.getId());
            session.setEngine(owner);

            boolean installed = matchesInstalled(slot, selected);
            if (listener != null) listener.onItemChanged(selected, installed);

            inventoryView.loadCompatibleParts(owner, slot);
            inventoryView.refreshSlots(owner, slot);
            inventoryView.updateEquipped(owner, slot);
            inventoryView.loadInstalledParts(owner, slot);
            refreshPrice();
            clearSelection();
            refreshStats();
        } catch (GameException e) {
            stage.showBattleError(e);
        }
    }

    private void refreshStats() {
        infoPanel.setLeftUnit(owner.getPhysics().buildPowerCurve());
        infoPanel.update();
    }

    private void refreshPrice() {
        setPriceText(currentPrice());
    }

    private void setPriceText(int price) {
        priceLabel.setText(formatter.formatInt(price).toString());
    }

    public void hideAnimated(float duration) {
        clearActions();
        if (duration <= 0f) {
            setVisible(false);
            getColor().a = 0f;
        } else {
            addAction(Actions.sequence(
                    Actions.alpha(0f, duration, Interpolation.sine),
                    Actions.hide()));
        }

        slideContentOut(null);

        // changed is read before clearSelection removes the slot's entry and before hasChanges
        // runs clearEntries. The listener is therefore notified only if the session held entries
        // when hiding began, and it receives the null that clearSelection just set.
        DynoCache split = this.session;
        boolean changed = split != null && split.entryCount() > 0;

        clearSelection();
        hasChanges();
        if (changed && listener != null) listener.onItemChanged(selected, false);
        open = false;
    }

    public void hideDetail() {
        hideDetailAnimated(animDuration);
    }

    public boolean isOpen() {
        return open;
    }

    public void hideDetailAnimated(float duration) {
        GameUtils.fadeOut(infoPanel, duration, null);
    }

    /**
     * The duration scales with the distance left, so the speed stays constant. Example: from y 0
     * it takes 0.2 s; from y -166.5 it takes 0.1 s; already at -333 it takes 0 s. The task runs
     * after the move ends.
     */
    public void slideContentOut(final Callbacks.Action2 task) {
        contentTable.clearActions();
        contentTable.addAction(Actions.sequence(
                Actions.moveTo(0, -panelHeight, animDuration * (contentTable.getY() - (-panelHeight)) / panelHeight, Interpolation.sine),
                Actions.run(() -> {
                    if (task != null) task.run();
                })
        ));
    }

    public void hideSidePanel() {
        fadeSidePanelOut(animDuration);
    }

    /**
     * At zero duration the panel is hidden immediately, and the sequence added afterwards runs
     * with zero length.
     */
    public void fadeSidePanelOut(float duration) {
        sidePanel.clearActions();
        if (duration == 0) {
            sidePanel.setVisible(false);
            sidePanel.getColor().a = 0f;
        }
        sidePanel.addAction(Actions.sequence(
                Actions.alpha(0f, duration, Interpolation.sine),
                Actions.hide()));
        if (listener != null) listener.onSidePanelToggled(false);
    }

    @Override
    public void dispose() {
        if (infoPanel != null) infoPanel.dispose();
        infoPanel = null;
    }

    public void hide() {
        hideAnimated(animDuration);
    }

    /**
     * True only when a session exists and its clearEntries call returns true.
     */
    public boolean hasChanges() {
        return session != null && session.clearEntries();
    }

    public UpgradeShopPanel setListener(PanelListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();
        contentTable.setSize(w, panelHeight);
        sidePanel.setPosition(w - sidePanel.getWidth() - 20f, h - sidePanel.getHeight() - 140f);
        actionMenu.setSize(w, 140f);
        actionMenu.setPosition(0f, inventoryView.getHeight());

        // Example: with w 1920 and a side panel 400 wide, the width is 1920 - 120 - 400 - 60 =
        // 1340, starting at x 140, which leaves room for the side panel and its margins.
        infoPanel.setWidth(w - 120f - sidePanel.getWidth() - 20f - 20f - 20f);

        infoPanel.setPosition(140f, h - infoPanel.getHeight() - 140f);
    }

    public UpgradeShopPanel setSlot(SlotType slot) {
        this.slot = slot;
        return this;
    }

    /**
     * refreshStats builds the left graph line at once, so owner must be non-null.
     */
    public UpgradeShopPanel setOwner(Car owner) {
        this.owner = owner;
        refreshStats();
        return this;
    }

    public void open(float duration) {
        clearActions();
        if (duration <= 0f) {
            setVisible(true);
            getColor().a = 1f;
        } else {
            addAction(Actions.sequence(
                    Actions.show(),
                    Actions.alpha(1f, duration, Interpolation.sine)));
        }

        // update only starts the slide; the session is set up in this same call, before
        // resetSelection runs as the slide's callback.
        update();

        hasChanges();

        if (session == null) {
            session = new DynoCache(owner);
        } else {
            session.setEngine(owner);
        }

        fadeSidePanelOut(0);
        hideDetailAnimated(0f);
        actionMenu.setButtons(false, false, false, false, true);
        this.selected = null;
        open = true;
    }

    public void showDetail() {
        showDetailAnimated(animDuration);
    }


    public void showDetailAnimated(float duration) {
        GameUtils.fadeIn(infoPanel, duration, null);
    }


    public void slideContentIn(final Callbacks.Action2 task) {
        contentTable.clearActions();
        contentTable.addAction(Actions.sequence(
                Actions.moveTo(0, 0, animDuration, Interpolation.sine),
                Actions.run(() -> {
                    if (task != null) task.run();
                })
        ));
    }

    /**
     * Returns the slot's installed upgrade, or null when there is none. When neither a session nor
     * an owner is set, the result is also null.
     */
    @Override
    public PartUpgrade findSetup(SlotType slot) {
        if (session == null && owner == null) return null;
        PartUpgrade forSlot = owner.getSlot(slot).getUpgrade();

        if (forSlot == null) return null;

        // An id of -1 marks a part that only exists in the pending session
        if (forSlot.getId() == -1L) {
            if (session == null) return null;
            return session.valueFor(slot);
        }

        return forSlot;
    }

    public void showSidePanel() {
        fadeSidePanelIn(animDuration);
    }

    /**
     * Mirror of fadeSidePanelOut: at zero duration the panel shows at once, and the listener is
     * notified with true.
     */
    public void fadeSidePanelIn(float duration) {
        sidePanel.clearActions();
        if (duration == 0) {
            sidePanel.setVisible(true);
            sidePanel.getColor().a = 1f;
        }
        sidePanel.addAction(Actions.sequence(
                Actions.show(),
                Actions.alpha(1f, duration, Interpolation.sine)));
        if (listener != null) listener.onSidePanelToggled(true);
    }
}

/*
 * A screen on the garage stage with three columns: a filter list, a blueprint list and a detail
 * panel, and it routes selection, filtering and buying between them. Clicking a list item toggles
 * that slot's highlight stroke and shows or hides the detail panel. Changing the filter clears the
 * selection and fills the list again from the current user. A buy goes through the user session;
 * on success the returned packet is applied to the player and the filter count and the panel popup
 * update. Player objects from onEvent are stored and applied in act on the next frame, and two bus
 * handlers switch to a market screen or a workshop screen.
 */
package ui.blueprint;


import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.error.GameException;
import net.ixvevel.Packet;
import app.GameApp;
import game.main.app.event.blueprint.SellBlueprintsEvent;
import game.main.app.event.blueprint.TradeBlueprintsEvent;
import app.scene.shape.ShapeNode;
import app.screen2.GarageHubScreen;
import app.screen2.MarketScreen;
import app.screen2.WorkshopScreen;
import app.stage.BaseStage;
import app.stage.GarageStage;
import app.ui.craft.UpgradeCraftPanel;
import craft.CraftDialog;
import blueprint.BlueprintCollection;
import app.ui.upgrade.UpgradeItemWidget;
import app.ui.menu.ButtonId;
import app.core.game.screen.menu.BaseScreen;
import market.mode.MarketMode;
import app.ui.widgets2.Callback;
import app.game.core.GuardedTask;
import app.core.listeners.Listener;
import game.car.parts.PartFilter;
import game.car.parts.PartUpgrade;
import app.items.holder.BlueprintHolder;
import app.player.Player;
import app.registry.SettingsCache;

import net.engio.mbassy.listener.Handler;

public class BlueprintMarketScreen extends BaseScreen<GarageStage> implements Listener {

    /**
     * Hand-off between onEvent and act: onEvent stores the player and sets the flag, and act
     * consumes both. If two players arrive before one frame runs, only the last one is applied.
     */
    private Player pendingItem;
    private boolean hasPendingItem = false;

    /**
     * The slot whose stroke is currently shown, or null when nothing is selected; applyFilter and
     * item clicks keep at most one slot stroked.
     */
    private UpgradeItemWidget selectedSlot = null;
    private PartFilter selectedFilter = PartFilter.FILTER_ALL;

    private final UpgradeCraftPanel blueprintList = new UpgradeCraftPanel();
    private final BlueprintCollection filterList = new BlueprintCollection();
    private final CraftDialog detailPanel = new CraftDialog();

    /**
     * Fixed column widths: filters take 310 and the detail panel 560, and the blueprint list grows
     * into whatever width is left between them.
     */
    public BlueprintMarketScreen(GarageStage garageStage) {
        super(garageStage);
        contentTable.padBottom(30f);
        contentTable.add(filterList).growY().width(310f);
        contentTable.add(blueprintList).grow().padRight(40).left();
        contentTable.add(detailPanel).width(560).growY().right();

        bindListeners();
        pack();
    }

    private void bindListeners() {
        // The detail panel's requirement card calls buyBlueprint with the holder and upgrade it is
        // showing.
        detailPanel.setRequirementCard(this::buyBlueprint);

        blueprintList.setFilterBar(new UpgradeCraftPanel.CraftListener() {
            @Override
            public void onFilterSelected(PartFilter filter) {
                applyFilter(filter);
            }

            @Override
            public void onItemClicked(UpgradeItemWidget slot, BlueprintHolder item) {
                GameApp.getInstance().getEventBus().post(new ShapeNode(BlueprintMarketScreen.this, 0, 0f, 0f)).now();

                // Clicking a different slot clears the old slot's stroke first. Clicking the same
                // slot keeps it, so the toggle below alternates: the first click on slot A finds
                // the stroke off, turns it on and shows the panel, and a second click on A turns
                // it off and hides the panel.
                if (selectedSlot != null && selectedSlot != slot) {
                    selectedSlot.setStrokeVisible(false);
                }
                selectedSlot = slot;
                boolean selected = !selectedSlot.isStrokeVisible();
                selectedSlot.setStrokeVisible(selected);
                blueprintList.setSelectedSlot(selectedSlot);

                if (selected) {
                    detailPanel.refresh(selectedSlot, item);
                    detailPanel.show();
                } else {
                    detailPanel.hide();
                }
            }
        });
    }

    @Override
    public boolean isOverlay() {
        return false;
    }

    @Override
    public void hideAnimated(Callback callback) {
        // Cancels any fade-in that is still running, so the fade-out starts from the current alpha
        // instead of competing with it.
        clearActions();
        super.hideAnimated(callback);
        addAction(Actions.alpha(0, 0.2f));
        blueprintList.setSelectedSlot(null);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // The button bar is cleared and rebuilt every time the screen is attached, so buttons left
        // over from the previous screen do not remain.
        needsLayout();
        filterList.refreshCounts();
        detailPanel.hide();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().showScreenButton(ButtonId.FUEL);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_LEVEL);
        getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
        // the market and workshop links (onSellBlueprintsEvent, onTradeBlueprintsEvent)
        getStage().getButtonBar().showScreenButton(ButtonId.BUY_UPGRADES);
        getStage().getButtonBar().showScreenButton(ButtonId.CRAFT_UPGRADES);
    }

    @Override
    public void setScreenCallbacks(ScreenCallbacks callbacks) {
        super.setScreenCallbacks(callbacks);
    }

    @Override
    public void showAnimated(Callback callback) {
        clearActions();
        super.showAnimated(callback);
        // Alpha is forced to 0 before fading to 1 over 0.2 s, so each show starts fully
        // transparent even after an interrupted hide.
        setAlpha(0);
        addAction(Actions.alpha(1, 0.2f));
    }

    @Override
    public void act(float delta) {
        // a player update received in onEvent is applied on the next frame
        if(hasPendingItem) {
            // The flag and the reference are cleared after use, so each stored player is applied
            // once.
            hasPendingItem = false;
            refreshDetails(pendingItem);
            pendingItem = null;
        }
        super.act(delta);
    }

    @Override
    public void onEvent(Object event, int e) {
        // Null events, and events that arrive while the screen is hidden, are dropped. Only Player
        // instances are handled, and the list's scroll is reset to 0 straight away, before the
        // deferred refresh.
        if (null != event && isVisible()) {
            if (event instanceof Player) {
                setListAlpha(0);
                hasPendingItem = true;
                pendingItem = (Player) event;
            }
        }
    }

    /**
     * Returns quietly when either argument is null; otherwise it sends the upgrade key, the
     * upgrade id and the holder's level as one purchase request.
     */
    public void buyBlueprint(BlueprintHolder holder, PartUpgrade upgrade) {
        if (holder == null) {
            return;
        }

        if (upgrade == null) {
            return;
        }

        long upgradeId = upgrade.getUpgradeKey();
        long entryId = upgrade.getId();
        int level = holder.getLevel();

        // The stage is captured so that a GameException thrown while the request is being sent can
        // be reported through showBattleError.
        BaseStage baseStage = getStage();

        try {
            GameApp.getInstance()
                    .getUserSession()
                    .buyBlueprint(upgradeId, entryId, level, new GuardedTask(baseStage){

                @Override
                public void onSuccess(Packet packet) {
                    try {
                        GameApp.getInstance()
                                .getUserSession()
                                .applyPlayer(packet);

                        // The count and the popup update only after processResponse succeeds. Its
                        // GameException goes to the task's stage instead.
                        filterList.updateCount(holder);
                        detailPanel.showPopup();
                    } catch (GameException e) {
                        stage.onError(e);
                    }
                }
            });
        } catch (GameException e) {
            baseStage.showBattleError(e);
        }
    }

    /**
     * Passes the value straight to the list's setScrollPercent, so 0 scrolls the list back to its
     * start.
     */
    public void setListAlpha(float alpha) {
        blueprintList.setScrollPercent(alpha);
    }

    /**
     * A null filter is ignored. Otherwise the selection and its stroke are cleared, the list is
     * filled from the app's current user, the panel is hidden, and its all-upgraded state is set
     * from whether the new list holds only maxed upgrades.
     */
    public void applyFilter(PartFilter filter) {
        if (filter == null) {
            return;
        }
        selectedFilter = filter;

        if (selectedSlot != null) {
            selectedSlot.setStrokeVisible(false);
            selectedSlot = null;
            blueprintList.setSelectedSlot(null);
        }
        blueprintList.populate(GameApp.getInstance().getUser(), selectedFilter);
        detailPanel.hide();
        detailPanel.setAllUpgraded(blueprintList.hasOnlyMaxUpgrades());
    }

    /**
     * Unlike applyFilter, this fills the list from the given player under the filter already
     * chosen, and it leaves the selection and the panel's visibility as they are.
     */
    public void refreshDetails(Player item) {
        blueprintList.populate(item, selectedFilter);

        detailPanel.setAllUpgraded(blueprintList.hasOnlyMaxUpgrades());
    }

    /**
     * Opens the market on the PURCHASE tab with the filter read as an int from the
     * "marketBlueprintFilter" setting, with a new garage hub set as its return screen.
     */
    @Handler
    public void onSellBlueprintsEvent(SellBlueprintsEvent event) {
        GarageHubScreen garageScreen = new GarageHubScreen(GameApp.getInstance());

        int marketBlueprintFilter = SettingsCache.getSetting("marketBlueprintFilter").getIntValue();
        MarketScreen marathonMarketScreen = new MarketScreen(GameApp.getInstance())
                .setReturnScreen(garageScreen)
                .setTabAndFilter(MarketMode.PURCHASE, marketBlueprintFilter);

        GameApp.getInstance().switchScreen(marathonMarketScreen);
    }

    /**
     * Switches to a new WorkshopScreen that is built with a new GarageHubScreen.
     */
    @Handler
    public void onTradeBlueprintsEvent(TradeBlueprintsEvent event) {
        GarageHubScreen racingGarage = new GarageHubScreen(GameApp.getInstance());
        GameApp.getInstance().switchScreen(new WorkshopScreen(GameApp.getInstance(), racingGarage).setSize(5, 0));
    }
}

/*
 * Hosts the crafting panel and runs one craft from the player's current selection through a
 * confirmation window to the server and back. The panel's setLocked event starts a CraftTask,
 * which reads the scheme, source and slot items from the shared InventoryFilter, prices the craft
 * by cost or refund and opens an AssembleWindow. Confirming sends startCraft with a
 * CraftResultCallback. Its success path reads three messages from the reply in a fixed order,
 * grants items, withdraws the wallet, saves the player, and resets the filter and the panel.
 */
package app.stage;

import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.craft.CraftItemPanel;
import app.screen.GameStage;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.registry.BadgeCache;
import app.inventory.BaseItem;
import app.inventory.ItemStack;
import app.messages.FilterProtos;
import app.messages.GameMessages;
import app.messages.ItemTypes;
import app.messages.WalletProto;
import app.player.Player;
import app.race.notification.NotificationEvent;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.loot.LootItems;
import app.ui.popup.AssembleWindow;
import app.upgrades.PartUpgrade;
import app.upgrades.UpgradeCount;
import app.wallet.Analytics;
import app.game.core.GuardedTask;
import ui.inventory.filter.InventoryFilter;
import net.ixvevel.Packet;
import app.error.GameException;
import com.google.protobuf.InvalidProtocolBufferException;

public class CraftStage extends HubScreen {
    CraftItemPanel craftPanel;
    private GameStage owner;
    /**
     * -1 means no selection was made, so updateViewport leaves the panel's scheme index as
     * constructed.
     */
    private int selectedIndex = -1;
    private int selectedLevel = -1;
    private BaseParticleScreen returnStage;

    /**
     * Opens on the first badge id; getBadgeIds() must not be empty, because next() on an exhausted
     * iterator throws NoSuchElementException.
     */
    public CraftStage(BaseParticleScreen returnStage) {
        this(returnStage, BadgeCache.getBadgeIds().iterator().next().intValue());
    }

    private void setupListeners() {
        this.craftPanel.setListener(new CraftItemPanel.CraftItemListener() {
            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }

            // Back goes to the stored return screen, creating a GarageHubScreen the first time if
            // none was given.
            @Override
            public void onBack() {
                if (CraftStage.this.returnStage == null) {
                    CraftStage.this.returnStage = new GarageHubScreen(GameApp.getInstance());
                }
                GameApp.getInstance().switchScreen(CraftStage.this.returnStage);
            }

            @Override
            public void setLocked(boolean locked) {
                // Each event builds a fresh task; the flag selects the scheme's refund instead of
                // its cost as the price.
                new CraftTask(locked).craft();
            }
        });
    }

    public void setReturnStage(BaseParticleScreen returnStage) {
        this.returnStage = returnStage;
    }

    public void setSelection(int selectedIndex, int selectedLevel) {
        this.selectedIndex = selectedIndex;
        this.selectedLevel = selectedLevel;
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // Applies a selection made through setSelection before the panel is shown.
        if (this.selectedIndex != -1) {
            this.craftPanel.setSchemeIndex(this.selectedIndex);
        }
        showWindow(this.craftPanel);
    }

    @Override
    public void dispose() {
        super.dispose();
        this.craftPanel.dispose();
    }

    public CraftStage(BaseParticleScreen returnStage, int schemeIndex) {
        super(returnStage, true);
        this.setPageName("CraftStage");

        // Kept so the inner listener classes can show windows and errors on this stage.
        this.owner = this;
        this.craftPanel = new CraftItemPanel(this, schemeIndex);
        this.craftPanel.setFillParent(true);
        this.craftPanel.setVisible(false);
        addToContent(this.craftPanel);
        setupListeners();
    }

    /**
     * One craft attempt; alternate picks the refund as the price and is also passed to the server
     * request and to analytics.
     */
    class CraftTask {
        boolean alternate;

        private CraftTask(boolean onlyUnlocked) {
            this.alternate = onlyUnlocked;
        }

        /**
         * Does nothing without a current scheme. Non-generic schemes get a craft window tied to
         * the scheme; generic blueprints get a plain window whose count is capped by both
         * inventory and funds, and they also need a first slot item.
         */
        private void craft() {
            InventoryFilter filter = InventoryFilter.getInstance();
            final PartUpgrade scheme = filter.getCurrent();
            if (scheme == null) {
                return;
            }

            UpgradeCount source = filter.getSource();
            Wallet price = this.alternate ? scheme.getRefund() : scheme.getCost();
            AssembleWindow window;
            BaseItem[] slots = filter.getSlotItems();

            if (scheme.getPartType() != ItemTypes.ItemType.IT_BLUEPRINT_GENERIC ) {
                window = AssembleWindow.createForCraft(price, scheme);
            } else {
                window = AssembleWindow.create(price);

                if (slots.length == 0 || slots[0] == null) {
                    return;
                }
                BaseItem firstSlot = slots[0];
                int divisor = filter.getCount(0);

                // Batches use integer division: 7 matching items with filter.getCount(0) of 3 give
                // 2, and an affordable count of 5 leaves the minimum at 2. A divisor of zero
                // throws ArithmeticException.
                window.setCount(Math.min(GameApp.getInstance().getUser().getInventory().countItems(firstSlot.getType(), firstSlot.getLevel() ) / divisor, GameApp.getInstance().getUser().getStorage().affordableCount(price)));
            }
            // Any empty slot aborts before a listener is attached, so the window built above is
            // never shown.
            for (BaseItem slotItem : slots) {
                if (slotItem == null) {
                    return;
                }
            }
            window.setConfirmListener(new CraftConfirmListener( window, scheme, source, slots, filter));
            window.showOnStage(CraftStage.this.owner);
        }

        /**
         * Carries the window and the craft inputs read in craft() into the confirm handlers.
         */
        class CraftConfirmListener implements ConfirmDialog.ConfirmListener {
            private final BaseItem[] slotItems;
            private final AssembleWindow window;
            private final UpgradeCount source;
            private final InventoryFilter filter;

            private final PartUpgrade upgrade;

            CraftConfirmListener(AssembleWindow window, PartUpgrade scheme, UpgradeCount source, BaseItem[] slots, InventoryFilter filter)
            {
                this.window = window;
                this.upgrade = scheme;
                this.source = source;
                this.slotItems = slots;
                this.filter = filter;
            }

            /**
             * The negative button starts the craft: the overlay goes up and the window closes
             * first, a count of zero or less only removes the overlay, and otherwise the request
             * goes out with the captured inputs; a GameException shows the error and removes the
             * overlay.
             */
            @Override
            public void onNegative() {

                try {
                    CraftStage.this.showOverlay("");
                    window.hide();
                    int count = window.getCount();

                    if(count <= 0)
                    {
                        CraftStage.this.hideOverlay();
                        return;
                    }

                    GameApp.getInstance().getUserSession().startCraft(count,
                            upgrade.getId(),
                            source.getCount(),
                            this.slotItems,
                            alternate,
                            new CraftResultCallback(CraftStage.this) );

                } catch (GameException e) {
                    CraftStage.this.showBattleError(e);
                    CraftStage.this.hideOverlay();
                }
            }

            @Override
            public void onPositive() {
                window.hide();
            }

            class CraftResultCallback extends GuardedTask {
                CraftResultCallback(BaseStage stage) {
                    super(stage);
                }

                @Override
                public void finish(Packet packet) {
                    super.finish(packet);
                }

                /**
                 * The reply is read as three byte blocks in order: the reward batch, the crafted
                 * items, then the wallet to withdraw, so the reads cannot be reordered. starCard
                 * ends up as the last crafted grant. A parse or game error is reported, yet the
                 * filter is still cleared, the panel updated and the overlay hidden afterwards.
                 */
                @Override
                public void onSuccess(Packet packet) {
                    ItemStack starCard;
                    Wallet wallet = Wallet.empty();

                    starCard = null;

                    try {
                        FilterProtos.GrantBatch grantBatch = FilterProtos.GrantBatch.parseFrom(packet.readBytes());
                        FilterProtos.GrantBatch craftedGrants = FilterProtos.GrantBatch.parseFrom(packet.readBytes());
                        wallet.readFrom(WalletProto.WalletMessage.parseFrom(packet.readBytes()));

                        craftedGrants.isInitialized();
                        LootItems.grantRewards(grantBatch);


                        for ( FilterProtos.ItemGrant reward :  craftedGrants.getGrantsList() ){
                            starCard = LootItems.grantItem(reward);
                        }

                        Player user = GameApp.getInstance().getUser();
                        // The parsed wallet is withdrawn from the player before the player is
                        // saved.
                        user.withdraw(wallet);
                        GameApp.getInstance().getUserSession().savePlayer(user);
                        Analytics.onMasterExchange(source.getCount(), alternate);
                    } catch (InvalidProtocolBufferException e2) {
                        e2.printStackTrace();
                    } catch (GameException e3) {
                        owner.showBattleError(e3);
                    }

                    filter.clearAssignments();
                    CraftStage.this.craftPanel.update();
                    CraftStage.this.hideOverlay();
                    // A notification is posted only when at least one item was crafted, and it
                    // names the last one.
                    if (starCard != null) {
                        String msg = GameAssets.getInstance().getString("L_CRAFT_NOTIFICATION", starCard.getItem().translate(GameAssets.getInstance()));
                        GameApp.getInstance().getEventBus().post(new NotificationEvent().setMessage(msg).setType(GameMessages.NotificationType.CRAFT_NOTIFICATION)).now();
                    }
                    CraftStage.this.craftPanel.resetAssembly();
                }
            }
        }

    }

}

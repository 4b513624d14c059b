/*
 * Runs the lottery shop for car number plates. Three pagers sit side by side: regions, plate
 * indexes for the chosen region, and plates the server offers for sale, with a buy panel
 * underneath. Choosing a region reloads the indexes and requests new offers, choosing an index
 * filters the cached offers, and choosing a card sets `selectedItem`. Buying goes through a
 * confirm window and an asynchronous purchase, then a reveal sequence: the layout fades out, the
 * effect group scales down, a white flash covers the screen, and the new plate window appears. The
 * `animating` flag ties these stages together and blocks further buy presses.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameApp;
import app.GameAssets;
import app.scene.image.ImageNode;
import i.b.c.controller.AdBatch;
import app.stage.HubScreen;
import app.ui.carnumber.CarNumberWidget;
import app.ui.popup.BuyNumberWindow;
import app.ui.popup.NewNumberWindow;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.core.game.screen.menu.BaseScreen;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScalingContainer;
import app.core.ui.widget.button.WindowButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.pager.PagerItem;
import app.ui.pager.PagerWidget;
import app.game.core.GuardedTask;
import app.car.tuning.CarEngine;
import app.chat.counter.Wallet;
import car.plate.Plate;
import car.plate.PlateRegistry;
import app.schedule.UpgradeTable;
import app.error.GameException;
import net.ixvevel.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LotteryShopScreen extends BaseScreen {
    /**
     * Offer batches from the most recent shop response, or null until the first response arrives;
     * `itemsForNumber` iterates it directly.
     */
    private List<AdBatch> shopGroups;
    private RevealEffectGroup flashEffect;
    /**
     * The region whose indexes and offers are currently shown. It can become null when the user
     * has no available regions.
     */
    private PlateRegistry.Region region;
    private RegionPreview regionSelector;
    /**
     * Built from the purchased plate on purchase success, then shown by `showReward` at the peak
     * of the white flash.
     */
    private NewNumberWindow numberWindow;
    private PagerWidget regionList;
    private PagerWidget numberList;
    private PagerWidget itemList;
    /**
     * Full-screen white overlay that is created anew for each reveal in `startReveal` and removed
     * when the reward window is dismissed.
     */
    private SafeImage whiteFade;
    /**
     * The plate the buy button will purchase; null disables the button in `updateBuyButton`.
     */
    private Plate selectedItem;
    private BuyPanel buyPanel;
    /**
     * True from `startReveal` until the reward window is dismissed; `BuyPanel` ignores presses
     * while it is set.
     */
    private boolean animating;
    private Table root;

    public LotteryShopScreen(HubScreen parent) {
        super(parent, false);
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        shopGroups = null;
        region = PlateRegistry.Region.RU;

        Widget blackBg = new SafeImage(new ShaderDrawable(Color.BLACK));
        blackBg.setFillParent(true);
        Widget bgImage = new SafeImage(atlas.findRegion("bg"));
        bgImage.setFillParent(true);

        // The preview is built with RU before `loadRegions` replaces `region` below.
        regionSelector = new RegionPreview(parent, region);

        regionList = new PagerWidget(570, 750);
        // Overwrites the RU default with the first available region, or null if none are
        // available.
        region = loadRegions();

        numberList = new PagerWidget(570, 750);
        boolean hasCars = true;
        loadNumbers(hasCars);

        itemList = new PagerWidget(570, 750);
        itemList.setTitle(GameAssets.getInstance().getString("L_GAI_MENU_NO_AVAILABLE_NUMBERS"));
        // Clears the offer pager and starts a server request for the current region's offers; the
        // pager stays empty until the response arrives.
        resetItems();

        buyPanel = new BuyPanel();
        root = new Table();

        root.setFillParent(true);
        // The three 570x750 pagers share the first row, and the buy panel spans all three columns
        // of the second row.
        root.add(regionList).size(570, 750).padTop(50).padBottom(50).expand();
        root.add(numberList).size(570, 750).padTop(50).padBottom(50).expand();
        root.add(itemList).size(570, 750).padTop(50).padBottom(50).expand().row();
        root.add(buyPanel).colspan(3).height(200).growX();

        // Actors are added back to front: black fill, background art, region preview, then the
        // pager layout on top.
        addActor(blackBg);
        addActor(bgImage);
        addActor(regionSelector);
        addActor(root);

        bindListeners();
    }

    /**
     * Each pager disables touch on the other two pagers and on the buy panel when a scroll starts,
     * and restores `childrenOnly` when it ends. As a result, only one pager reacts during a swipe.
     */
    private void bindListeners() {
        regionList.setListener(new PagerWidget.PagerListener() {
            @Override
            public void onScrollEnd() {
                numberList.setTouchable(Touchable.childrenOnly);
                itemList.setTouchable(Touchable.childrenOnly);
                buyPanel.setTouchable(Touchable.childrenOnly);
            }

            @Override
            public void onItemSelected(PagerItem item) {
                // This cast assumes every item in the region pager holds a `RegionCard`, as
                // `loadRegions` adds them.
                RegionCard cardItem = (RegionCard) item.getActor();
                PlateRegistry.Region region = cardItem.getRegion();
                regionSelector.setRegion(region);
                // The local variable shadows the field, so the screen's field must be qualified
                // here.
                LotteryShopScreen.this.region = region;
                // The index list is rebuilt first, and then a new offer request replaces
                // `shopGroups` when it returns.
                loadNumbers(false);
                loadShopItems();
            }

            @Override
            public void onScrollStart() {
                numberList.setTouchable(Touchable.disabled);
                itemList.setTouchable(Touchable.disabled);
                buyPanel.setTouchable(Touchable.disabled);
            }
        });
        numberList.setListener(new PagerWidget.PagerListener() {
            @Override
            public void onScrollEnd() {
                regionList.setTouchable(Touchable.childrenOnly);
                itemList.setTouchable(Touchable.childrenOnly);
                buyPanel.setTouchable(Touchable.childrenOnly);
            }

            @Override
            public void onItemSelected(PagerItem item) {
                NumberCell cell = (NumberCell) item.getActor();
                // If no offers have arrived yet, the screen requests them instead of filtering.
                // Otherwise `itemsForNumber` treats -1 as matching every batch.
                if (shopGroups == null) {
                    loadShopItems();
                } else {
                    showItems(itemsForNumber(cell.getNumber()));
                }
            }

            @Override
            public void onScrollStart() {
                regionList.setTouchable(Touchable.disabled);
                itemList.setTouchable(Touchable.disabled);
                buyPanel.setTouchable(Touchable.disabled);
            }
        });
        itemList.setListener(new PagerWidget.PagerListener() {
            @Override
            public void onScrollEnd() {
                regionList.setTouchable(Touchable.childrenOnly);
                numberList.setTouchable(Touchable.childrenOnly);
                buyPanel.setTouchable(Touchable.childrenOnly);
            }

            @Override
            public void onItemSelected(PagerItem item) {
                ShopItemCard cell = (ShopItemCard) item.getActor();
                selectedItem = cell.getItem();
            }

            @Override
            public void onScrollStart() {
                regionList.setTouchable(Touchable.disabled);
                numberList.setTouchable(Touchable.disabled);
                buyPanel.setTouchable(Touchable.disabled);
            }
        });
    }

    private void showBuyConfirm() {
        // An unregistered plate on the active car sets the window's prison flag.
        Plate playerPlate = GameApp.getInstance().getUser().getGarage().getActiveCar().getColour();
        boolean isAgreePrison = !playerPlate.isRegistered();
        final BuyNumberWindow buyWindow = BuyNumberWindow.create(selectedItem, UpgradeTable.NUMBER_PRICE, isAgreePrison);
        buyWindow.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                CarEngine car = GameApp.getInstance().getUser().getGarage().getActiveCar();
                try {
                    // The purchase is asynchronous. `onSuccess` runs later, after the confirm
                    // window below has already been hidden.
                    GameApp.getInstance().getUserSession().purchasePlate(car.getId(), selectedItem, new GuardedTask(getStage()) {
                        @Override
                        public void onSuccess(Packet result) {
                            try {
                                Plate part = GameApp.getInstance().getUserSession().readPlate(result);
                                numberWindow = NewNumberWindow.create(part);
                                // Fades the pager layout out over 0.5 s, and `showAnimated` fades
                                // it back in. The reveal then runs on the stage above it.
                                root.addAction(Actions.fadeOut(0.5f));
                                startReveal();
                            } catch (GameException ex) {
                                owner.showBattleError(ex);
                            } catch (Exception e) {
                                owner.reportError(e);
                            }
                        }
                    });
                } catch (GameException ex) {
                    // Only errors thrown while sending the request are shown here; errors from
                    // reading the response are handled inside `onSuccess`.
                    stage.showBattleError(ex);
                }
                // The window is hidden whether or not the request was sent.
                buyWindow.hide();
            }

            @Override
            public void onPositive() {
                buyWindow.hide();
            }
        });
        buyWindow.showOnStage(stage);
    }

    /**
     * Flashes white in 0.1 s, calls `showReward` while the screen is fully white so the reward
     * window pops in unseen, then fades out over 1 s and hides the overlay.
     */
    private void playRevealAnimation() {
        // Clears the overlay's actions first, so a second call cannot interleave its alpha steps
        // with a running sequence.
        whiteFade.clearActions();
        whiteFade.addAction(Actions.sequence(
                Actions.show(),
                Actions.alpha(1.0f, 0.1f, Interpolation.sine),
                Actions.run(() -> showReward()),
                Actions.alpha(0.0f, 1.0f, Interpolation.sine),
                Actions.hide()
        ));
    }

    /**
     * Adds one `RegionCard` per available region and returns the first region, which the pager
     * shows first, or null when the array is empty.
     */
    private PlateRegistry.Region loadRegions() {
        PlateRegistry.Region[] allRegions = PlateRegistry.getAvailableRegions(GameApp.getInstance().getUser().getCarState());

        for (PlateRegistry.Region r : allRegions) {
            RegionCard actor = new RegionCard(r);
            regionList.addItem(new PagerItem(actor));
        }
        regionList.update();
        if (allRegions.length == 0) {
            return null;
        }
        return allRegions[0];
    }

    private void resetItems() {
        itemList.clear();
        loadShopItems();
    }

    /**
     * Rebuilds the index pager. An "any" cell bound to -1 is added whenever the region has
     * indexes, and one cell per index is added only if the region supports registration. For
     * example, indexes {1,2,3} give 4 cells, but only the "any" cell if registration is
     * unsupported.
     */
    private void loadNumbers(boolean fromCars) {
        numberList.clear();
        try {
            int[] cars = PlateRegistry.getIndexes(region);

            if (cars.length > 0) {//add "any"
                NumberCell item = new NumberCell();
                item.bind(region, -1);
                numberList.addItem(new PagerItem(item));
            }
            if (!PlateRegistry.supportsRegistration(region)) {
                // Both exit paths must lay out the items, otherwise the pager would show stale
                // geometry after `clear`.
                numberList.layoutItems(fromCars);
                return;
            }


            for (int level : cars) {
                NumberCell item = new NumberCell();
                item.bind(region, level);
                numberList.addItem(new PagerItem(item));
            }

            numberList.layoutItems(fromCars);
        } catch (GameException ex) {
            stage.showBattleError(ex);
        }
    }

    private void showReward() {
        // When the reward window is dismissed, the listener tears down the reveal actors, clears
        // `animating` so buying works again, and closes the top window. Confirming only hides the
        // window.
        numberWindow.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
            @Override
            public void onDismiss() {
                flashEffect.remove();
                whiteFade.remove();
                animating = false;
                getStage().closeTopWindow();
            }

            @Override
            public void onConfirm() {
                numberWindow.hide();
            }
        });
        numberWindow.showOnStage(getStage());
        // Raises the flash and white overlay above the newly shown window, so the still-fading
        // white covers it.
        flashEffect.toFront();
        whiteFade.toFront();
    }

    /**
     * Runs at the end of the flash scaling. It starts the white flash and then hides the effect
     * group at once; `fadeOut(0)` also resets the cards.
     */
    private void onRevealFinished() {
        playRevealAnimation();
        flashEffect.hide();
    }

    /**
     * Sends the region's indexes as a priority list, shows a loading overlay, and on response
     * stores the batches, flattens every ad into one list, shuffles it and displays it.
     */
    private void loadShopItems() {
        try {
            int[] cars = PlateRegistry.getIndexes(region);
            List<Integer> priorities = new ArrayList<>();
            for (int level : cars) {
                priorities.add(level);
            }
            stage.showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_SHOP_NUMBER"));
            GameApp.getInstance().getUserSession().requestShopItems(region, priorities, new GuardedTask(getStage()) {
                @Override
                public void onSuccess(Packet result) {
                    owner.hideOverlay();
                    shopGroups = GameApp.getInstance().getUserSession().readShopBatches(result);
                    List<Plate> items = new ArrayList<>();
                    for (AdBatch ads : shopGroups) {
                        // A failing ad is reported and skipped, so one bad entry does not drop the
                        // rest of the batch.
                        for (int i = 0; i < ads.getIds().length; i++) {
                            try {
                                items.add(ads.getAd(i));
                            } catch (GameException ex) {
                                owner.showBattleError(ex);
                            }
                        }
                    }
                    // Shuffling gives a new card order on every load; `itemsForNumber` keeps batch
                    // order.
                    Collections.shuffle(items);
                    showItems(items);
                }
            });
        } catch (GameException ex) {
            stage.showBattleError(ex);
        }
    }

    /**
     * Rebuilds the offer pager, selects whichever card is current after `update` (or null when
     * empty), and refreshes the buy button from that selection.
     */
    private void showItems(List<Plate> plates) {
        itemList.clear();
        int c = 0;
        for (Plate plate : plates) {
            ++c;
            ShopItemCard item = new ShopItemCard(plate);
            itemList.addItem(new PagerItem(item));
            // The counter is incremented before the card is added and checked after, so at most
            // 101 cards are shown. The break fires right after the 101st card, when c is 101.
            if (c > 100) {
                break;
            }
        }
        itemList.update();
        if (itemList.getItemCount() <= 0) {
            selectedItem = null;
        } else {
            ShopItemCard actor = (ShopItemCard) itemList.getCurrentItem().getActor();
            selectedItem = actor.getItem();
        }
        updateBuyButton();
    }

    /**
     * Each reveal gets a fresh effect group, hidden at alpha 0, and an invisible white overlay.
     * Stage order puts the reward window at the bottom, then the flash, then the white overlay.
     */
    private void startReveal() {
        animating = true;

        flashEffect = new RevealEffectGroup();
        flashEffect.hide();

        whiteFade = new SafeImage(new ShaderDrawable(Color.WHITE));
        whiteFade.setFillParent(true);
        whiteFade.setVisible(false);
        whiteFade.setAlpha(0.0f);
        getStage().addActor(numberWindow);
        getStage().addActor(flashEffect);
        getStage().addActor(whiteFade);
        playFlashEffect();
    }

    /**
     * The button is disabled when nothing is selected or the wallet cannot cover `NUMBER_PRICE`.
     */
    private void updateBuyButton() {
        Wallet w = GameApp.getInstance().getUser().getWallet();
        buyPanel.setDisabled(selectedItem == null || !w.canAfford(UpgradeTable.NUMBER_PRICE));
    }

    /**
     * Collects every ad from batches whose level equals the argument, or from all batches when it
     * is -1, the "any" cell. `shopGroups` must be non-null; the index listener only calls this
     * after a response.
     */
    public List<Plate> itemsForNumber(int level) {
        final List<Plate> items = new ArrayList();
        for (AdBatch group : shopGroups) {
            if (group.getLevel() == level || level == -1) {
                for (int i = 0; i < group.getIds().length; i++) {
                    try {
                        Plate commonItem = group.getAd(i);
                        items.add(commonItem);
                    } catch (GameException ex) {
                        stage.showBattleError(ex);
                    }
                }
            }
        }
        return items;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Packs the effect group and centres it on the screen. For a 1920 wide screen and a group 615
     * wide (the widest card), x is (1920-615)/2 = 652.5. The card tweens run over 2.04 s, while
     * the group snaps to 1.75x and eases to 1.1x over 1.7 s before `onRevealFinished`.
     */
    public void playFlashEffect() {
        float w = getWidth();
        float h = getHeight();

        flashEffect.pack();
        flashEffect.setPosition((w - flashEffect.getWidth()) * 0.5f, (h - flashEffect.getHeight()) * 0.5f);
        flashEffect.showEffects(2.0400002f);

        GameApp.getInstance().getEventBus()
                .post(new ImageNode(this))
                .now();
        flashEffect.addAction(Actions.sequence(
                Actions.scaleTo(1.75f, 1.75f),
                Actions.scaleTo(1.1f, 1.1f, 1.7f, Interpolation.sine),
                Actions.run(() -> onRevealFinished())
        ));
    }

    /**
     * Pagers are packed and updated after the superclass shows the screen, so they lay out at
     * their final size. The root fade-in also undoes the 0.5 s fade-out started by a purchase.
     */
    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        float w = getWidth();
        float h = getHeight();

        regionList.pack();
        regionList.update();

        numberList.pack();
        numberList.update();

        itemList.pack();
        itemList.update();

        regionSelector.setSize(w, h);
        regionSelector.setPosition(0, 0);
        root.addAction(Actions.fadeIn(0.5f));
    }

    /**
     * Holds one 410x90 buy button centred in the panel; presses are ignored while a reveal is
     * animating.
     */
    private class BuyPanel extends Table {
        private WindowButton buyButton;

        public BuyPanel() {
            WindowButton.WindowButtonStyle style = new WindowButton.WindowButtonStyle();
            style.font = GameAssets.getInstance().getUbuntuRegularFont();
            style.fontSize = 30f;
            buyButton = WindowButton.create(style, GameAssets.getInstance().getString(BaseWindow.DialogButton.BUY.getLabelKey()));
            buyButton.register((ClickEventListener) sender -> onBuyPressed(sender));

            Table inner = new Table();
            inner.add(buyButton).width(410).height(90);
            add(inner).expand().center();
        }

        private void onBuyPressed(Object sender) {
            if (!animating) {
                showBuyConfirm();
            }
        }

        public void setDisabled(boolean disabled) {
            buyButton.setDisabled(disabled);
        }
    }

    /**
     * Card for one offered plate: the plate widget above a stat bar showing `NUMBER_PRICE`. The
     * size is fixed at 533.25x123.25 through the overridden getters, so layouts always read these
     * constants.
     */
    public static class ShopItemCard extends Table {
        private Plate item;

        public ShopItemCard(Plate item) {
            this.item = item;
            CarNumberWidget number = CarNumberWidget.createFromPlate(PlateRegistry.Region.RU);
            number.setPlateInfo(item);

            StatBarTable numStats = StatBarTable.createDefault(RewardStyle.createTallStyle());
            numStats.setStats(UpgradeTable.NUMBER_PRICE);

            ScalingContainer holder = new ScalingContainer<>(number);
            Table content = new Table();
            // JP plates keep the plate widget's own size with a -5 top pad and a 45 gap. Every
            // other plate fills the card's fixed size with a 25 gap.
            if (item.getRegion() == PlateRegistry.Region.JP) {
                content.add(holder).width(number.getSizeWidth()).height(number.getSizeHeight());
                add(content).padTop(-5).row();
                add(numStats).padTop(45).expand().row();
            } else {
                content.add(holder).width(getWidth()).height(getHeight());
                add(content).row();
                add(numStats).padTop(25).expand().row();
            }
        }

        public Plate getItem() {
            return item;
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getHeight() {
            return 123.25f;
        }

        @Override
        public float getWidth() {
            return 533.25f;
        }
    }
}

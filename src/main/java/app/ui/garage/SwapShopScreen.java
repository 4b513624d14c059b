/*
 * Hosts the swap shop, with the card grid on the left and a middle column showing either an engine
 * graph or a part details panel. populateFor fills the grid for an upgrade and car class and
 * prepares the middle column. After that, grid selection drives the comparison view and decides
 * whether the bottom-right spot holds the install button or the buy row. Both controls are
 * positioned at the same place, and only one is attached at a time. User choices leave the screen
 * only through ItemSelectionCallback.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.car.tuning.CarClass;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GameUtils;
import app.messages.ItemTypes;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.shop.graph.EngineGraph;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import car.Engine;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

import java.util.ArrayList;
import java.util.List;

public class SwapShopScreen extends BaseScreen<HubScreen> implements Disposable {
    private final PartDetailsPanel partsView;
    private final EngineGraph engineTuning;
    private final AutoSizeLabel installLabel;
    private final BaseButton installButton;
    private final ShopBuyRow hintPanel;
    private final SwapShopGrid shopGrid;
    private final Cell engineCell;
    /**
     * Null until setCallback runs; until then, the toggle and install handlers do nothing.
     */
    private ItemSelectionCallback callback;
    private final int slotCount = 2;

    public SwapShopScreen(HubScreen stage) {
        super(stage);

        final TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        SafeImage image = new SafeImage(commonAtlas.createPatch("menu_blackout"));
        image.setFillParent(true);
        // Inserted at index 0 so the blackout draws behind every other child.
        addActorAt(0, image);
        engineTuning = new EngineGraph();
        engineTuning.addCylinderRow();

        installLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_UPGRADE_INSTALL"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                Color.WHITE, 32F);

        installButton = ButtonFactory.createYellowButton(installLabel);
        installButton.setDisabled(true);
        // Given the same 623 px width as the middle column.
        installButton.setSize(623F, 100F);

        hintPanel = new ShopBuyRow();
        hintPanel.pack();

        Table middle = new Table();
        // The cell is kept so populateFor can swap between the engine graph and partsView. The 160
        // px bottom padding leaves room for the 100 px button placed 30 px above the bottom (30 +
        // 100 = 130).
        this.engineCell = middle.add(engineTuning).growY().width(623F).padBottom(160F);
        engineCell.row();
        // Not added here; it enters the layout only when populateFor puts it into engineCell.
        partsView = new PartDetailsPanel();

        this.contentTable.add(shopGrid = new SwapShopGrid()).padRight(30F).grow();
        this.contentTable.add(middle).growY();

        bindListeners();
    }

    private void bindListeners() {
        shopGrid.setSelectionListener(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem selectItem) {
                // A null selection clears only the graph's new series; the parts panel and bottom
                // controls stay as they were.
                if (selectItem == null) {
                    engineTuning.clearNewSeries();
                    return;
                }
                TunablePart<?> item = ((SwapShopItemWidget<?>) selectItem.getWidget()).getItem();
                // An engine is compared by overlaying its curve on the graph, with the peak set to
                // its cylinder count. Other parts go to the details panel.
                if (item.getType() == ItemTypes.ItemType.IT_ENGINE) {
                    engineTuning.setNewSeries(((Engine) item).getCurveData());
                    engineTuning.setPeakValue(((Engine) item).getCylinders());
                } else {
                    partsView.showItem(item);
                }

                SwapShopItemWidget<?> widget = (((SwapShopItemWidget<?>) selectItem.getWidget()));
                updateInstallControls(widget);

                hintPanel.setItem(item);
            }

            @Override
            public void onItemBlocked(SelectItem selectItem) {
            }
        });
        hintPanel.setListener(this::onSlotToggled);
        installButton.register((ClickEventListener) this::onInstallClicked);
    }

    private void onSlotToggled(boolean checked) {
        if (callback != null) {
            // The buy row's toggle state is passed on as the preview flag.
            callback.onItemSelected(shopGrid.getSelectedItem(), checked);
        }
    }

    private void onInstallClicked(Object event) {
        if (callback != null) {
            // Install always sends preview false and disables the button until
            // updateInstallControls runs again.
            callback.onItemSelected(shopGrid.getSelectedItem(), false);
            installButton.setDisabled(true);
        }
    }

    private void updateInstallControls(SwapShopItemWidget<?> widget) {
        boolean hasInventory = widget.hasInventory();
        boolean installed = widget.isInstalled();
        // A fitted part disables the button. Owned or fitted parts get the install button, and
        // anything else gets the buy row; for example, an unowned, unfitted part shows the buy
        // row.
        installButton.setDisabled(installed);
        if (hasInventory || installed) {
            hintPanel.remove();
            contentTable.addActor(installButton);
        } else {
            installButton.remove();
            contentTable.addActor(hintPanel);
        }
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        MainMenu menu = getStage().getButtonBar();
        // The bar is cleared and rebuilt with four buttons on each attach.
        menu.clearAll();
        menu.showScreenButton(ButtonId.BACK);
        menu.showScreenButton(ButtonId.USER_BANK);
        menu.showScreenButton(ButtonId.CAR_INFO_HPT);
        menu.showScreenButton(ButtonId.GARAGE);
    }

    @Override
    public void dispose() {
        engineTuning.dispose();
    }

    public void setCallback(ItemSelectionCallback callback) {
        // One object serves both as the base screen callbacks and as the receiver of part choices.
        super.setScreenCallbacks(callback);
        this.callback = callback;
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        // Both controls are anchored 20 px from the right and 30 px from the bottom. On a 1920 px
        // wide screen, the 623 px install button sits at x = 1277.
        hintPanel.setPosition(w - hintPanel.getWidth() - 20, 30);
        installButton.setPosition(w - installButton.getWidth() - 20, 30);
    }

    public void populateFor(PartUpgrade upgrade, CarClass carClass, boolean refreshItems) {
        if (upgrade == null) return;
        ItemTypes.ItemType type = upgrade.getType();
        List<? extends TunablePart> allItems = GameUtils.getUpgradeShopList(2, type, null, null, false);
        List<TunablePart> filtered = new ArrayList<>();
        for (TunablePart<?> item : allItems) {
            // Only parts tagged with the given car class are kept.
            if (item.getSetTags().contains(carClass, true)) {
                filtered.add(item);
            }
        }
        // The grid sorts this filtered list in place.
        shopGrid.populate(upgrade, filtered, refreshItems);

        if (type == ItemTypes.ItemType.IT_ENGINE) {
            Engine engine = (Engine) upgrade.getOwnerPart();
            // The graph returns to the cell, and the fitted engine's curve becomes the current
            // series with base and peak set to its cylinders. Any earlier comparison series is
            // then cleared.
            engineCell.setActor(engineTuning);
            engineTuning.setCurrentSeries(engine.getCurveData());
            engineTuning.setBaseValue(engine.getCylinders());
            engineTuning.setPeakValue(engine.getCylinders());
            engineTuning.clearNewSeries();
        } else {
            engineCell.setActor(partsView);
            partsView.showItem(upgrade.getOwnerPart());
        }
        // Re-reads the selected card's flags, since an in-place refresh can change them without
        // firing a selection event.
        updateInstallControls(shopGrid.getSelectedWidget());
    }

    public interface ItemSelectionCallback extends ScreenCallbacks {
        void onItemSelected(TunablePart<?> item, boolean preview);
    }
}

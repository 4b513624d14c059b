/*
 * Builds the swap-shop card grid and keeps each card in step with the user's inventory and the
 * part fitted to the active car. populate either rebuilds every SwapShopItemWidget from a part
 * list or, when refresh is false, re-marks the existing cards in place. Both paths mark each card
 * as installed, owned, or buyable. The widgets list mirrors the cards added to the SelectList so
 * the in-place path can reach them, and the selection is read back through getSelectedWidget.
 */
package app.ui.garage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.game.logic.car.Car;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.BaseItem;
import app.inventory.Inventory;
import app.inventory.ItemKey;
import app.inventory.ItemStack;
import app.pair.IntObjectPair;
import app.game.client.ui.loot.select.SelectList;
import app.ui.widgets2.SafeImage;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwapShopGrid extends Table {
    private final SelectList grid;
    private List<SwapShopItemWidget> widgets = new ArrayList<>();

    public SwapShopGrid() {
        grid = new SelectList(true);
        grid.setSpacing(43F);
        grid.setWrapSpace(43F);
        grid.setPadding(10F);
        grid.setFrameMargin(9F).setFrameLeftOffset(-3F).setFrameRightOffset(-3F).setFrameBottomOffset(-3F).setFrameTopOffset(-3F);
        grid.setWrap(true, 10);
        grid.setAlignment(Align.topLeft);

        add(grid).grow().row();
        add(new SafeImage(new ShaderDrawable(ColorPalette.paletteColor129))).height(3F).growX().row();
        add().height(130F);
    }

    public void populate(PartUpgrade upgrade, List<? extends TunablePart> items, boolean refresh) {
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
        Inventory userInventory = GameApp.getInstance().getUser().getInventory();
        Inventory.ItemFilter itemsFilter = new Inventory.ItemFilter();
        itemsFilter.includeNonStackable(true);
        // A stack counts only if it is a PartUpgrade that is on no car (upgrade key 0 or below) or
        // on the active car. The same filter is reused for every card, with its type and level
        // overwritten per card.
        itemsFilter.predicate(item -> {
            if (item instanceof PartUpgrade) {
                // если не установлено на авто или на этом авто
                return ((PartUpgrade) item).getUpgradeKey() <= 0 || car.getId() == ((PartUpgrade) item).getUpgradeKey();
            }
            return false;
        });

        //обновляем
        if (!refresh) {
            for (int i = 0; i < widgets.size(); i++) {
                SwapShopItemWidget<?> shopItem = widgets.get(i);
                BaseItem t = shopItem.getItem();
                TunablePart<?> upgradeItem = upgrade.getOwnerPart();
                upgradeItem.setTier(upgrade.getEffectiveLevel());
                //инвентарь
                ItemKey key = t.getKey();
                itemsFilter.type(key.getType()).level(key.getLevel());
                ItemStack stackItem = userInventory.findFirst(itemsFilter);
                // Each card is reset first, so exactly one branch below decides what it shows.
                shopItem.setInventoryCount(0);
                shopItem.setSwapEnabled(false);
                shopItem.setInstalled(false);

                // The fitted-part match wins over inventory, so a fitted part shows only the badge
                // even if spare copies are owned. An owned part shows its count, and anything else
                // shows its price.
                if (t.getKey().equals(upgradeItem.getKey())) {
                    shopItem.setInstalled(true);
                    shopItem.setComparedItem(null);
                } else if (stackItem != null && stackItem.getCount() > 0) {
                    shopItem.setInventoryCount(stackItem.getCount());
                    shopItem.setComparedItem(upgradeItem);
                } else {
                    shopItem.setComparedItem(upgradeItem);
                    shopItem.setSwapEnabled(true);
                }
            }
            return;
        }
        // Clearing runs before the null check, so a null upgrade leaves an empty grid.
        grid.clearItems();
        widgets.clear();
        if (upgrade == null) return;
        TunablePart<?> upgradeItem = upgrade.getOwnerPart();
        upgradeItem.setTier(upgrade.getEffectiveLevel());
        if (grid == null) return;
        // Moves the fitted part to the front. Collections.sort is stable, so the other parts keep
        // their order; for example, [A, B, C] with B fitted becomes [B, A, C]. The caller's list
        // is sorted in place.
        Collections.sort(items, (e1, e2) -> {
            IntObjectPair idE1 = e1.getKey();
            IntObjectPair idE2 = e2.getKey();
            if (idE1.equals(upgradeItem.getKey())) return -1;
            else if (idE2.equals(upgradeItem.getKey())) return 1;
            return 0;
        });
        for (TunablePart<?> t : items) {
            ItemKey key = t.getKey();
            //инвентарь
            itemsFilter.type(key.getType()).level(key.getLevel());
            ItemStack stackItem = userInventory.findFirst(itemsFilter);
            SwapShopItemWidget<?> shopItem = new SwapShopItemWidget(t);
            shopItem.setInventoryCount(0);
            shopItem.setSwapEnabled(false);
            shopItem.setInstalled(false);

            if (t.getKey().equals(upgradeItem.getKey())) {
                shopItem.setInstalled(true);
            } else if (stackItem != null && stackItem.getCount() > 0) {
                shopItem.setInventoryCount(stackItem.getCount());
            } else {
                shopItem.setSwapEnabled(true);
            }

            // Unlike the in-place path, here every card, including the fitted one, is compared
            // against the fitted part.
            shopItem.setComparedItem(upgradeItem);

            grid.addItem(shopItem);
            widgets.add(shopItem);
        }
        grid.selectFirstSelectable();
    }

    public TunablePart<?> getSelectedItem() {
        // Goes through getSelectedWidget, which yields null when nothing is selected.
        return this.getSelectedWidget().getItem();
    }

    public SwapShopItemWidget<?> getSelectedWidget() {
        // Null when the list has no selection; otherwise the cast holds for every entry that
        // populate adds.
        return grid.getSelectedItem() == null ? null : ((SwapShopItemWidget) grid.getSelectedItem().getWidget());
    }

    public void setSelectionListener(SelectList.SelectionCallback callback) {
        grid.setSelectionCallback(callback);
    }
}

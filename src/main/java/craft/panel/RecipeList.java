/*
 * Shows crafting recipes as a vertical list of CraftRecipeItem buttons and reports the selected
 * recipe id to a listener. setRecipes sorts the upgrades and builds one row per entry. Each row is
 * registered both in the scroll list and in a button group that allows at most one checked row.
 * Deficit marks come from InventoryFilter's id index, so update must be called after that index is
 * rebuilt to refresh them.
 */
package craft.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.inventory.Item;
import app.inventory.ItemFactory;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.upgrades.PartUpgrade;
import game.car.parts.PartFilter;
import ui.inventory.filter.InventoryFilter;

import java.util.Collections;
import java.util.List;

public class RecipeList extends Table implements Disposable {

    private RecipeListener listener;
    private SelectList scrollPane;
    private ButtonGroup<CraftRecipeItem> buttonGroup = new ButtonGroup<>();

    public RecipeList() {
        super();
        // At most one row can be checked, and zero is allowed, so the list can start with nothing
        // selected.
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(0);

        scrollPane = new SelectList(true);
        // Horizontal scrolling is off and vertical scrolling is on.
        scrollPane.getScrollWrapper().setScrollingDisabled(true, false);
        scrollPane.setSelectable(false);
        scrollPane.setSpacing(0f);
        add(scrollPane).grow();
        bindSelection();
    }

    private void bindSelection() {
        scrollPane.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onItemBlocked(SelectItem item) {
            }

            @Override
            public void onSelectionChanged(SelectItem item) {
                // Null selections are ignored, and with no listener the row is not checked either.
                if (item == null) {
                    return;
                }
                if (listener != null) {
                    // The cast holds because setRecipes adds only CraftRecipeItem rows.
                    CraftRecipeItem widget = (CraftRecipeItem) item.getWidget();
                    listener.onRecipeSelected(widget.getSlotIndex());
                    Actor actor = item.getWidget();
                    if (actor instanceof Button) {
                        ((Button) actor).setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void dispose() {
        scrollPane.dispose();
    }

    public void selectFirst() {
        if (listener != null) {
            // Needs a listener and at least one recipe; get(0) on an empty group throws.
            buttonGroup.getButtons().get(0).setChecked(true);
            listener.onRecipeSelected(buttonGroup.getButtons().get(0).getSlotIndex());
        }
    }

    public void setListener(RecipeListener listener) {
        this.listener = listener;
    }

    public void setRecipes(List<PartUpgrade> slots) {
        scrollPane.clearItems();
        buttonGroup.clear();

        // Sorts the caller's list in place: rows are ordered by PartFilter.levelFor of the part
        // type, and within one part type by id. Two different types with equal level compare as 0,
        // so the stable sort keeps their input order.
        Collections.sort(slots, (o1, o2) -> {
            if (o1.getPartType() == o2.getPartType()) {
                return Integer.compare(o1.getId(), o2.getId());
            } else {
                return Integer.compare(PartFilter.levelFor(o1.getPartType()), PartFilter.levelFor(o2.getPartType()));
            }
        });

        for (PartUpgrade slot : slots) {
            Item item = ItemFactory.create(slot.getPartType(), slot.getLevel());
            CraftRecipeItem craftRecipeItem = CraftRecipeItem.create(slot.getId(), item);
            // The deficit note shows when rebuildIndex did not record this id as completable.
            craftRecipeItem.setDeficitVisible(!InventoryFilter.getInstance().containsId(slot.getId()));
            scrollPane.addItem(craftRecipeItem);
            buttonGroup.add(craftRecipeItem);
        }
    }

    public void update() {
        for (CraftRecipeItem item : buttonGroup.getButtons()) {
            item.setDeficitVisible(!InventoryFilter.getInstance().containsId(item.getSlotIndex()));
        }
    }

    public interface RecipeListener {

        void onRecipeSelected(final int id);
    }
}

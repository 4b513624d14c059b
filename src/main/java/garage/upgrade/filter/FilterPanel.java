/*
 * Shows a dimmed full-screen overlay with one button for each distinct value found among the
 * user's inventory upgrades for a slot. show collects the ratios of disk and tire upgrades that
 * are either empty or keyed to the given car. It drops duplicates, sorts the values in ascending
 * order and adds a FilterItem for each one. A click on an item reports its integer value to the
 * ValueListener. A click on the dim background fades the panel out.
 */
package garage.upgrade.filter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import car.RatioProvider;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.inventory.BaseItem;
import app.inventory.Inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterPanel extends ClearableWidgetGroup {

    public interface ValueListener {
        void onValueSelected(int value);
    }

    private Car car;
    private ValueFilter filter;
    private ValueListener listener;

    private SafeImage background;
    private List<FilterItem> items;
    private HorizontalGroup itemGroup;

    public FilterPanel() {
        background = new SafeImage(new ShaderDrawable(ColorPalette.dimBackground));
        background.setFillParent(true);
        addActor(background);

        items = new ArrayList<>();

        // Pins both the preferred and the actual width to 1420, and the wrapping rows use that
        // width.
        itemGroup = new HorizontalGroup() {
            @Override
            public float getPrefWidth() {
                return getWidth();
            }

            @Override
            public float getWidth() {
                return 1420.0f;
            }
        };

        itemGroup.wrap(true);
        // Items are spaced 20 apart in both directions, and each wrapped row is left-aligned.
        itemGroup.space(20.0f).wrapSpace(20.0f).expand().rowAlign(Align.left);

        Table container = new Table();
        container.setFillParent(true);
        addActor(container);

        // The item area is inset 150 on three sides and 400 at the bottom.
        container.pad(150.0f).padBottom(400.0f);
        container.add(itemGroup).expand().center();

        bindClick();
    }

    private void bindClick() {
        // A click on the background anywhere outside the items starts the fade-out.
        background.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                FilterPanel.this.hide();
            }
        });
    }

    /**
     * Linear scan with exact float equality, used so that each value is kept only once.
     */
    private boolean containsValue(List<Float> data, float value) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes on the item's stored integer value; the event itself is not used.
     */
    private void onItemSelected(FilterItem item, Object o) {
        if (listener != null) {
            listener.onValueSelected(item.getItemValue());
        }
    }

    public FilterPanel setFilter(ValueFilter filter) {
        this.filter = filter;
        return this;
    }

    public FilterPanel setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Car car, SlotType slot) {
        // Old items are removed first, so a null inventory leaves the panel empty.
        clear();

        this.car = car;

        Inventory inventory = GameApp.getInstance().getUser().getInventory();
        if (inventory == null) {
            return;
        }

        List<PartUpgrade<? extends TunablePart>> upgrades = inventory.getLootboxesOfType(GameUtils.slotToUpgradeType(slot));
        List<Float> data = new ArrayList<>();

        for (int i = 0; i < upgrades.size(); i++) {
            PartUpgrade<? extends TunablePart> u = upgrades.get(i);

            // Stays -1 for any item type other than disk or tires, and the value > 0 check below
            // then skips it.
            float value = -1;

            // получить значение из апгрейда в зависимости от типа предмета
            BaseItem inner = u.getItem();
            switch (inner.getType()) {
                case IT_DISK:
                case IT_TIRES: {
                    RatioProvider r = (RatioProvider)inner;
                    value = r.getRatio();
                } break;
            }

            // если пустой или есть на данной машине
            boolean replace = u.isEmpty() || u.getUpgradeKey() == car.getId();
            if (replace) {
                // Only positive values not yet seen are kept, so ratios 17, 16, 17 give 17 and 16
                // before sorting.
                if (value > 0.0f && !containsValue(data, value)) {
                    data.add(value);
                }
            }
        }

        // отсортировать значения
        Collections.sort(data, new Comparator<Float>() {

            @Override
            public int compare(Float o1, Float o2) {
                if (o1 < o2) {
                    return -1;
                } else if (o2 < o1) {
                    return 1;
                }

                return 0;
            }
        });

        // добавить все значения из сет
        for (int i = 0; i < data.size(); i++) {
            // The cast truncates, so a ratio of 16.5 gives an item showing 16, and ratios 16.2 and
            // 16.7 give two items that both show 16.
            addItem((int)(data.get(i).floatValue()));
        }
    }

    @Override
    public void clear() {
        // Removes only the items; the background and container stay as children for the next show.
        itemGroup.clear();
        items.clear();
    }

    public void hide() {
        // Background clicks fade the panel out over 0.35 seconds.
        fadeTo(0.35f);
    }

    public void addItem(int value) {
        FilterItem item = FilterItem.create();
        item.setValue(value);
        // The handler captures its own item, so it reports that item's value.
        item.register((ClickEventListener)(e) -> onItemSelected(item, e));
        itemGroup.addActor(item);
    }

    /**
     * A zero or negative duration hides the panel at once. Otherwise pending actions are cleared
     * so an earlier fade cannot interfere, and alpha falls to 0 with sine easing before the panel
     * is hidden.
     */
    public void fadeTo(float duration) {
        if (duration <= 0.0f) {
            getColor().a = 0.0f;
            setVisible(false);
        } else {
            clearActions();
            addAction(Actions.sequence(
                Actions.alpha(0.0f, duration, Interpolation.sine),
                Actions.hide()));
        }
    }

    public void onItemBound(Car current, int index, SlotType filter) {
    }
}

/*
 * Shows one hidden-by-default sliding panel per FilterCategory. Each holds a horizontally
 * scrolling row of 356x224 UpgradeWidget cards spaced 14 apart. The constructor chooses the row
 * builder by category: engine adds the category's slots and then a card per engine part type;
 * turbo also records the westgate card; others list the category's slots. Every card's change
 * callback is forwarded to the one listener set through setListener and dropped while none is set.
 * updateSlots refreshes all cards from a car. On the turbo panel it then shows, hides and
 * collapses cards according to the charger fitted in the westgate slot.
 */
package app.ui.upgrade.shop.filter;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import garage.upgrade.filter.ValueFilter;
import app.ui.upgrade.shop.BasePanel;
import app.ui.upgrade.shop.category.FilterCategory;
import ui.slot.UpgradeSlotStyle;
import ui.slot.UpgradeWidget;
import app.ui.widgets2.TrackedScrollPane;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import game.car.parts.SlotType;
import car.ChargerPart;
import app.messages.CatalogTables;
import app.messages.ItemTypes;

import java.util.List;

public class CategoryPanel extends BasePanel {

    private FilterCategory category;
    private Array<UpgradeWidget> slotViews;
    private SlotSelectionListener listener;
    private UpgradeWidget westgateSlot;
    private Table slotTable;

    public CategoryPanel(FilterCategory category) {
        this.category = category;
        slotViews = new Array<>();
        GameAssets game = GameAssets.getInstance();
        // getString resolves the category's localization key into the displayed title.
        setTitle(game.getString(category.getLabelKey()));

        Table content;
        switch (category) {
            case FILTER_ENGINE:
                content = createEngineTable();
                break;
            case FILTER_TURBO:
                content = createTurboTable();
                break;
            default:
                content = createSlotTable(category);
        }

        ScrollPane scroll = new TrackedScrollPane(content);
        // Only vertical scrolling is disabled, so the row scrolls sideways. The 250 height fits
        // the 224 cards plus the 13 top and 10 bottom padding.
        scroll.setScrollingDisabled(false, true);
        bodyTable.add(scroll).height(250).expandX().left();

        setVisible(false);
    }

    private void forwardEngineSlot(CarEngine.PartType type, ItemTypes.ItemType item,
                                 SlotType slot, ValueFilter filter) {
        // The field is read once, so the null check and the call use the same listener even if
        // setListener runs in between.
        SlotSelectionListener listener = this.listener;
        if (listener != null) {
            listener.onSlotChanged(type, item, slot, filter);
        }
    }

    private void forwardSlot(CarEngine.PartType type, ItemTypes.ItemType item,
                             SlotType slot, ValueFilter filter) {
        SlotSelectionListener listener = this.listener;
        if (listener != null) {
            listener.onSlotChanged(type, item, slot, filter);
        }
    }

    private Table createEngineTable() {
        Table content = createSlotTable(FilterCategory.FILTER_ENGINE);
        CarEngine.PartType[] values = CarEngine.PartType.values();
        for (CarEngine.PartType item : values) {
            // NONE gets no card. Part types mapping to a real slot get a slot card tagged with the
            // part type. Those mapping to SlotType.NONE get a card built from the part type alone.
            if (item != CarEngine.PartType.NONE) {
                UpgradeWidget slotView;
                SlotType slot = CarEngine.PartType.slotFor(item);
                if (slot != SlotType.NONE) {
                    slotView = new UpgradeWidget(slot, UpgradeSlotStyle.createDefault());
                    slotView.setUpgradeType(item);
                } else {
                    slotView = new UpgradeWidget(item, UpgradeSlotStyle.createDefault());
                }
                slotView.setListener((t, i, s, filter) ->
                        forwardEngineSlot(t, i, s, filter));
                content.add(slotView).spaceRight(14).size(356, 224);
                slotViews.add(slotView);
            }
        }
        return content;
    }

    private Table createSlotTable(FilterCategory category) {
        Table content = new Table();
        // The padding is 13 on top, 18 on the left, 10 on the bottom and 0 on the right.
        content.pad(13, 18, 10, 0);

        List<SlotType> slots = category.getSlots();
        for (SlotType slot : slots) {
            UpgradeWidget slotView = new UpgradeWidget(slot, UpgradeSlotStyle.createDefault());
            slotView.setListener((t, i, s, filter) ->
                    forwardSlot(t, i, s, filter));
            content.add(slotView).spaceRight(14).size(356, 224);
            slotViews.add(slotView);
        }
        return content;
    }

    private Table createTurboTable() {
        Table content = createSlotTable(FilterCategory.FILTER_TURBO);
        // On the turbo panel slotViews holds exactly the turbo cards at this point. If
        // WESTGATE_SLOT were absent, westgateSlot would stay null and updateSlots would skip all
        // visibility handling.
        for (UpgradeWidget slot : slotViews) {
            if (slot.getSlotType() == SlotType.WESTGATE_SLOT) {
                westgateSlot = slot;
            }
        }
        // Only the turbo panel sets slotTable, so the other panels never collapse cells.
        slotTable = content;
        return content;
    }

    public void setListener(SlotSelectionListener listener) {
        this.listener = listener;
    }

    public void updateSlots(Car car) {
        // Every card is refreshed first, so the westgate check below sees the car's current item.
        for(UpgradeWidget slot : slotViews) {
            slot.refreshItem(car);
        }
        // The turbo slots shown depend on the charger in the westgate slot
        if (category == FilterCategory.FILTER_TURBO && westgateSlot != null) {
            // With no charger fitted, every other turbo card is hidden and its cell collapsed to
            // 0x0 with no spacing. The row then shrinks to the westgate card instead of leaving
            // gaps.
            if (westgateSlot.getItem().isEmpty()) {
                for(UpgradeWidget slot : slotViews) {
                    if (slot == westgateSlot) {
                        continue;
                    }
                    if (slotTable != null) {
                        slot.setVisible(false);
                        slotTable.getCell(slot)
                                .spaceRight(0)
                                .size(0, 0);
                    }
                }
            } else {
                // The cast requires the item in the westgate slot to be a ChargerPart.
                ChargerPart part = (ChargerPart) westgateSlot.getItem().getUpgrade().getItem();
                CatalogTables.Block.TurboKind kind = part.getKind();
                // Both branches give every card an explicit state. Switching between charger
                // kinds, or from empty to fitted, therefore restores cards collapsed earlier to
                // full 356x224 size.
                if (kind == CatalogTables.Block.TurboKind.WG_CHARGER) {
                    for(UpgradeWidget slot : slotViews) {
                        if (slot.getSlotType() == SlotType.TURBO_1_SLOT
                                || slot.getSlotType() == SlotType.TURBO_2_SLOT) {
                            slot.setVisible(false);
                            if (slotTable != null) {
                                slotTable.getCell(slot)
                                        .spaceRight(0)
                                        .size(0, 0);
                            }
                        } else {
                            slot.setVisible(true);
                            if (slotTable != null) {
                                slotTable.getCell(slot)
                                        .spaceRight(14)
                                        .size(356, 224);
                            }
                        }
                    }
                } else {
                    // For any kind other than WG_CHARGER, rotor and gears are hidden, while both
                    // turbo slots and the rest are shown.
                    for(UpgradeWidget slot : slotViews) {
                        if (slot.getSlotType() == SlotType.ROTOR_SLOT
                                || slot.getSlotType() == SlotType.GEARS_SLOT) {
                            slot.setVisible(false);
                            if (slotTable != null) {
                                slotTable.getCell(slot)
                                        .spaceRight(0)
                                        .size(0, 0);
                            }
                        } else {
                            slot.setVisible(true);
                            if (slotTable != null) {
                                slotTable.getCell(slot)
                                        .spaceRight(14)
                                        .size(356, 224);
                            }
                        }
                    }
                }
            }
            // Packing recomputes the table sizes after the cell changes, so the scroll pane picks
            // up the new row width.
            if (slotTable != null) {
                slotTable.pack();
            }
            bodyTable.pack();
        }
    }

    public FilterCategory getCategory() {
        return category;
    }

    public interface SlotSelectionListener {
        void onSlotChanged(CarEngine.PartType type, ItemTypes.ItemType item, SlotType slot, ValueFilter filter);
    }
}

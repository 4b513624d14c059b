/*
 * Holds the shared crafting selection: which upgrades are listed, which one is current, and how
 * the user's inventory is spread over its input slots. setMode loads every entry for a layout,
 * narrows the entries into visibleItems, indexes the completable ids and makes the first visible
 * entry current. For the current upgrade, assign moves inventory units into a slot, and
 * assignedCounts tallies each item across all slots. updateFlags then sets ready and partial from
 * those counts and the user's funds. setMode must run first, since layout, current and the slot
 * arrays start null.
 */
package ui.inventory.filter;

import com.badlogic.gdx.utils.IntMap;

import app.GameApp;
import app.car.tuning.CarClass;
import app.inventory.BaseItem;
import app.inventory.Inventory;
import app.registry.BadgeCache;
import app.registry.UpgradeSetCache;
import app.registry.NestedCache;
import app.upgrades.PartUpgrade;
import app.upgrades.UpgradeCount;
import app.upgrades.UpgradeSet;
import game.car.parts.PartFilter;
import game.car.parts.TunablePart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InventoryFilter {

    private static InventoryFilter instance;
    private UpgradeCount layout;
    private int slotCount;
    private PartUpgrade current;
    /**
     * True when every slot holds its required count and the user can afford the upgrade's cost.
     */
    private boolean ready;
    /**
     * Same slot condition, but checked against the refund instead of the cost.
     */
    private boolean partial;
    private boolean slotsMatch;
    /**
     * Item assigned to each slot of current, or null when the slot is empty or short.
     */
    private BaseItem[] slotItems;
    /**
     * Count assigned to each slot.
     */
    private int[] slotCounts;
    private List<UpgradeSet> filtered;
    private PartFilter filter = PartFilter.FILTER_ALL;
    private CarClass classFilter = CarClass.ALL_CLASSES;
    // All entries from the cache, before filtering by part filter and car class.
    private List<PartUpgrade> allItems = new ArrayList<>();
    // Filtered entries.
    private List<PartUpgrade> visibleItems = new ArrayList<>();
    /**
     * Units of each item taken by all slots of current together, so two slots needing the same
     * item draw on one inventory count.
     */
    private Map<BaseItem, Integer> assignedCounts = new LinkedHashMap<>();
    /**
     * Ids of entries that canSelect found completable; read by containsId.
     */
    private IntMap<PartUpgrade> itemsById = new IntMap<>();
    private List<UpgradeSet> slots = new ArrayList<>();
    /**
     * Inventory count for each candidate item of the current slots, stored only where the count is
     * above zero.
     */
    private Map<BaseItem, Integer> totals = new LinkedHashMap<>();

    private InventoryFilter() {
    }

    private void updateFlags() {
        slotsMatch = true;
        for (int i = 0; i < slotCount; i++) {
            // Slot levels are the required unit counts; a single short slot clears slotsMatch.
            if (current.getSlotLevel(i) != slotCounts[i]) {
                slotsMatch = false;
                break;
            }
        }
        boolean hasCombine = GameApp.getInstance().getUser().canAfford(current.getCost());
        boolean hasDowngrade = GameApp.getInstance().getUser().canAfford(current.getRefund());
        this.ready = slotsMatch && hasCombine;
        this.partial = slotsMatch && hasDowngrade;
    }

    private void refreshSlots() {
        slots.clear();
        for (int i = 0; i < slotCount; i++) {
            UpgradeSet upgradeSet = current.getSlot(i);
            slots.add(upgradeSet);
        }
        refreshTotals();
    }

    private void refreshTotals() {
        totals.clear();
        Inventory inventory = GameApp.getInstance().getUser().getInventory();
        for (UpgradeSet set : slots) {
            for (BaseItem item : UpgradeSetCache.getItem(set.getSlotCount()).getUpgrades()) {
                if (item == null) {
                    continue;
                }
                int count = inventory.countItems(item.getType(), item.getLevel());
                if (count > 0) {
                    totals.put(item, count);
                }
            }
        }
    }

    private void loadItems() {
        allItems.clear();
        Map<Integer, PartUpgrade> nested = NestedCache.getNested(layout.getCount());
        allItems.addAll(nested.values());
    }

    private void applyFilters() {
        visibleItems.clear();
        // A layout count of 4 applies the part filter and, unless the class filter is ALL_CLASSES,
        // a match against the part's set tags; 8 applies only the part filter; any other count
        // shows everything.
        if (layout.getCount() == 4) {
            for (PartUpgrade item : allItems) {
                if (filter.accepts(item.getPartType())) {
                    TunablePart part = (TunablePart) item.getUpgradeItem();
                    if (classFilter != CarClass.ALL_CLASSES) {
                        if (part.getSetTags().contains(classFilter, true)) {
                            visibleItems.add(item);
                        }
                    } else {
                        visibleItems.add(item);
                    }
                }
            }
        } else if (layout.getCount() == 8) { // Template for swapping.
            for (PartUpgrade item : allItems) {
                if (filter.accepts(item.getPartType())) {
                    visibleItems.add(item);
                }
            }
        } else {
            visibleItems.addAll(allItems);
        }
    }

    /**
     * Created on the first call and shared afterwards.
     */
    public static InventoryFilter getInstance() {
        if (instance == null) {
            instance = new InventoryFilter();
        }
        return instance;
    }

    // Selects the upgrade, assigns inventory items to its slots and reports whether it can be completed.
    private boolean canSelect(PartUpgrade upgrade) {
        GameApp.getInstance().getUser().getInventory();
        // Makes the tested upgrade current, which resets all assignments, so after rebuildIndex
        // the current entry is the last one tested.
        setCurrent(upgrade);
        for (int i = 0; i < upgrade.getSlotIds().length; i++) {
            int slotLevel = upgrade.getSlotLevel(i);
            UpgradeSet upgradeSet = upgrade.getSlot(i);
            // Candidates are tried in order until one yields at least the slot's required count.
            for (BaseItem item : upgradeSet.getUpgrades()) {
                if (item == null) {
                    continue;
                }
                int assigned = assign(i, item);
                if (assigned >= slotLevel) {
                    break;
                }
            }
        }
        updateFlags();
        return isReady() || isPartial();
    }

    private void reload(UpgradeCount source) {
        this.layout = source;
        filtered = new ArrayList<>();
        loadItems();
        applyFilters();
        rebuildIndex();
        // Requires a non-empty visibleItems, since get(0) on an empty list throws. This runs after
        // rebuildIndex so that the first visible entry, not the last one tested, ends up current.
        setCurrent(visibleItems.get(0));
    }

    /**
     * Saves the current id and slot items, rebuilds the index, then reselects the saved id and
     * re-assigns the saved items. current is nulled first so that the first setCurrent inside
     * rebuildIndex is not skipped when that entry was already current.
     */
    public void clearAssignments() {
        assignedCounts.clear();
        int lastId = current.getId();
        current = null;
        BaseItem[] selected = new BaseItem[slotCount];
        for (int i = 0; i < slotCount; i++) {
            selected[i] = slotItems[i];
            slotItems[i] = null;
        }
        rebuildIndex();
        selectById(lastId);
        for (int i = 0; i < slotCount; i++) {
            if (selected[i] != null) {
                assign(i, selected[i]);
            }
        }
    }

    public boolean isPartial() {
        return partial;
    }

    public boolean isReady() {
        return ready;
    }

    public void rebuildIndex() {
        itemsById.clear();
        for (PartUpgrade upgrade : allItems) {
            if (canSelect(upgrade)) {
                itemsById.put(upgrade.getId(), upgrade);
            }
        }
    }

    public List<PartUpgrade> getVisibleItems() {
        return visibleItems;
    }

    public Map<BaseItem, Integer> getUnassigned(int slot) {
        Map<BaseItem, Integer> unassigned = new LinkedHashMap<>();
        for (BaseItem item : slots.get(slot).getUpgrades()) {
            if (item == null) {
                continue;
            }
            // An item is kept only when it has no count in totals or its assigned units exceed its
            // total; each kept item maps to 0.
            if (totals.containsKey(item)
                && (!assignedCounts.containsKey(item)
                || totals.get(item) >= assignedCounts.get(item))) {
                continue;
            }
            if (!unassigned.containsKey(item)) {
                unassigned.put(item, 0);
            }
        }
        return unassigned;
    }

    public int getSlotTotal(int slot) {
        Inventory inventory = GameApp.getInstance().getUser().getInventory();
        BaseItem item = slots.get(slot).getUpgrades().get(0);
        return inventory.countItems(item.getType(), item.getLevel());
    }

    public Map<BaseItem, Integer> getSlotCounts(int slot) {
        Map<BaseItem, Integer> slotCounts = new LinkedHashMap<>();
        for (BaseItem item : slots.get(slot).getUpgrades()) {
            if (item == null) {
                continue;
            }
            if (totals.containsKey(item)) {
                int total = totals.get(item);
                if (assignedCounts.containsKey(item)) {
                    int assigned = assignedCounts.get(item);
                    // Example: 5 owned, 3 already assigned, slot needs 3: 5 < 6, so the item is
                    // left out; with 7 owned it shows 4 available.
                    if (total < current.getSlotLevel(slot) + assigned) {
                        continue;
                    }
                    total -= assigned;
                }
                if (!slotCounts.containsKey(item)) {
                    slotCounts.put(item, total);
                }
            }
        }
        return slotCounts;
    }

    public PartUpgrade getCurrent() {
        return current;
    }

    public int getCount(int slot) {
        return current.getSlotLevel(slot);
    }

    public BaseItem[] getSlotItems() {
        return slotItems;
    }

    public UpgradeCount getSource() {
        return layout;
    }

    public boolean containsId(int id) {
        return itemsById.containsKey(id);
    }

    /**
     * Returns the units placed in the slot: the required level on success, otherwise what is left
     * of the item after other assignments. Example: slot needs 3, 5 owned, 4 assigned elsewhere:
     * count becomes 7, which is over 5, so the result is 5 - 7 + 3 = 1. The slot stays empty with
     * count 1, and the item's tally is capped at 5.
     */
    public int assign(int slot, BaseItem item) {
        int count = 0;
        Inventory inventory = GameApp.getInstance().getUser().getInventory();
        int itemCount = inventory.countItems(item.getType(), item.getLevel());
        int slotCount = current.getSlotLevel(slot);

        if (itemCount > 0) {
            // Releases the slot's previous item first, so reassigning a slot does not count it
            // twice.
            if (slotItems[slot] != null) {
                int released = assignedCounts.get(slotItems[slot]) - slotCount;
                assignedCounts.put(slotItems[slot], released);
                slotCounts[slot] = 0;
            }
            if (assignedCounts.get(item) != null) {
                count = assignedCounts.get(item);
            }
            count += slotCount;
            if (itemCount >= count) {
                slotItems[slot] = item;
                assignedCounts.put(item, count);
                slotCounts[slot] = slotCount;
                count = slotCount;
            } else {
                count = itemCount - count + slotCount;
                slotItems[slot] = null;
                slotCounts[slot] = count;
                assignedCounts.put(item, itemCount);
            }
        } else {
            slotCounts[slot] = 0;
        }
        updateFlags();
        return count;
    }

    /**
     * Looks only in visibleItems, so an id that is filtered out leaves current unchanged.
     */
    public void selectById(int id) {
        if (current != null) {
            if (current.getId() == id) {
                return;
            }
        }
        for (PartUpgrade upgrade : visibleItems) {
            if (upgrade.getId() == id) {
                setCurrent(upgrade);
                break;
            }
        }
    }

    public void setCurrent(PartUpgrade upgrade) {
        // Passing the same upgrade or null keeps current and its assignments untouched; any other
        // upgrade resizes the slot arrays and drops all assignments.
        if (current == upgrade || upgrade == null) {
            return;
        }
        this.current = upgrade;
        slotCount = upgrade.getSlotIds().length;
        slotItems = new BaseItem[slotCount];
        slotCounts = new int[slotCount];
        assignedCounts.clear();
        refreshSlots();
    }

    public void setMode(int mode) {
        // Mode 8 switches the part filter to swap entries before the reload applies it.
        if (mode == 8) { // Template for swapping.
            filter = PartFilter.FILTER_ALL_SWAP;
        } else {
            filter = PartFilter.FILTER_ALL;
        }
        reload(BadgeCache.getBadge(mode));
    }

    public void setClassFilter(CarClass carClass) {
        if (this.classFilter == carClass) {
            return;
        }
        this.classFilter = carClass;
        // Only visibleItems is recomputed; the completable-id index and current are left as they
        // were.
        applyFilters();
    }

    public void setFilter(PartFilter partFilter) {
        if (this.filter == partFilter) {
            return;
        }
        this.filter = partFilter;
        applyFilters();
    }
}

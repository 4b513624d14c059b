/*
 * Keeps the inventory screen's stack lists per category, the current category, the user's
 * selection and the actions offered for each stack, and announces each change on the application
 * event bus. loadGroup pulls stacks for a group from the user's Inventory, sorts them by type and
 * then level, stores them and builds each stack's action list. The selection methods then pick
 * from that group's list. Consuming or committing a selection removes the chosen stacks from the
 * current group's list, publishes an ItemsRemovedEvent with a copy of them, and clears the
 * selection. Selection changes reuse one payload-free event instance, and the toggle event's flag
 * is set before each publish.
 */
package app.ui.selection;

import app.GameApp;
import ui.garage.inventory.action.DropAction;
import ui.garage.inventory.action.InfoAction;
import ui.garage.inventory.action.InventoryAction;
import ui.garage.inventory.action.MarketAction;
import ui.garage.inventory.action.OpenAction;
import ui.garage.inventory.action.SellAction;
import app.chat.counter.CurrencyType;
import app.inventory.Inventory;
import app.inventory.Item;
import app.inventory.ItemKey;
import app.inventory.ItemStack;
import app.inventory.ItemKey2;
import app.lootbox.model.LootBox;
import app.market2.BaseStockSlot;
import app.market2.StockMarketSlotId;
import app.progression.PerkRegistry;
import app.player.Player;
import app.registry.LinkRecordCache;
import app.registry.SettingsCache;
import app.messages.ItemTypes;
import app.error.GameException;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InventoryModel {

    private ItemGroup currentGroup = null;
    /**
     * Scratch set used only inside loadGroup for ALL, so a stack returned by more than one
     * inventory query collapses to one entry under ItemStack's equals and hashCode; it is emptied
     * again before loadGroup returns.
     */
    private final Set<ItemStack> selectedItems = new HashSet<>();
    /**
     * Per-group stack lists are created lazily by itemsFor and refilled in place, so an Array
     * handed out earlier stays the live list for its group.
     */
    private final Map<ItemGroup, Array<ItemStack>> itemsByGroup = new HashMap<>();

    /**
     * Selected stacks are compared by identity, which is what the true flag on contains and
     * removeValue means, and are kept in pick order. get(0) is the primary stack for
     * reduceSelectedCount and useSelectedItems.
     */
    private final Array<ItemStack> selection = new Array<>();
    /**
     * One instance is reused for every selection change and carries no data, so listeners read the
     * new state back through getSelection.
     */
    private final SelectionChangedEvent selectionChangedEvent = new SelectionChangedEvent();
    /**
     * Reused toggle event whose enabled flag is overwritten right before each publish, so a
     * listener must read the flag while handling it.
     */
    private final SelectionToggleEvent toggleEvent = new SelectionToggleEvent();
    /**
     * Action lists keyed by stack, filled by createActions when a group loads and read through
     * actionsFor.
     */
    private final Map<ItemStack, Array<InventoryAction>> itemActions = new HashMap<>();

    /**
     * An already selected stack is ignored, so no event fires and no duplicate enters the
     * selection.
     */
    public void addToSelection(ItemStack stack) {
        if (selection.contains(stack, true)) return;
        selection.add(stack);
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }

    public void disableToggle() {
        toggleEvent.enabled = false;
        GameApp.getInstance().getEventBus().publish(toggleEvent);
    }
    /**
     * Publishes a change event even when the stack was not in the selection.
     */
    public void removeFromSelection(ItemStack stack) {
        selection.removeValue(stack, true);
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);

    }

    public void clearSelection() {
        selection.clear();
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }

    /**
     * Returns the list built at load time. For a stack never loaded, it registers and returns an
     * empty list, so callers never get null.
     */
    public Array<InventoryAction> actionsFor(ItemStack stack) {
        Array<InventoryAction> actions = itemActions.get(stack);
        if (actions == null) {
            actions = new Array<>();
            itemActions.put(stack, actions);
        }
        return actions;
    }

    public ItemGroup getCurrentGroup() {
        return currentGroup;
    }

    public Array<ItemStack> itemsOfCurrentGroup() {
        return itemsFor(currentGroup);
    }

    public Array<ItemStack> getSelection() {
        return selection;
    }

    public boolean isSelected(ItemStack stack) {
        return selection.contains(stack, true);
    }

    /**
     * Builds the actions for one stack in display order: type-specific info and open, then market,
     * then drop or sell. The result replaces any earlier list for that stack.
     */
    private void createActions(ItemStack stack) {
        Array<InventoryAction> actions = new Array<>();
        Item details = stack.getItem();
        ItemKey itemKey = new ItemKey(details.getType(), details.getLevel());
        // Lootboxes always get Info and get Open only if not time limited. Car keys open by their
        // stack, not an ItemKey.
        switch (stack.getType()) {
            case IT_LOOTBOX:
                actions.add(new InfoAction(itemKey));
                // The cast relies on IT_LOOTBOX stacks holding a LootBox item.
                if(!((LootBox)details).isTimeLimited())
                    actions.add(new OpenAction(itemKey));
                break;
            default:
                break;
            case IT_CAR_KEY:
                actions.add(new OpenAction(stack));
                break;
        }
        {
            Player player = GameApp.getInstance().getUser();
            // Market access needs the user's level to reach the marketLevelAccess setting, or the
            // early-access perk. For example, with a setting of 10, a level-9 user without the
            // perk gets no market action.
            boolean visible = player.getLevel() >= SettingsCache.getSetting("marketLevelAccess").getIntValue() || player.getBonus().hasPerk(PerkRegistry.Perk.MARKET_EARLY_ACCESS);
            // Only non-stackable stacks go to the market. The gold and silver slots for the
            // stack's type and level are looked up, and the action is added when at least one is
            // found, with a missing one passed as null.
            if (!stack.isStackable() && visible) {
                StockMarketSlotId slotSilver = new StockMarketSlotId(CurrencyType.SILVER, stack.getType(), stack.getLevel());
                BaseStockSlot gold   = LinkRecordCache.find(new StockMarketSlotId(CurrencyType.GOLD, stack.getType(), stack.getLevel()));
                BaseStockSlot silver = LinkRecordCache.find(slotSilver);
                if (!(gold == null && silver == null)) {
                    actions.add(new MarketAction(silver, gold));
                }
            }
        }
        // Items without value get Drop but not Sell, except lootboxes, which then get neither.
        // Items with a value get Sell instead of Drop.
        if (details.getValue().isEmpty()) {
            if (stack.getType() != ItemTypes.ItemType.IT_LOOTBOX) {
                actions.add(new DropAction());
            }
        } else {
            actions.add(new SellAction());
        }
        itemActions.put(stack, actions);
    }



    /**
     * Creating and registering on first use keeps each group's Array identity stable across
     * reloads.
     */
    private Array<ItemStack> itemsFor(ItemGroup group) {
        Array<ItemStack> list = itemsByGroup.get(group);
        if (list == null) {
            list = new Array<ItemStack>();
            itemsByGroup.put(group, list);
        }
        return list;
    }

    /**
     * Makes the group current, refills its list in place, drops the old selection and rebuilds
     * actions for each new stack before publishing, so listeners see the items and their actions
     * together.
     */
    private void replaceItems(ItemGroup group, Array<ItemStack> items) {
        this.currentGroup = group;
        itemsFor(group).clear();
        itemsFor(group).addAll(items);
        selection.clear();
        for (ItemStack item : items) {
            createActions(item);
        }
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }

    /**
     * Gathers the stacks for group from the user's inventory, with the social car map passed to
     * the queries that take it. The stacks are sorted and installed through replaceItems.
     */
    public void loadGroup(ItemGroup group) {
        Inventory inventory = GameApp.getInstance().getUser().getInventory();
        Map<Long, app.game.logic.car.Car> social = GameApp.getInstance().getUser().getSocial().getCarsById();
        Array<ItemStack> allStacks = new Array<>();
        switch (group) {
            // ALL merges the sources of every other group except MISC's collectable filter,
            // through selectedItems so overlapping results appear once. The set's arbitrary
            // iteration order is undone by the sort below.
            case ALL: {
                selectedItems.clear();
                selectedItems.addAll(inventory.getSpecialItems(social));
                selectedItems.addAll(inventory.findAll(Inventory.LOOTBOX_FILTER));
                selectedItems.addAll(inventory.getAllOfType(ItemTypes.ItemType.IT_BLUEPRINT_GENERIC));
                selectedItems.addAll(inventory.getAvailableLootboxes(social));
                selectedItems.addAll(inventory.findAll(Inventory.KEY_TICKET_FILTER));
                selectedItems.addAll(inventory.findAll(Inventory.COUPON_FILTER));
                selectedItems.addAll(inventory.getUnavailableLootboxes(social));
                allStacks.addAll(selectedItems.toArray(new ItemStack[selectedItems.size()]));
                selectedItems.clear();
                break;
            }
            case SWAP:
                allStacks.addAll(inventory.getAvailableLootboxes(social).toArray(new ItemStack[0]));
                break;
            case MISC:
                allStacks.addAll(inventory.findAll(Inventory.COLLECTABLE_FILTER).toArray(new ItemStack[0]));
                allStacks.addAll(inventory.getUnavailableLootboxes(social).toArray(new ItemStack[0]));
                break;
            case RESOURCES:
                allStacks.addAll(inventory.findAll(Inventory.KEY_TICKET_FILTER).toArray(new ItemStack[0]));
                allStacks.addAll(inventory.findAll(Inventory.COUPON_FILTER).toArray(new ItemStack[0]));
                break;
            case BLUEPRINTS:
                allStacks.addAll(inventory.getAllOfType(ItemTypes.ItemType.IT_BLUEPRINT_GENERIC).toArray(new ItemStack[0]));
                break;
            case LOOTBOXES:
                allStacks.addAll(inventory.findAll(Inventory.LOOTBOX_FILTER).toArray(new ItemStack[0]));
                break;
            case UPGRADES:
                allStacks.addAll(inventory.getSpecialItems(social).toArray(new ItemStack[0]));
                break;
            default:
                break;
        }

        allStacks.sort(sortOrder);
        replaceItems(group, allStacks);
    }

    /**
     * Nulls sort first. Otherwise stacks are ordered by the item type's enum order and then by
     * ascending level, so two stacks of one type at levels 3 and 1 end up with level 1 first.
     */
    private Comparator<ItemStack> sortOrder = (o1, o2) -> {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1.getType() != o2.getType()) {
            return o1.getType().compareTo(o2.getType());
        }
        return Integer.compare(o1.getLevel(), o2.getLevel());
    };

    /**
     * Sends the keys of all selected stacks in selection order. A GameException propagates out of
     * commitSelection before the model is touched.
     */
    private void sendSelectionToServer() throws GameException {
        Array<ItemKey2> keys = new Array<>();
        for (ItemStack item : selection) {
            keys.add(item.getKey());
        }
        GameApp.getInstance().getUserSession().sendSelected(keys);
    }

    /**
     * Removes the selection locally without contacting the server. The event gets a copy of the
     * stacks made before clearSelection empties the shared array.
     */
    public void consumeSelection() {
        InventoryModel.ItemsRemovedEvent removedEvent = new InventoryModel.ItemsRemovedEvent(selection);
        itemsByGroup.get(currentGroup).removeAll(selection, true);
        GameApp.getInstance().getEventBus().publish(removedEvent);
        clearSelection();
    }

    /**
     * Needs a non-empty selection. If the primary stack's count does not exceed count, the whole
     * selection is consumed. Otherwise only an ItemSelectedEvent for that stack is published and
     * the lists stay unchanged.
     */
    public void reduceSelectedCount(int count) {
        ItemStack first = selection.get(0);
        if (first.getCount() <= count) {
            consumeSelection();
            return;
        }
        GameApp.getInstance().getEventBus().publish(new InventoryModel.ItemSelectedEvent(first));
    }


    /**
     * Skips the event when the stack is already the only selected one.
     */
    public void selectOnly(ItemStack stack) {
        if (selection.size == 1 && selection.contains(stack, true)) return;
        selection.clear();
        selection.add(stack);
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }

    /**
     * Selects every stack of the current group, replacing the previous selection.
     */
    public void selectAllInGroup() {
        selection.clear();
        selection.addAll(itemsFor(currentGroup));
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }

    /**
     * The server is contacted first, so if sending throws, the local list and the selection stay
     * as they were.
     */
    public void commitSelection() throws GameException {
        sendSelectionToServer();
        ItemsRemovedEvent removedEvent = new ItemsRemovedEvent(selection);
        itemsByGroup.get(currentGroup).removeAll(selection, true);
        GameApp.getInstance().getEventBus().publish(removedEvent);
        clearSelection();
    }

    /**
     * Uses value units of the primary stack. When value covers its whole count (count 3, value 3
     * or more), the entire selection is committed. Otherwise (count 5, value 2) only useItems is
     * sent for that stack and an ItemSelectedEvent is published, leaving the lists untouched.
     */
    public void useSelectedItems(int value) throws GameException {
        ItemStack first = selection.get(0);
        if (first.getCount() <= value) {
            commitSelection();
            return;
        }
        GameApp.getInstance().getUserSession().useItems(first.getKey(), value);
        GameApp.getInstance().getEventBus().publish(new InventoryModel.ItemSelectedEvent(first));
    }

    public void enableToggle() {
        toggleEvent.enabled = true;
        GameApp.getInstance().getEventBus().publish(toggleEvent);
    }

    /**
     * Switches the current group without loading it, so the group keeps whatever list it already
     * held.
     */
    public void setGroup(ItemGroup level) {
        this.currentGroup = level;
        selection.clear();
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }


    /**
     * Empties that group's list in place and also clears the selection, whichever group is
     * current.
     */
    public void clearGroup(ItemGroup group) {
        itemsFor(group).clear();
        selection.clear();
        GameApp.getInstance().getEventBus().publish(selectionChangedEvent);
    }

    public static class ItemSelectedEvent {
        private ItemStack item;

        public ItemSelectedEvent(ItemStack item) {
            this.item = item;
        }

        public ItemStack getItem() {
            return item;
        }
    }

    public static class ItemsRemovedEvent {
        private Array<ItemStack> items;

        /**
         * Copies the array so listeners still have the removed stacks after the selection is
         * cleared.
         */
        public ItemsRemovedEvent(Array<ItemStack> selection) {
            this.items = new Array<>(selection);
        }

        public Array<ItemStack> getItems() {
            return items;
        }
    }

    public static class SelectionToggleEvent {
        public boolean enabled;
    }

    public static class SelectionChangedEvent {

    }

    /**
     * Inventory categories, each carrying the icon name and the title key for its header button.
     */
    public enum ItemGroup {
        ALL("inventory_all_items_icon", ""),
        UPGRADES("inventory_upgrades", "L_COMMON_HEADER_BUTTON"),
        LOOTBOXES("inventory_lootboxes", "L_LOOTBOXES_HEADER_BUTTON"),
        BLUEPRINTS("inventory_blueprints", "L_BLUEPRINTS_HEADER_BUTTON"),
        SWAP("inventory_swap", "L_SWAP_HEADER_BUTTON"),
        RESOURCES("inventory_resources", "L_TOOLS_HEADER_BUTTON"),
        MISC("inventory_misc", "L_TRASH_HEADER_BUTTON");

        public String iconName;
        public String titleKey;

        ItemGroup(String iconName, String titleKey) {
            this.iconName = iconName;
            this.titleKey = titleKey;
        }

    }
}

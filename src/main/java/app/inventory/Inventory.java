/*
 * Holds item stacks in a map keyed by ItemKey2, merging a new stack into an existing one with the
 * same key by adding its count. Every add, take and merge goes through markDirty, which also bumps
 * modCount so callers can keep a version number and test it later with isCurrentVersion. Queries
 * are built from the nested ItemFilter, whose unset criteria match anything; the lootbox and
 * special-item lists narrow part stacks by a map of cars keyed by upgrade key and sort them by
 * type number. readFrom rebuilds the contents from FilterProtos.InventoryData.
 */
package app.inventory;

import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;
import app.core.dirty.DirtyFlag;
import app.core.dirty.Dirtyable;
import app.error.GameException;
import app.lootbox.LootBoxStore;
import app.messages.FilterProtos;
import app.messages.ItemTypes.ItemType;
import app.codec.MessageCodec;
import app.rewards.CouponCollection;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hранилище-хелпер, содержащее большое количество предметов в игре.
 */
public class Inventory extends DirtyFlag implements MessageCodec<FilterProtos.InventoryData> {
    /**
     * These shared filters are already built, so later setter calls on them return them unchanged
     * and their criteria stay as defined here.
     */
    public static ItemFilter LOOTBOX_FILTER = new ItemFilter().type(ItemType.IT_LOOTBOX).build();

    public static ItemFilter COUPON_FILTER = new ItemFilter().type(ItemType.IT_COUPON).build();

    public static ItemFilter INVENTORY_TYPE_FILTER = new ItemFilter().predicate(i -> ItemFactory.isPart(i.getItem().getType())).build();

    /**
     * Любой частный коллекционный итем.
     */
    public static ItemFilter COLLECTABLE_FILTER = new ItemFilter().predicate(i -> ItemFactory.isSpecial(i.getItem().getType())).build();
    /**
     * Accepts car keys, tickets and set stickers by stack type; a null stack is rejected.
     */
    public static ItemFilter KEY_TICKET_FILTER = new ItemFilter().predicate(i -> {
        if (i == null) {
            return false;
        }
        switch (i.getType()) {
            case IT_CAR_KEY:
            case IT_TICKET:
            case IT_SET_STICKER:
                return true;
            default:return false;
        }
    }).build();

    /**
     * Incremented on each markDirty call; it is the version compared by isCurrentVersion.
     */
    private int modCount;

    private Map<ItemKey2, ItemStack> items = new HashMap<>();

    private int index = -1;

    private int total = 0;

    /**
     * Used while loading: null stacks and stacks without an item are skipped, and a GameException
     * from addStack, such as for money or car stacks, is printed instead of stopping the load.
     */
    private void addQuietly(ItemStack stack) {
        if (stack == null) {
            return;
        }
        try {
            if (stack.getItem() == null) {
                return;
            }
            addStack(stack);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    public LootBoxStore getLootbox(int level) {
        return this.findByTypeAndLevel(ItemType.IT_LOOTBOX, level);
    }

    public int getModCount() {
        return modCount;
    }

    /**
     * Keeps part stacks that are collectable and are either empty or have their upgrade key in the
     * car map, then sorts them by type number ascending. Each part-type stack must be a
     * PartUpgrade for the cast to succeed.
     */
    public List<PartUpgrade> getAvailableLootboxes(Map<Long, Car> map) {
        List<PartUpgrade> objects = new ArrayList<>();
        for(ItemStack stack : items.values()) {
            if (!ItemFactory.isPart(stack.getItem().getType())) {
                continue;
            }
            PartUpgrade part = (PartUpgrade) stack;
            if (!isCollectable(part)) {
                continue;
            }
            if (!part.isEmpty() && !map.containsKey(part.getUpgradeKey())) {
                continue;
            }

            objects.add(part);
        }
        Collections.sort(objects, (o1, o2) -> Integer.compare(o1.getType().getNumber(), o2.getType().getNumber()));
        return objects;
    }

    /**
     * HashMap iteration order is not defined, so when several stacks match, which one is returned
     * is not fixed; null means no match. The cast to T is unchecked.
     */
    public <T extends ItemStack> T findFirst(ItemFilter filter) {
        for(ItemStack item : items.values()) {
            if (filter.matches(item)) {
                return (T) item;
            }
        }
        return null;
    }

    public <T extends ItemStack> T getByKey(ItemKey2 itemKey) {
        return (T) items.get(itemKey);
    }

    public <T extends ItemStack> T findByTypeAndLevel(ItemType type, int level) {
        return findFirst(new ItemFilter().type(type).level(level));
    }

    public <T extends ItemStack> T findByTypeLevel(ItemType type, int level, boolean includeNonStackable) {
        return findFirst(new ItemFilter().type(type).level(level).includeNonStackable(includeNonStackable));
    }

    /**
     * Returns a new list, so changes to it do not affect the map.
     */
    public Collection<ItemStack> getAll() {
        return new ArrayList<>(items.values());
    }

    public <T extends ItemStack> List<T> getAllOfType(ItemType type) {
        return findAll(new ItemFilter().type(type));
    }

    /**
     * A positive limit stops the scan once that many matches are collected; the default -1 means
     * no limit.
     */
    public <T extends ItemStack> List<T> findAll(ItemFilter filter) {
        List<T> result = new ArrayList<>();
        for (ItemStack stack : items.values()) {
            if (filter.limit > 0 && result.size() >= filter.limit) {
                break;
            }
            if (filter.matches(stack)) {
                result.add((T) stack);
            }
        }
        return result;
    }

    public <T extends ItemStack> Collection<T> findAllByTypeLevel(ItemType type, int level) {
        return findAll(new ItemFilter().type(type).level(level));
    }

    /**
     * Keeps non-empty part stacks whose upgrade key is absent from the car map, collectable or
     * not, sorted by type number.
     */
    public List<PartUpgrade> getUnavailableLootboxes(Map<Long, Car> map) {
        List<PartUpgrade> objects = new ArrayList<>();
        for(ItemStack stack : items.values()) {
            if (!ItemFactory.isPart(stack.getItem().getType())) {
                continue;
            }
            PartUpgrade part = (PartUpgrade) stack;
            if (part.isEmpty()) {
                continue;
            }
            if (map.containsKey(part.getUpgradeKey())) {
                continue;
            }

            objects.add(part);
        }
        Collections.sort(objects, (o1, o2) -> Integer.compare(o1.getType().getNumber(), o2.getType().getNumber()));
        return objects;
    }

    public PartUpgrade getLootboxByKey(ItemKey2 itemKey2) {
        return getByKey(itemKey2);
    }

    /**
     * Non-part types give an immutable empty list without scanning.
     */
    public List<PartUpgrade<? extends TunablePart>> getLootboxesOfType(ItemType type) {
        if (!ItemFactory.isPart(type)) {
            return Collections.emptyList();
        }
        return findAll(new ItemFilter().type(type).includeNonStackable(true));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean contains(ItemKey2 key2) {
        return items.get(key2) != null;
    }

    public boolean isCollectable(PartUpgrade part) {
        return ItemFactory.isSpecial(part.getType());
    }

    /**
     * Переопределяем для добавления инкремента версии инвентаря.
     */
    @Override
    public void markDirty() {
        super.markDirty();
        this.modCount++;
    }

    /**
     * Проверить хранилище предметов из инвентаря по уровню, типу и нужному количеству
     * @param level уровень предмета
     * @param type тип из назначения
     * @param need сколько нужно проверить наличие нужного количества для предмета с определенным уровнем и типом
     * @return есть ли нужное количество предметов
     */
    public boolean hasEnough(int level, ItemType type, int need) {
        // Only the first matching stack is checked, not the sum over stacks: with need 3 and a
        // first stack of 2 the result is false even if another stack holds more. countItems gives
        // the sum.
        ItemStack stack = findByTypeLevel(type, level, true);
        if (stack == null) {
            return false;
        }
        return stack.getCount() >= need;
    }

    @Override
    public FilterProtos.InventoryData parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return FilterProtos.InventoryData.parseFrom(data);
    }

    public void addItem(CouponCollection couponCollection) throws GameException {
        addStack(couponCollection);
    }

    /**
     * Stacks whose key is new here are stored as the same objects the other inventory holds; for
     * existing keys only the counts grow.
     */
    public void merge(Inventory otherInventory) throws GameException {
        markDirty();
        for (ItemStack item : otherInventory.items.values()) {
            addStack(item);
        }
    }

    /**
     * Null stacks, stacks without an item, and money or car stacks are rejected with WRONG_PARAMS
     * before markDirty, so a rejected stack leaves modCount unchanged.
     */
    public void addStack(ItemStack<?> stack) throws GameException {
        if (stack == null || stack.getItem() == null) {
            throw new GameException("WRONG_PARAMS");
        }
        if (!isStorable(stack)) {
            throw new GameException("WRONG_PARAMS");
        }
        markDirty();
        ItemKey2 key = stack.getKey();
        // When the key is already present, the stored stack absorbs the count and the passed stack
        // is not kept; for example a stored 2 plus an added 3 leaves one stack of 5.
        if (items.get(key) != null) {
            items.get(key).addCount(stack.getCount());
        } else {
            items.put(key, stack);
        }
    }

    public void addLootbox(PartUpgrade lb) throws GameException {
        addStack(lb);
    }

    public void removeByType(ItemType type, int level, int count) throws GameException {
        removeItem(new ItemKey2(type, level, -1L), count);
    }

    /**
     * Existence and count are checked before takeItem, so a failure leaves the contents and
     * modCount untouched. The removed items are not returned.
     */
    public void removeItem(ItemKey2 itemKey, int count) throws GameException {
        if (!items.containsKey(itemKey)) {
            throw new GameException("ITEM_NOT_FOUND");
        }
        if (getByKey(itemKey).getCount() < count) {
            throw new GameException("NOT_ENOUGH_ITEMS");
        }
        takeItem(itemKey, count);
    }

    public LootBoxStore takeLootbox(ItemKey2 key, int count) {
        return takeItem(key, count);
    }

    /**
     * The key must be present. Taking the whole count or more removes and returns the stored
     * stack; taking fewer returns stack.split(count) and keeps the stored stack in the map.
     */
    public <T extends ItemStack> T takeItem(ItemKey2 key, int count) {
        markDirty();
        ItemStack stack = getByKey(key);
        if (count >= stack.getCount()) {
            return (T) items.remove(key);
        }
        return (T) stack.split(count);
    }

    /**
     * Does not call markDirty, so modCount and the dirty state are unchanged.
     */
    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    /**
     * True only if no markDirty call happened since the caller read getModCount.
     */
    public boolean isCurrentVersion(int version) {
        return version == modCount;
    }

    /**
     * Money and car stacks cannot be stored; every other type can.
     */
    public boolean isStorable(ItemStack<?> stack) {
        return stack.getType() != ItemType.IT_MONEY && stack.getType() != ItemType.IT_CAR;
    }

    @Override
    public void readFrom(FilterProtos.InventoryData data) {
        // Clearing first makes the proto replace the contents rather than merge into them. Each
        // stored grant goes through addStack and marks dirty; consumeDirty is called once after
        // the loop.
        clear();
        List<FilterProtos.ItemGrant> list = data.getItemsList();
        for (FilterProtos.ItemGrant grant : list) {
            this.addQuietly(ItemFactory.fromProto(grant));
        }
        this.consumeDirty();
    }

    /**
     * Keeps non-collectable part stacks: non-stackable ones always, stackable ones only if their
     * upgrade key is in the car map; sorted by type number.
     */
    public List<PartUpgrade> getSpecialItems(Map<Long, Car> map) {
        List<PartUpgrade> objects = new ArrayList<>();
        for(ItemStack stack : items.values()) {
            if (!ItemFactory.isPart(stack.getItem().getType())) {
                continue;
            }
            PartUpgrade part = (PartUpgrade) stack;
            if (isCollectable(part)) {
                continue;
            }
            if (!part.isStackable()) {
                objects.add(part);
                continue;
            }
            if (!map.containsKey(part.getUpgradeKey())) {
                continue;
            }
            objects.add(part);
        }
        Collections.sort(objects, (o1, o2) -> Integer.compare(o1.getType().getNumber(), o2.getType().getNumber()));
        return objects;
    }

    /**
     * Sums counts over all stacks of that type and level that pass ItemFilter's default stackable
     * check.
     */
    public int countItems(ItemType type, int level) {
        int newItems = 0;
        for (ItemStack itemStack : findAllByTypeLevel(type, level)) {
            newItems += itemStack.getCount();
        }
        return newItems;
    }

    /**
     * Same query as findByTypeAndLevel with the arguments swapped, returning a raw ItemStack.
     */
    public ItemStack findByLevelAndType(int level, ItemType type) {
        return findFirst(new ItemFilter().type(type).level(level));
    }

    public List<ItemStack> findAllOfType(ItemType type) {
        return findAll(new ItemFilter().type(type));
    }

    public interface ItemPredicate {
        boolean test(ItemStack stack);
    }

    /**
     * Criteria left unset (null type, level, id and predicate) match anything; set criteria are
     * combined with AND in matches. Setters return the filter for chaining, and once build is
     * called they return it without changes.
     */
    public static class ItemFilter {
        private ItemPredicate predicate; 
        private boolean built;
        private ItemType type = null;
        private Integer level = null;
        private Long id = null;
        private int limit = -1;
        private boolean includeNonStackable = false;

        private boolean matchesStackable(ItemStack stack) {
            return includeNonStackable || !stack.isStackable();
        }

        private boolean matchesLevel(int level) {
            return this.level == null || this.level == level;
        }

        private boolean matchesPredicate(ItemStack stack) {
            return (predicate == null || predicate.test(stack));
        }

        private boolean matchesId(long id) {
            return (this.id == null || this.id == id);
        }

        /**
         * Checks type, level, id, stackable flag and predicate in that order; the predicate runs
         * only when all earlier checks pass.
         */
        private boolean matches(ItemStack stack) {
            Item item = stack.getItem();
            if (!matchesType(item.getType())
                    || !matchesLevel(item.getLevel())
                    || !matchesId(stack.getId())
                    || !matchesStackable(stack)
                    || !matchesPredicate(stack)) {
                return false;
            }
            return true;
        }

        private boolean matchesType(ItemType type) {
            return this.type == null || this.type == type;
        }

        public ItemFilter build() {
            this.built = true;
            return this;
        }

        public ItemFilter includeNonStackable(boolean include) {
            if (built) {
                return this;
            }
            includeNonStackable = include;
            return this;
        }

        public ItemFilter level(int level) {
            if (built) {
                return this;
            }
            this.level = level;
            return this;
        }

        public ItemFilter predicate(ItemPredicate predicate) {
            if (built) {
                return this;
            }
            this.predicate = predicate;
            return this;
        }

        public ItemFilter type(ItemType type) {
            if (built) {
                return this;
            }
            this.type = type;
            return this;
        }
    }
}

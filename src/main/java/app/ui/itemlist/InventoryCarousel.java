/*
 * Builds a horizontal, selectable strip of item slots from either a player's item bundle or a
 * shop's loot tables, and reports the item behind whichever slot becomes selected. Both entry
 * points first reset the strip. Each entry then becomes an ItemSlotPanel whose content widget
 * depends on the item type, and the slot is filed into a category bucket. The buckets are then
 * added to the SelectList in a fixed category order, and the first selectable slot is selected.
 * Inventory slots show an amount counter, shop slots show a chance gauge, and lootbox widgets are
 * kept so they can be disposed on the next reset.
 */
package app.ui.itemlist;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.bag.ItemBundle;
import app.bag.item.ItemData;
import app.car.tuning.CarWrapper;
import app.garage.carpreview.CarPreview;
import app.inventory.BaseItem;
import app.inventory.ItemFactory;
import app.items.blueprint.CarKey;
import app.items.blueprint.GenericBlueprint;
import app.items.blueprint.Ticket;
import app.lootbox.LootItemType;
import app.lootbox.model.LootBox;
import app.lootbox.model.LootBoxEntry;
import app.lootbox.model.LootBoxItem;
import app.lootbox.model.LootTable;
import app.messages.ItemTypes.ItemType;
import app.registry.TicketCache;
import app.registry.DerivedViewIndex;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.SortedEntryIndex;
import app.registry.CouponCache;
import app.registry.LootTableCache;
import app.rewards.CouponCollection;
import app.ui.coupon.CouponView;
import i.b.c.r0.c1.j0.part.CarItem;
import i.b.c.r0.c1.j0.part.ItemSlotPanel;
import i.b.c.r0.c1.j0.part.LootboxItem;
import i.b.c.r0.c1.j0.part.OtherItem;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.lootbox.LootBoxWidget;
import app.ui.selection.ItemCard;
import app.ui.selector.SelectorWidget;
import game.car.parts.TunablePart;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import ui.ticket.TicketWidget;

public class InventoryCarousel extends HorizontalGroup {
    private ItemSelectListener listener;
    /**
     * Holds only the LootBoxWidgets made by createItem; reset disposes each one and empties the
     * list.
     */
    private Array<Disposable> disposables = new Array();
    /**
     * Slots grouped by ItemCategory; layoutItems reads the groups back in a fixed order, so a slot
     * reaches the scroller only if it was added here.
     */
    private RewardBuckets itemSlots = new RewardBuckets();
    private SelectList scroller;

    public InventoryCarousel() {
        this.scroller = new SelectList();
        this.scroller.setFrameLeftOffset(0.0F).setFrameBottomOffset(0.0F).setFrameRightOffset(0.0F).setFrameTopOffset(0.0F).setPadding(20.0F).setSpacing(20.0F);
        this.scroller.setFrameMargin(5.0F);
        this.scroller.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem selectedItem) {
                // A null selection, or the lack of a listener, is ignored. Every widget added to
                // the scroller comes from resizeCategory and is an ItemSlotPanel, which the cast
                // relies on.
                if (selectedItem != null && InventoryCarousel.this.listener != null) {
                    ItemSlotPanel item = (ItemSlotPanel)selectedItem.getWidget();
                    InventoryCarousel.this.listener.onSelect(item.getItem());
                }

            }

            @Override
            public void onItemBlocked(SelectItem selectItem) {
            }
        });
        this.addActor(this.scroller);
    }

    /**
     * Always returns a new slot, but registers it in itemSlots only when the type is handled. A
     * lootbox id with no cached LootBox, or any other type that ItemFactory does not report as an
     * existing part, yields a slot that never enters a bucket and so is never shown. Callers check
     * getItem() before treating the slot as filled.
     */
    private ItemSlotPanel createItem(ItemType type, int entryId) {
        ItemSlotPanel item = new ItemSlotPanel();
        switch (type) {
            case IT_BLUEPRINT_GENERIC:
                GenericBlueprint blueprint = BlueprintCache.find(entryId);
                CarBlueprintWidget widget = CarBlueprintWidget.createForModel(blueprint);
                widget.setCountVisible(false);
                widget.setSize(170.0F, 170.0F);
                item.setItem(new OtherItem(blueprint));
                item.setContent(widget);
                widget.layoutImage(10.0F, 10.0F);
                this.itemSlots.add(ItemCategory.OTHER, item);
                break;
            case IT_CAR_KEY:
                CarKey def = DerivedViewIndex.findView(entryId);
                SelectorWidget keyWidget = CarKeyWidget.createForModel(def);
                keyWidget.setCountVisible(false);
                OtherItem keyItem = new OtherItem(def);
                item.setContent(keyWidget);
                item.setItem(keyItem);
                // Key slots go to CAR_KEY, which layoutItems sizes at 420 wide, twice the width of
                // OTHER slots.
                item.setViewVisible(true);
                this.itemSlots.add(ItemCategory.CAR_KEY, item);
                break;
            case IT_TICKET:
                Ticket ticket = TicketCache.find(entryId);
                SelectorWidget ticketWidget = TicketWidget.createForModel(ticket);
                ticketWidget.setCountVisible(true);
                OtherItem ticketItem = new OtherItem(ticket);
                item.setContent(ticketWidget);
                item.setItem(ticketItem);
                this.itemSlots.add(ItemCategory.OTHER, item);
                break;
            case IT_LOOTBOX:
                LootBox box = LootBoxCache.find(entryId);
                if (box != null) {
                    LootBoxWidget boxWidget = new LootBoxWidget();
                    boxWidget.setFallbackSource(box);
                    LootboxItem otherItem = new LootboxItem(entryId);
                    item.setContent(boxWidget);
                    item.setItem(otherItem);
                    this.itemSlots.add(ItemCategory.LOOTBOX, item);
                    // Kept for disposal because a fresh lootbox widget is made for every slot and
                    // is released on the next reset.
                    this.disposables.add(boxWidget);
                }
                break;

            case IT_COUPON:
                BaseItem coupon = CouponCache.findCoupon(entryId);
                CouponView couponWidget = CouponView.newFromItem((CouponCollection) ItemFactory.createNewFromSpec(coupon.getKey()));
                OtherItem couponItem = new OtherItem(coupon);
                item.setContent(couponWidget);
                item.setItem(couponItem);
                this.itemSlots.add(ItemCategory.OTHER, item);
                break;
            default:
                // Any remaining type is shown only if ItemFactory treats it as a part and has an
                // entry for this id. The created item is then cast to TunablePart for the card.
                if (ItemFactory.isPart(type) && ItemFactory.exists(type, entryId)) {
                    BaseItem part = (BaseItem)ItemFactory.create(type, entryId);
                    ItemCard partWidget = new ItemCard();
                    partWidget.setShowAttached(false);
                    partWidget.setData((TunablePart)part);
                    partWidget.hideSelectionImage();
                    OtherItem partItem = new OtherItem(part);
                    item.setContent(partWidget);
                    item.setItem(partItem);
                    this.itemSlots.add(ItemCategory.OTHER, item);
                }
        }

        return item;
    }

    /**
     * Adds one slot per table entry, with its chance stored as a percentage of the table's total
     * weight. For example, weight 25 in a table totalling 200 gives 25 / 200 * 100 = 12.5. Only
     * CAR and THING entries produce slots, and other loot types are skipped.
     */
    private void addItems(LootTable table) {
        float totalWeight = table.getTotalWeight();
        int i;
        for (i = 0; i < table.getItems().size(); ++i) {
            LootBoxItem entry = (LootBoxItem)table.getItems().get(i);
            ItemType itemType = entry.getCategory();
            LootItemType type = entry.getType();
            float percentage = entry.getWeight() / totalWeight * 100.0F;
            int entryId = (int)entry.getItemId();
            ItemSlotPanel item = null;
            // Car entries bypass createItem: they get a CarPreview built from the sorted index
            // entry and go straight into the CAR bucket.
            if (type == LootItemType.CAR) {
                CarItem carItem = new CarItem(entryId);
                item = new ItemSlotPanel();
                CarPreview carPreview = new CarPreview();
                CarWrapper car = new CarWrapper(SortedEntryIndex.findEntry(entryId));
                carPreview.setCar(car);
                item.setContentFilled(carPreview, false);
                item.setItem(carItem);
                this.itemSlots.add(ItemCategory.CAR, item);
            } else if (type == LootItemType.THING) {
                item = this.createItem(itemType, entryId);
            }

            // Slots that createItem left without an item get no gauge. For the others, the gauge
            // value is the percentage, not the raw weight.
            if (item != null && item.getItem() != null) {
                item.getItem().setWeight(percentage);
                item.refreshGauge();
                item.setGaugeVisible(true);
            }
        }

    }

    /**
     * Besides sizing, it appends each slot of the category to the scroller, so the call order in
     * layoutItems decides the display order. An empty category adds nothing.
     */
    private void resizeCategory(ItemCategory carTab, float width, float height) {
        Array<ItemSlotPanel> items = this.itemSlots.get(carTab);
        if (items.size > 0) {
            for (int j = 0; j < items.size; ++j) {
                ItemSlotPanel slot = (ItemSlotPanel)items.get(j);
                slot.setSize(width, height);
                this.scroller.addItem(slot);
            }
        }

    }

    /**
     * The display order is cars, lootboxes, car keys, then everything else. Cars and keys take
     * 420x210 and the rest take 210x210, and the first selectable slot is selected once all are
     * added.
     */
    private void layoutItems() {
        this.resizeCategory(ItemCategory.CAR, 420.0F, 210.0F);
        this.resizeCategory(ItemCategory.LOOTBOX, 210.0F, 210.0F);
        this.resizeCategory(ItemCategory.CAR_KEY, 420.0F, 210.0F);
        this.resizeCategory(ItemCategory.OTHER, 210.0F, 210.0F);
        this.scroller.selectFirstSelectable();
    }

    /**
     * Without this, slots from the previous fill would stay in the buckets and layoutItems would
     * add them to the scroller again.
     */
    private void reset() {
        this.itemSlots.clearAll();
        this.scroller.clearItems();

        int i;
        for(i = 0; i < this.disposables.size; ++i) {
            this.disposables.get(i).dispose();
        }

        this.disposables.clear();
    }

    public void setListener(ItemSelectListener listener_) {
        this.listener = listener_;
    }

    /**
     * Each bundle entry's amount is stored as the item's level and shown on the slot counter.
     * Entries that createItem could not fill get no counter and are not shown.
     */
    public void setInventory(ItemBundle inventory) {
        this.reset();

        for(int i = 0; i < inventory.getItems().size(); ++i) {
            ItemData left = (ItemData)inventory.getItems().get(i);
            ItemSlotPanel itemSlot = this.createItem(left.getCategory(), left.getItemId());
            if (itemSlot.getItem() != null) {
                itemSlot.getItem().setLevel(left.getAmount());
                itemSlot.refreshCounter();
                itemSlot.setCounterVisible(true);
            }
        }

        this.layoutItems();
    }

    /**
     * Every item of every loot table named by the shop's entries is added with no merging. An item
     * found in two tables therefore appears twice, each time with its chance within its own table.
     */
    public void setShop(LootBox shop) {
        this.reset();

        for (LootBoxEntry entry: shop.getEntries()) {
            LootTable table = LootTableCache.find(entry.getEntryId());
            this.addItems(table);
        }

        this.layoutItems();
    }
}

/*
 * Hosts a horizontally scrolling SelectList for the parts of one car slot and keeps it in step
 * with a shared UpgradeShopSlot. Picking a list item removes the shop slot's selection frame, and
 * clearSelection gives the frame back and empties the list selection. showItems records the car,
 * slot type and count, points the shop slot at the car and empties the list. setCurrentUpgrade
 * passes an upgrade to every tracked UpgradeSlot.
 */
package ui.upgrade.slot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import garage.upgrade.filter.ValueFilter;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;

/**
 * Прокручиваемый список деталей для слота машины определенного типа.
 */
public class UpgradeListView extends Table {

    private Car item;
    private SlotType slotType;

    private SelectionListener listener;

    private boolean active = true;

    // Список выбора
    private SelectList slotList;

    // Модели слотов
    private Array<UpgradeSlot> slots;

    private ValueFilter filter;
    private PartUpgrade currentUpgrade;
    private PartUpgrade selectedUpgrade;
    private int slotCount = 0;
    private UpgradeShopSlot shopSlot;

    public UpgradeListView(UpgradeShopSlot shopSlot) {
        this.slots = new Array<UpgradeSlot>();

        // clearSelection, showItems and the selection callback call the shop slot without a null
        // check.
        if (shopSlot != null)
            this.shopSlot = shopSlot;

        slotList = new SelectList();
        slotList
                .setFrameTopOffset(0.0F)
                .setFrameLeftOffset(4.0F)
                .setFrameBottomOffset(8.0F)
                .setFrameRightOffset(4.0F);

        // Scrolling stays enabled on x and is disabled on y, so the list only scrolls sideways.
        slotList.getScrollWrapper().setScrollingDisabled(false, true);
        slotList.setGroupPadding(0.0F, 10.0F, 0.0F, 5.0F);
        add(slotList).spaceLeft(66.0F).grow();

        bindSelection();
    }

    private void bindSelection() {
        slotList.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem sel) {
                // Clearing the selection only forgets the selected upgrade; the listener and the
                // shop slot are left untouched.
                if (sel == null) {
                    selectedUpgrade = null;
                    return;
                }

                Actor widget = sel.getWidget();
                // getInstalledUpgrade returns the part the slot displays; for a widget of another
                // type the previous value is kept.
                if (widget instanceof UpgradeSlot)
                    selectedUpgrade = ((UpgradeSlot) widget).getInstalledUpgrade();

                shopSlot.setSelected(false);

                // Selection changes are reported through onSlotSelected; blocked items go
                // through onSlotDeselected.
                if (listener != null)
                    listener.onSlotSelected(sel);
            }

            @Override
            public void onItemBlocked(SelectItem sel) {
                if (listener != null)
                    listener.onSlotDeselected(sel);
            }
        });
    }

    public void clearSelection() {
        shopSlot.setSelected(true);
        // The opposite of a list pick: the frame comes back on the shop slot and the list loses
        // its selection.
        slotList.select(null);
    }

    public UpgradeListView setFilter(ValueFilter filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Передает установленный апгрейд каждому слоту списка.
     */
    public void setCurrentUpgrade(PartUpgrade upgrade) {
        this.currentUpgrade = upgrade;
        // The increment sits inside get(i++) in the loop header, so the body is empty. Each slot
        // also hands the upgrade to its property panel.
        for (int i = 0; i < slots.size; slots.get(i++).setInstalledUpgrade(upgrade)) ;
    }

    public UpgradeListView setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Инициализирует список для слота машины.
     *
     * @param item current car
     * @param type SlotType
     * @param size slot count
     */
    public void showItems(Car item, SlotType type, int size) {
        this.item = item;
        this.slotType = type;
        // size is only stored here; after this call both the list and the slots array are empty.
        this.slotCount = size;

        shopSlot.setItem(item, type);
        shopSlot.setSlotItem(item);

        slotList.clearItems();
        slots.clear();
    }

    /**
     * Слушатель выбора в списке.
     */
    public interface SelectionListener {
        void onSlotSelected(SelectItem sel);

        void onSlotDeselected(SelectItem sel);
    }
}

/*
 * Builds a tuning panel that pairs a car slot widget with two overlapping part lists. The left
 * list holds shop parts for a slot, loaded by loadCompatibleParts, and the right list holds
 * matching inventory parts, loaded by loadInstalledParts. Both lists fill the same group, so
 * slideLeftOut and slideRightOut move one list down below the group and then bring the other back
 * up to the origin. Clicks on the slot widget and selections in either list become a SlotChoice
 * for the registered SelectionListener, and the other selections are cleared so that only one
 * source stays selected.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import app.util.Callbacks;
import app.ColorPalette;
import app.GameApp;
import app.game.core.GameUtils;
import ui.upgrade.Fittable;
import ui.upgrade.slot.UpgradeSlot;
import app.shop.upgrade.slot.UpgradeSlotActor;
import app.ui.loot.VisibleClickListener;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import ui.slot.ItemSlotStyle;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.inventory.BaseItem;
import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.inventory.Inventory.ItemFilter;
import app.inventory.Inventory.ItemPredicate;
import app.player.Player;
import app.messages.ItemTypes.ItemType;

import java.util.List;

public class TuningPanel extends Table {
    /**
     * Used only on a slot widget click, to look up the setup for the slot type the widget
     * currently shows.
     */
    private CarSetupProvider controller;
    private CarSlots slots;
    private SelectList leftList;
    private SelectList rightList;
    /**
     * May be null; clicks and selections then only change the selection state and notify no one.
     */
    private SelectionListener listener;
    /**
     * Создает новую панель тюнинга с заданными параметрами.
     */
    public TuningPanel(CarSetupProvider controller) {
        super();
        this.controller = controller;
        ShaderDrawable d1 = new ShaderDrawable(Color.valueOf("b3babd"));
        ShaderDrawable d2 = new ShaderDrawable(Color.valueOf("e1e1e3"));
        d2.setTopHeight(3f);

        MultiDrawable back = new MultiDrawable(d1, d2);
        Image bg = new Image(back);
        bg.setFillParent(true);
        // The background is added as a plain fill-parent actor before any cell, so it draws behind
        // the cells and takes no cell of its own.
        addActor(bg);

        this.slots = new CarSlots();

        {
            // Both lists fill the shared group with the same padding, so they occupy the same
            // place and differ only in their vertical position during slides.
            this.leftList = new SelectList();
            this.leftList.setTablePadding(0, 50, 0, 30);
            this.leftList.setFillParent(true);
        }

        {
            this.rightList = new SelectList();
            this.rightList.setTablePadding(0, 50, 0, 30);
            this.rightList.setFillParent(true);
        }

        Image div = new Image(new ShaderDrawable(ColorPalette.paletteColor111));
        // Only the image's own colour alpha is lowered, so the divider draws at a tenth of the
        // palette colour's opacity.
        div.getColor().a = 0.1f;

        // Despite its name this group holds both lists; the right list is added last, so it draws
        // over the left one where they overlap.
        Group rightGrpup = new WidgetGroup();
        rightGrpup.addActor(leftList);
        rightGrpup.addActor(rightList);


        // The default space of 50 stays between the slot widget and the divider, but spaceRight
        // and spaceLeft of 0 make the divider touch the list group.
        defaults().space(50);
        add(slots).size(210).padLeft(30);
        add(div).size(4, 210).expandY().center().spaceRight(0);
        add(rightGrpup).grow().spaceLeft(0);

        // Bound last because the listeners use the slot widget and both lists created above.
        bindListeners();
    }

    private void slideLeftIn(float duration) {
        slideUpTowardsBottom(leftList, duration, null);
    }

    /**
     * Clears both lists and the slot widget's flag; the selection callbacks below ignore a null
     * item, so this produces no SlotChoice.
     */
    public void clearSelection() {
        rightList.select(null);
        leftList.select(null);
        slots.setSelected(false);
    }

    public TuningPanel setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public void slideRightOut() {
        slideRightOut(0.2f);
    }

    /**
     * Chained: the left list starts sliding in only once the right list has reached its hidden
     * position, and both halves reuse the same duration, so the full switch can take up to twice
     * that time.
     */
    public void slideRightOut(float duration) {
        slideDownTowardsTop(rightList, duration, () -> slideLeftIn(duration));
    }

    public void slideLeftOut() {
        slideLeftOut(0.2f);
    }

    /**
     * Mirror of slideRightOut: the left list goes down first, then the right list comes up.
     */
    public void slideLeftOut(float duration) {
        slideDownTowardsTop(leftList, duration, () -> slideRightIn(duration));
    }

    private void slideRightIn(float duration) {
        slideUpTowardsBottom(rightList, duration, null);
    }


    /**
     * Moves the actor to the origin, scaling the time by the share of its height still to travel.
     * With height 300, y -150 and duration 0.2, t = 0.2 * 150 / 300 = 0.1. A duration of zero or
     * less snaps it into place and runs onDone at once.
     */
    private void slideUpTowardsBottom(Actor actor, float duration, Callbacks.Action2 onDone) {
        // Анимация появления панели снизу вверх.
        actor.clearActions();
        if (duration <= 0) {
            actor.setPosition(0f, 0f);
            if (onDone != null)
                onDone.run();
        } else {
            float distance = Math.abs(actor.getY() - 0f);
            float h = actor.getHeight() + 0.0001f;    // избегаем деления на ноль
            float t = duration * MathUtils.clamp(distance / h, 0f, 1f);
            actor.addAction(Actions.sequence(
                    Actions.moveTo(0f, 0f, t, Interpolation.sine),
                    Actions.run(() -> {
                        if (onDone != null)
                            onDone.run();
                    })
            ));
        }
    }

    /**
     * Анимация опускания панели вниз.
     *
     * @param onDone код, запускаемый по окончании  анимации
     */
    private void slideDownTowardsTop(Actor actor, float duration, final Callbacks.Action2 onDone) {
        // clearActions also drops the pending run action of a slide still in progress, so
        // reversing mid-slide cancels the chained slide-in of the other list.
        actor.clearActions();

        if (duration <= 0) {
            actor.setPosition(0, -actor.getHeight());
            if (onDone != null)
                onDone.run();
        } else {
            // Distance to the hidden position -height. At y 0 it equals the full height, so t
            // equals the duration; at y -height it is 0, so the move is instant but onDone still
            // runs after it.
            final float dy = Math.abs(actor.getY() + actor.getHeight());
            final float t = duration * MathUtils.clamp(dy / (actor.getHeight() + 0.0001f), 0, 1);

            final SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.moveTo(0, -actor.getHeight(), t, Interpolation.sine));
            sequence.addAction(Actions.run(() -> {
                if (onDone != null) {
                    onDone.run();
                }
            }));
            actor.addAction(sequence);
        }
    }

    private void bindListeners() {
        // Both list selections are cleared before the slot widget is marked selected. The listener
        // gets the controller's setup for the slot the widget shows, paired with the fixed filter
        // from createFilter.
        this.slots.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                leftList.select(null);
                rightList.select(null);
                slots.setSelected(true);

                if (listener != null) {
                    final SlotType slot = slots.getItem();
                    final SlotChoice choice = new SlotChoice(controller.findSetup(slot), createFilter());

                    listener.onSelect(choice);
                }
            }
        });

        this.leftList.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem item) {
                // A null item is ignored, so clearing a list's selection never sends a SlotChoice.
                if (item == null) {
                    return;
                }

                final Actor widget = item.getWidget();
                selectCard(widget);
            }

            @Override
            public void onItemBlocked(SelectItem item) {

            }
        });

        this.rightList.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem item) {
                if (item == null) {
                    return;
                }

                final Actor widget = item.getWidget();
                selectCard(widget);
            }

            @Override
            public void onItemBlocked(SelectItem item) {

            }
        });
    }

    /**
     * Prefers the part installed in an inventory card. Otherwise it builds a PartUpgrade from the
     * card's part type and level, with -1 as the last key field. The slot widget's flag is always
     * cleared, but the listener is told only for Fittable widgets, and ownerCard stays null for a
     * widget that is neither card type.
     */
    private void selectCard(Actor actor) {
        PartUpgrade ownerCard = getInstalledPart(actor);
        if (ownerCard == null) {
            final BaseItem info = getPartInfo(actor);
            if (info != null) {
                ownerCard = new PartUpgrade<>(new ItemKey2(info.getType(), info.getLevel(), -1L));
            }
        }

        slots.setSelected(false);
        if (listener != null && actor instanceof Fittable) {
            final SlotChoice choice = new SlotChoice(ownerCard, (Fittable) actor);
            listener.onSelect(choice);
        }
    }

    /**
     * Filter for slot widget clicks: it refuses removal for the three bumper slots and allows it
     * for every other slot, never allows installing, is not read-only and accepts no drops.
     */
    private Fittable createFilter() {
        return new Fittable() {
            @Override
            public boolean canRemove(Car car, SlotType slot) {
                switch (slot) {
                    case FRONT_BUMPER_SLOT:
                    case REAR_BUMPER_SLOT:
                    case CENTER_BUMPER_SLOT:
                        return false;
                }
                return true;
            }

            @Override
            public boolean isReadOnly() {
                return false;
            }

            @Override
            public boolean isAcceptingDrops() {
                return false;
            }

            @Override
            public boolean canInstall(Car car, SlotType slot) {
                return false;
            }
        };
    }

    private PartUpgrade getInstalledPart(Actor actor) {
        if (actor instanceof UpgradeSlot) {
            return ((UpgradeSlot) actor).getInstalledUpgrade();
        }
        return null;
    }

    /**
     * The shop slot is tested first, so its getUpgrade wins for an actor that matches both
     * types.
     */
    private TunablePart getPartInfo(Actor actor) {
        if (actor instanceof UpgradeSlotActor) {
            return ((UpgradeSlotActor) actor).getUpgrade();
        }
        if (actor instanceof UpgradeSlot) {
            return ((UpgradeSlot) actor).getUpgradeKind();
        }
        return null;
    }

    /**
     * Rebuilds the right list from the player's inventory for the slot's upgrade type and returns
     * how many cards were added. Items must be PartUpgrades; non-stackable ones pass as they are,
     * while stackable ones also need an upgrade key equal to the car's id. Each card receives the
     * part currently installed in the slot as its owner.
     */
    public int loadInstalledParts(Car car, SlotType slot) {
        // Загружаем список деталей из инвентаря.
        {
            this.rightList.clearItems();
            final PartUpgrade owner = car.getSlot(slot).getUpgrade();
            final ItemType upgradeType = GameUtils.slotToUpgradeType(slot);
            final Player user = GameApp.getInstance().getUser();

            ItemPredicate carFilter = item -> {
                return (item instanceof PartUpgrade)
                        && (item.isStackable() ? car.getId() == ((PartUpgrade<?>) item).getUpgradeKey() : true);
            };
            ItemFilter filter = new ItemFilter().type(upgradeType).includeNonStackable(true).predicate(carFilter);

            List<? extends ItemStack2> upgrades = user.getInventory().findAll(filter);
            int counter = 0;
            for (int i = 0; i < upgrades.size(); i++) {
                final ItemStack2 item = upgrades.get(i);
                // findAll yields ItemStack2, so the PartUpgrade check is repeated here, and the
                // counter counts only the entries that pass it.
                if (item instanceof PartUpgrade) {
                    final PartUpgrade<?> upgradeCard = (PartUpgrade<?>) item;
                    final ItemSlotStyle fixedStyle = ItemSlotStyle.createDefault();
                    // Inventory cards get padding 12 on every side and no white background,
                    // against 3 for shop cards.
                    fixedStyle.paddingLeft = fixedStyle.paddingTop = fixedStyle.paddingRight = fixedStyle.paddingBottom = 12f;
                    fixedStyle.whiteBackground = null;

                    final ui.slot.UpgradeSlotActor slotActor = new ui.slot.UpgradeSlotActor(fixedStyle);
                    slotActor.setSelectable(true);
                    slotActor.setSlotData(upgradeCard);

                    final UpgradeSlot card = new UpgradeSlot(slotActor, owner);
                    card.showNotFit(car, slot);

                    rightList.addItem(card);
                    counter++;
                }
            }
            // Packed once after all cards are added, so the list sizes itself to the whole set.
            rightList.pack();
            return counter;
        }
    }

    /**
     * Only shop slot entries in the left list are refreshed. The right list keeps its old
     * owner until it is reloaded.
     */
    public void updateEquipped(Car car, SlotType slot) {
        final PartUpgrade ownerPartUpgrade = car.getSlot(slot).getUpgrade();
        final Array<SelectItem> items = leftList.getItems();

        for (int i = 0; i < items.size; i++) {
            final Actor item = items.get(i).getWidget();
            if (item instanceof UpgradeSlotActor) {
                final UpgradeSlotActor shopSlot = (UpgradeSlotActor) item;
                shopSlot.setUpgradeInfo(ownerPartUpgrade);
            }
        }
    }

    /**
     * Only points the slot widget at a car and slot; neither list is reloaded.
     */
    public void refreshSlots(Car car, SlotType slot) {
        this.slots.setItem(car, slot);
    }

    /**
     * Rebuilds the left list from the shop list for the slot's upgrade type and the car's model.
     * An entry whose level equals the installed part's level is shown as installed with a message;
     * every other entry gets a price row. With no part installed the comparison is against 0.
     */
    public void loadCompatibleParts(Car car, SlotType slot) {
        // Загружаем список деталей магазина для слота.
        {
            leftList.clearItems();
            final PartUpgrade owner = car.getSlot(slot).getUpgrade();

            List<? extends TunablePart> upgrades = GameUtils.getUpgradeShopList(1, GameUtils.slotToUpgradeType(slot), car.getModel(), null, false);
            for (int i = 0; i < upgrades.size(); i++) {
                final TunablePart upgrade = upgrades.get(i);
                final ItemSlotStyle fixedStyle = ItemSlotStyle.createDefault();
                fixedStyle.paddingLeft = fixedStyle.paddingTop = fixedStyle.paddingRight = fixedStyle.paddingBottom = 3f;
                fixedStyle.whiteBackground = null;

                final ui.slot.UpgradeSlotActor slotActor = new ui.slot.UpgradeSlotActor(fixedStyle);
                slotActor.setSelectable(true);
                slotActor.setSlotItem(upgrade);

                final UpgradeSlotActor shopSlot = new UpgradeSlotActor(slotActor, owner);

                if (upgrade.getLevel() == getOwnerId(car, slot)) {
                    shopSlot.addMessage();
                    shopSlot.showInstalled();
                } else {
                    shopSlot.addPriceRow();
                    shopSlot.updatePrice();
                }
                shopSlot.updateState(car, slot, false);

                leftList.addItemWithSelectable(shopSlot, true);
            }
            leftList.pack();
        }
    }

    /**
     * Returns the installed part's level, not an id, and 0 when the car, the slot or the installed
     * part is missing.
     */
    public long getOwnerId(Car car, SlotType slot) {
        if (car == null || slot == null) return 0;
        final PartUpgrade owner = car.getSlot(slot).getUpgrade();
        return owner != null ? owner.getLevel() : 0;
    }

    /**
     * Receives one SlotChoice per slot widget click or per selection of a Fittable card.
     */
    public static interface SelectionListener {
        void onSelect(SlotChoice slot);
    }
}

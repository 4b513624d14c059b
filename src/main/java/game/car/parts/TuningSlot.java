/*
 * Models one car slot of a given item type that holds at most one PartUpgrade and keeps its own
 * tier, marking itself dirty on changes so it can be saved as a Border2 message. Upgrades enter
 * through swapUpgrade, which binds them to the slot by writing the slot id into their key, and
 * leave through removeUpgrade or clearUpgrade. Before bonuses are applied, syncTier raises the
 * slot tier to the upgrade's effective tier and pushes the slot tier back onto the upgrade.
 * applyToCar then adds the power and handling bonuses and hands off to the subclass. readFrom
 * rebuilds state from a message and ends by consuming the dirty flag set while loading.
 */
package game.car.parts;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.util2.Logger;
import app.messages.ColorProtos;
import app.messages.ItemTypes;
import app.messages.ModelProto;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.chat.counter.Wallet;

import java.util.LinkedList;
import java.util.List;

public abstract class TuningSlot<E extends TunablePart<E>> extends DirtyFlag implements MessageCodec<ModelProto.Border2> {
    private static final String logTag = "e";

    private long id;
    private ItemTypes.ItemType slotType;
    private SlotType slotCategory;
    /**
     * Null, or an upgrade with no item, both count as empty; see isEmpty.
     */
    private PartUpgrade<E> upgrade;
    /**
     * Slot-level tier; syncTier only raises it, while setTier and readFrom write it directly.
     */
    private UpgradeTier tier;

    protected TuningSlot(long id, ItemTypes.ItemType slotType, SlotType slotCategory) {
        this.id = 0L;
        this.slotType = ItemTypes.ItemType.IT_NONE;
        this.slotCategory = SlotType.NONE;
        this.upgrade = null;
        this.tier = UpgradeTier.WHITE;
        this.id = id;
        this.slotType = slotType;
        this.slotCategory = slotCategory;
    }

    public float getUpgradeValue() {
        // Empty slots contribute zero to each bonus getter.
        return this.isEmpty() ? 0.0F : this.getUpgrade().getClampedValue();
    }

    public UpgradeTier getTier() {
        return this.tier;
    }

    public SlotType getSlot() {
        return this.slotCategory;
    }

    public PartUpgrade<E> getUpgrade() {
        return this.upgrade;
    }

    public Wallet getBonusDescriptor() {
        if (this.isEmpty()) {
            return Wallet.empty();
        } else {
            return ((PartUpgrade)this.getUpgrade()).getEffectDescriptor();
        }
    }

    public ItemTypes.ItemType getType() {
        return this.slotType;
    }

    public float getPowerBonus() {
        return this.isEmpty() ? 0.0F : ((TunablePart)this.getUpgrade().getItem()).getPowerBonus();
    }

    public List<PartUpgrade> findUpgrades(PartUpgrade<E> upgrade, Car container) {
        // When the car supports the upgrade directly (never, in the base class) it is returned
        // unchanged; otherwise it is swapped in and the list holds what swapUpgrade returns, which
        // is the offered upgrade itself if it was rejected.
        List<PartUpgrade> upgrades = new LinkedList();
        if (this.supportsUpgrade(container)) {
            upgrades.add(upgrade);
            return upgrades;
        } else {
            PartUpgrade prev = this.swapUpgrade(upgrade);
            if (prev != null) {
                upgrades.add(prev);
            }

            return upgrades;
        }
    }

    protected PartUpgrade swapUpgrade(PartUpgrade upgrade) {
        // On rejection the offered upgrade is returned and nothing is marked dirty.
        if (!this.canAccept(upgrade)) {
            return upgrade;
        } else {
            this.markDirty();
            PartUpgrade prev = this.getUpgrade() != null ? this.getUpgrade() : null;
            this.upgrade = upgrade;
            // Binds the upgrade to this slot so canAccept accepts it again later and, for a
            // positive id, isStackable becomes true.
            upgrade.assignKey(this.getId());
            return prev;
        }
    }

    public boolean isEmpty() {
        PartUpgrade itemStack = this.upgrade;
        return  itemStack == null || itemStack.getItem() == null;
    }

    public void clearUpgrade() {
        this.upgrade = null;
    }

    public void setTier(UpgradeTier tier) {
        this.markDirty();
        this.tier = tier;
    }

    public ModelProto.Border2 toProto() {
        ModelProto.Border2.Builder builder = ModelProto.Border2.newBuilder();
        builder.setTimestamp(this.id);
        builder.setColor(ColorProtos.Color2.valueOf(this.tier.toString()));
        builder.setType(this.getType());
        if (!this.isEmpty()) {
            builder.setNested(((PartUpgrade)this.getUpgrade()).toProto());
        }

        return builder.build();
    }

    public List<PartUpgrade> removeUpgrade(Car car) {
        this.markDirty();
        List<PartUpgrade> upgrades = new LinkedList();
        // Returns a one-element list with the previous upgrade, which is null for an empty slot;
        // the slot is marked dirty either way.
        upgrades.add(this.getUpgrade());
        this.upgrade = null;
        return upgrades;
    }

    public void applyToCar(CarConfig configurator, CarSettings settings) {
        // syncTier must run first so the part's tier, and so its bonuses, reflect the slot tier;
        // the bonuses go into the fuelLevel and gearboxInertia fields.
        this.syncTier();
        configurator.fuelLevel.add(this.getPowerBonus());
        configurator.gearboxInertia.add(this.getHandlingBonus());
        this.applyToCarImpl(configurator, settings);
    }

    public void setId(long id) {
        this.id = id;
    }

    protected void syncTier() {
        if (!this.isEmpty()) {
            // Only raises, and only for an upgrade whose id is not -1; e.g. slot GREEN with an
            // upgrade at VIOLET becomes VIOLET, while slot VIOLET with a GREEN upgrade stays
            // VIOLET.
            if (((PartUpgrade)this.upgrade).getEffectiveLevel().getRank() > this.tier.getRank() && ((PartUpgrade)this.upgrade).getId() != -1L) {
                this.markDirty();
                this.tier = ((PartUpgrade)this.upgrade).getEffectiveLevel();
            }

            ((PartUpgrade)this.upgrade).applyLevel(this.tier);
        }
    }

    protected boolean canAccept(PartUpgrade<E> upgrade) {
        // Type must match; then an unbound upgrade (key 0 or less) or one already bound to this
        // slot id is accepted.
        if (upgrade.getType() != this.getType()) {
            return false;
        } else {
            boolean empty = upgrade.isEmpty();
            return empty || upgrade.getUpgradeKey() == this.getId();
        }
    }

    public boolean canFit(PartUpgrade<E> upgrade, Car container) {
        TunablePart part = (TunablePart)upgrade.getItem();
        // Both the slot rule and the part's car compatibility for this slot category must hold.
        boolean match = this.canAccept(upgrade);
        return match && part.canAttach(container, this.getSlot());
    }

    public void validateUpgrade(Car car) {
        if (this.upgrade == null) {
            return;
        }

        // An upgrade with no catalog item is logged and removed, so the following syncTier sees an
        // empty slot and does nothing.
        if (this.upgrade.getItem() == null) {
            Logger.error2(logTag, "uninstall wrong upgrade ID:" + this.upgrade.getLevel());
            this.removeUpgrade(car);
        }

        this.syncTier();
    }

    public long getId() {
        return this.id;
    }

    @Override
    public void readFrom(ModelProto.Border2 message) {
        this.clearUpgrade();
        // A zero id marks an absent slot: the upgrade is cleared but id and tier keep their
        // earlier values.
        if (message.getTimestamp() == 0L) {
            return;
        } else {
            this.id = message.getTimestamp();
            this.tier = UpgradeTier.valueOf(message.getColor().toString());
            if (message.hasNested()) {
                // Goes through swapUpgrade, so a nested upgrade of another type or bound to
                // another slot is not installed.
                PartUpgrade upgrade = PartUpgrade.fromProto(message.getNested());
                this.swapUpgrade(upgrade);
            }

            this.consumeDirty();
        }
    }

    public E getCar() {
        // Null for an empty slot, else the part held by the upgrade.
        if (this.isEmpty()) {
            return null;
        }
        return this.getUpgrade().getItem();
    }

    public float getHandlingBonus() {
        return this.isEmpty() ? 0.0F : ((TunablePart)this.getUpgrade().getItem()).getWeightBonus();
    }

    public boolean supportsUpgrade(Car container) {
        // Base slots never take the pass-through path in findUpgrades.
        return false;
    }

    protected abstract void applyToCarImpl(CarConfig carConfig, CarSettings settings);

    public boolean isLocked() {
        return false;
    }
}

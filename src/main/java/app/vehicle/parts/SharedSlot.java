/*
 * Base for swap slots whose parts carry up to three stat modifiers. Applying runs the primary,
 * secondary and tertiary modifiers in that order and skips any that are null. The tier is fixed at
 * WHITE. canFit refuses an upgrade when the installed one has a higher effective level, then
 * defers to the base check.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.UpgradeablePart;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import app.car.stat.CarStatModifier;
import com.google.protobuf.InvalidProtocolBufferException;

public abstract class SharedSlot<UPGRADE extends UpgradeablePart<UPGRADE>> extends TuningSlot<UPGRADE> {
    protected SharedSlot(long index, ItemType partType, SlotType slotType) {
        super(index, partType, slotType);
    }

    @Override
    public UpgradeTier getTier() {
        return UpgradeTier.WHITE;
    }

    @Override
    protected void applyToCarImpl(CarConfig car, CarSettings settings) {
        // Only a null part skips the apply; isEmpty is not consulted here.
        if (this.getCar() != null) {
            CarStatModifier primary = ((UpgradeablePart)this.getCar()).getPrimaryStats();
            CarStatModifier secondary = ((UpgradeablePart)this.getCar()).getSecondaryStats();
            CarStatModifier tertiary = ((UpgradeablePart)this.getCar()).getTertiaryStats();
            if (primary != null) {
                primary.applyToCar(car);
            }

            if (secondary != null) {
                secondary.applyToCar(car);
            }

            if (tertiary != null) {
                tertiary.applyToCar(car);
            }
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

    @Override
    public boolean canFit(PartUpgrade<UPGRADE> upgrade, Car car) {
        PartUpgrade<UPGRADE> existingUpgrade = this.getUpgrade();
        // An installed upgrade ranking above the new one is not replaced
        if (existingUpgrade != null && existingUpgrade.getEffectiveLevel().isHigherThan(upgrade.getEffectiveLevel())) {
            return false;
        }

        return super.canFit(upgrade, car);
    }
}

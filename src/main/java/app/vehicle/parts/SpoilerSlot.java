/*
 * A tuning slot for Spoiler-typed parts that filters incoming upgrades like the other Spoiler
 * slots. On apply it copies the part's lock flag, model and active state into settings, stacks
 * lift and downforce, turns on the rpm limiter and sets boost lag from the upgrade value. An empty
 * slot resets model, limiter, boost lag and active.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Spoiler;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class SpoilerSlot extends TuningSlot<Spoiler> {
    public SpoilerSlot(long index) {
        super(index, ItemType.IT_SPOILER, SlotType.SPOILER_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade item, Car car) {
        List<PartUpgrade> extraUpgrades = new LinkedList();
        if (item == null) {
            return extraUpgrades;
        } else if (!this.canAccept(item)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else if (!(item.getItem() instanceof Spoiler)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else {
            Spoiler spoiler = (Spoiler)item.getItem();
            // Parts bound to another car stay out unless universal
            if (!spoiler.isUniversal() && spoiler.getSlot() != car.getLevel()) {
                extraUpgrades.add(item);
                return extraUpgrades;
            } else {
                PartUpgrade extraUpgrade = super.swapUpgrade(item);
                if (extraUpgrade != null) {
                    extraUpgrades.add(extraUpgrade);
                }

                return extraUpgrades;
            }
        }
    }

    @Override
    public void applyToCarImpl(CarConfig car, CarSettings settings) {
        if (!this.isEmpty() && this.getCar() != null) {
            settings.flagH = this.getCar().isLocked();
            settings.model = this.getCar().getModel();
            // A slot value of -1 marks the spoiler active; any other value leaves it inactive.
            settings.active = this.getCar().getSlot() == -1;
            car.understeerRate.add(this.getCar().getLift());
            car.lowRpmLimit.add(this.getCar().getDownforce());
            // The limiter flag follows whether a spoiler is fitted: true here, false in the empty
            // branch.
            car.rpmLimiter = true;
            float value = this.getUpgradeValue();
            // Boost lag is set in every branch, never added, so it holds only this slot's upgrade
            // value, or 0.
            if (value != 0.0F) {
                car.boostLag.set(this.getUpgradeValue());
            } else {
                car.boostLag.set(0.0F);
            }
        } else {
            // Clears model, limiter, boost lag and active, but flagH and the lift and downforce
            // stats keep their values.
            settings.model = "";
            car.rpmLimiter = false;
            car.boostLag.set(0.0F);
            settings.active = false;
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

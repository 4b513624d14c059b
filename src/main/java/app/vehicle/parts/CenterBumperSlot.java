/*
 * A tuning slot for Spoiler-typed parts that filters incoming upgrades and, when applied, copies
 * the part's lock flag and model into settings. It sets steering angle, sets the aero kit level,
 * stacks lift and downforce, and rebuilds the front curve from a registry outline. The slot always
 * reports itself locked.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Spoiler;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.registry.SortedEntryIndex;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class CenterBumperSlot extends TuningSlot<Spoiler> {
    public CenterBumperSlot(long index) {
        super(index, ItemType.IT_CENTER_BUMPER, SlotType.CENTER_BUMPER_SLOT);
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
            settings.flagF = this.getCar().isLocked();
            settings.tag = this.getCar().getModel();
            // Set rather than added, so the part's drag replaces any earlier steering angle, while
            // lift and downforce stack.
            car.steeringAngle.set(this.getCar().getDrag());
            car.aeroKitLevel = this.getCar().getLevel();
            car.understeerRate.add(this.getCar().getLift());
            car.lowRpmLimit.add(this.getCar().getDownforce());
            // Takes the outline row for the part's level from the registry entry for its slot
            // value; clearing first stops points from an earlier apply from piling up.
            Array<Vector2> weightDist = SortedEntryIndex.findEntry(this.getCar().getSlot()).getOutline().getRow(this.getCar().getLevel());
            car.frontCurve.clear();
            car.frontCurve.addAll(weightDist);
        } else {
            settings.flagF = false;
            settings.tag = "";
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

    /**
     * Locked no matter which part is installed.
     */
    @Override
    public boolean isLocked() {
        return true;
    }
}

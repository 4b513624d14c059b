/*
 * Tuning slot for disk items that checks offered upgrades and, when applied, writes level and
 * rear-wheel values into the car config. findUpgrades filters a PartUpgrade and hands accepted
 * ones to the base class swap. applyToCar syncs the tier, adds the slot's power and handling
 * bonuses, then runs applyToCarImpl. That method copies rear values from a TiresSet, but only
 * after setTuning has supplied one. removeUpgrade refreshes the car state after the base removal.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import i.b.d.b.tires.TiresSet;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

import java.util.LinkedList;
import java.util.List;

public class DiskPart extends TuningSlot<car.DiskPart> {
    /**
     * Optional tire source, null until setTuning is called; while null, applyToCarImpl only sets
     * the level.
     */
    private TiresSet tuning;

    public DiskPart(long id) {
        super(id, ItemTypes.ItemType.IT_DISK, SlotType.DISK_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade part, Car car) {
        // The result is empty for null input, holds the offered part itself when it is rejected,
        // or holds the swapUpgrade result.
        List<PartUpgrade> upgradeList = new LinkedList<>();

        if(part == null) {
            return upgradeList;
        }
        // A part the slot cannot accept is returned unchanged in the list, with nothing installed.
        if(!canAccept(part)) {
            upgradeList.add(part);
            return upgradeList;
        }

        if(part.getItem() instanceof car.DiskPart) {
            car.DiskPart obj = (car.DiskPart)part.getItem();

            // Reinstall upgrade
            part = super.swapUpgrade(part);


            // Everything OK - swap installed part
            if(part != null) {
                // The list stays empty if swapUpgrade returns null.
                upgradeList.add(part);
            }
        } else {
            upgradeList.add(part);
        }

        return upgradeList;
    }

    @Override
    public List<PartUpgrade> removeUpgrade(Car car) {
        List<PartUpgrade> upgrades = super.removeUpgrade(car);
        // The car state is refreshed only after the base removal has finished, so the refresh sees
        // the emptied slot.
        car.refreshState();
        return upgrades;
    }

    @Override
    public void applyToCar(CarConfig carConfig, CarSettings carSettings) {
        // The tier is synced before getPowerBonus and getHandlingBonus are read and before
        // applyToCarImpl runs.
        syncTier();
        carConfig.fuelLevel.add(getPowerBonus());
        carConfig.overheat.add(getHandlingBonus());

        applyToCarImpl(carConfig, carSettings);
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // The level is written only when the slot holds an item; otherwise carSettings.level keeps
        // its earlier value.
        if(!isEmpty() && getCar() != null) {
            carSettings.level = getCar().getLevel();
        }

        // The field is read once into a local, so every value below comes from the same TiresSet.
        TiresSet tires = tuning;

        if (tires != null) {
            float tireWidth = tires.getRearDiskWidth();
            float tireAspectRatio = tires.getRearDiskDiameter();
            float tireSize = tires.getRearWheelDiameter();
            float tireTread = tires.getRearCamber();
            float tirePressure = tires.getRearRimSize();
            float tireWear = tires.getRearTires();
            float tireLoad = tires.getRearOffset();
            // The rear disk diameter is capped at the rear wheel diameter minus 3. For example, a
            // wheel diameter of 18 gives a cap of 15, so a disk diameter of 16 becomes 15, while
            // 14 is kept.
            float fixedAspectRatio = tireSize-3;
            if(tireAspectRatio > fixedAspectRatio) {
                tireAspectRatio = fixedAspectRatio;
            }
            carConfig.pitch.set(tirePressure);
            carConfig.camber.set(tireTread);
            carConfig.tireGrip.set(tireWidth);
            carConfig.downforce.set(tireAspectRatio);
            carConfig.cornering.set(tireSize);
            carConfig.boostTarget.set(tireWear);

            // The rear offset goes into ignitionDelay, and each value above is written with set.
            carConfig.ignitionDelay.set(tireLoad);
        }
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }

    /**
     * Returns this so calls can be chained; passing null turns off the tire copy in
     * applyToCarImpl.
     */
    public DiskPart setTuning(TiresSet tuning) {
        this.tuning = tuning;
        return this;
    }
}

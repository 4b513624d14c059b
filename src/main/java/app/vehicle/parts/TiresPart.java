/*
 * Tire slot that accepts Tires items through the base swap and writes tire values into the car
 * config. applyToCar syncs the tier and adds the power and handling bonuses, then applyToCarImpl
 * sets three fixed defaults. After that it copies the compound and level only when tires are
 * installed. validateUpgrade skips base validation when no upgrade is present.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Tires;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

import java.util.LinkedList;
import java.util.List;

public class TiresPart extends TuningSlot<Tires> {
    public TiresPart(long id) {
        super(id, ItemTypes.ItemType.IT_TIRES, SlotType.TIRES_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade part, Car car) {
        // The result is empty for null input, holds the offered part when it is rejected or of the
        // wrong type, or holds the swapUpgrade result.
        List<PartUpgrade> upgradeList = new LinkedList<>();

        if(part == null) {
            return upgradeList;
        }
        if(!canAccept(part)) {
            upgradeList.add(part);
            return upgradeList;
        }

        if(part.getItem() instanceof Tires) {
            Tires obj = (Tires)part.getItem();

            // Reinstall upgrade
            part = super.swapUpgrade(part);


            // Everything OK - swap installed part
            if(part != null) {
                upgradeList.add(part);
            }
        } else {
            upgradeList.add(part);
        }
        return upgradeList;
    }

    @Override
    public void applyToCar(CarConfig carConfig, CarSettings carSettings) {
        // The tier is synced before the bonuses are read, and the bonuses are added before
        // applyToCarImpl runs.
        syncTier();
        carConfig.fuelLevel.add(getPowerBonus());
        carConfig.overheat.add(getHandlingBonus());
        applyToCarImpl(carConfig, carSettings);
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // These defaults are written even when the slot is empty. The overheat set runs after
        // applyToCar has already added the handling bonus to the same field.
        carConfig.overheat.set(50f);
        carConfig.coolantTemp.set(1f);
        carConfig.oilPressure.set(67f);
        // Past the defaults, an empty slot leaves nextGear and cost unchanged.
        if(isEmpty() || getCar() == null) {
            return;
        }
        carConfig.nextGear = getCar().getCompound();
        carSettings.cost = getCar().getLevel();
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }

    @Override
    public void validateUpgrade(Car car) {
        // With no upgrade installed, base validation is skipped and the method returns without
        // action.
        if(getUpgrade() == null) {
            return;
        }

        super.validateUpgrade(car);
    }
}

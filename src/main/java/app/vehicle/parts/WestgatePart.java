/*
 * Wastegate slot whose effect depends on the turbo flags and vehicle state written into CarConfig.
 * Removing it also strips both turbo slots. Applying it syncs the tier and then adds charger
 * values in one of two modes. With the engine on, it boosts the active turbos; with the engine off
 * and tracking on, it shows a title and may add damping, wheel and roll values.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.ChargerPart;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

import java.util.List;

public class WestgatePart extends TuningSlot<ChargerPart> {
    public WestgatePart(long id) {
        super(id, ItemTypes.ItemType.IT_WESTGATE, SlotType.WESTGATE_SLOT);
    }

    @Override
    public List<PartUpgrade> removeUpgrade(Car car) {
        // The turbo upgrades removed below are appended to this same list, so the caller gets
        // every removed part at once.
        List<PartUpgrade> upgrades = super.removeUpgrade(car);

        // Turbo slots that are already empty are skipped.
        if(!car.getTurbo1().isEmpty()) {
            upgrades.addAll(car.getTurbo1().removeUpgrade(car));
        }

        if(!car.getTurbo2().isEmpty()) {
            upgrades.addAll(car.getTurbo2().removeUpgrade(car));
        }

        return upgrades;
    }

    @Override
    public void applyToCar(CarConfig carConfig, CarSettings carSettings) {
        // No power or handling bonus is added by this slot, only the tier sync.
        syncTier();
        applyToCarImpl(carConfig, carSettings);
    }

    @Override
    protected void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // getCar is read before the empty check, and the null test on it covers a slot with no
        // item.
        ChargerPart part = getCar();
        if(isEmpty() || part == null) {
            return;
        }

        float factor = part.getGain();

        // Turbo1Part and Turbo2Part write turboEnabled and turbo2Enabled, and this branch reads
        // those flags.
        if(carConfig.engineOn) {
            if(carConfig.turboEnabled || carConfig.turbo2Enabled) {
                // The gain is added once, even when both turbos are enabled.
                carConfig.accessoryLoss.add(factor);
            }

            // Each enabled turbo receives the limit on its own field: tireResistance for the first
            // and gearFriction for the second.
            if(carConfig.turboEnabled) {
                carConfig.tireResistance.add(part.getLimit());
            }
            if(carConfig.turbo2Enabled) {
                carConfig.gearFriction.add(part.getLimit());
            }

            // With the engine on, the title is cleared and hidden.
            carSettings.title = null;
            carSettings.visible = false;
        } else if(carConfig.tracked) {
            carSettings.visible = true;
            carSettings.title = part.getModel();

            // Damping, wheel and roll contributions need both airConOn and heaterOn.
            if(carConfig.airConOn && carConfig.heaterOn) {
                carConfig.dampingMode.add(factor);
                carConfig.wheelRate.add(part.getLimit());
                carConfig.rollRate.add(part.getSpoolRate());
            }
        }
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

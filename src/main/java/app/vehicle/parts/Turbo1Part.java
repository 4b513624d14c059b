/*
 * Primary turbo slot that is active only when an item is installed and the config has both
 * engineOn and headlightsOn. When active, it sets turboEnabled, adds bonuses and writes the boost
 * values; otherwise it clears the flag and zeroes bodyDrag. WestgatePart reads turboEnabled.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.TurboPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class Turbo1Part extends TuningSlot<TurboPart> {
    public Turbo1Part(long id) {
        super(id, ItemTypes.ItemType.IT_TURBO1, SlotType.TURBO_1_SLOT);
    }

    @Override
    public void applyToCar(CarConfig carConfig, CarSettings carSettings) {
        // Unlike DiskPart and TiresPart, no bonus is added here. The bonuses are added inside
        // applyToCarImpl only when the turbo is active.
        syncTier();
        applyToCarImpl(carConfig, carSettings);
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // Any failed condition leaves turboEnabled false and bodyDrag at 0, so an inactive turbo
        // contributes no drag.
        if(isEmpty() || getCar() == null || !carConfig.engineOn || !carConfig.headlightsOn) {
            carConfig.turboEnabled = false;
            carConfig.bodyDrag.set(0f);
            return;
        }

        carConfig.turboEnabled = true;
        // Handling bonus is added to both overheat and discType.
        carConfig.fuelLevel.add(getPowerBonus());
        carConfig.overheat.add(getHandlingBonus());
        carConfig.discType.add(getHandlingBonus());
        carConfig.bodyDrag.set(getCar().getBoostLimit());
        carConfig.tireResistance.set(getCar().getSpoolRate());
        carConfig.airResistance.set(getCar().getPressure());
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

/*
 * Secondary turbo slot that is active only when an item is installed and the config has both
 * engineOn and headlightsOn. When active, it sets turbo2Enabled, adds bonuses and writes the rotor
 * values; otherwise it clears the flag and zeroes rollingLoss. WestgatePart reads turbo2Enabled.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.RotorPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class Turbo2Part extends TuningSlot<RotorPart> {
    public Turbo2Part(long id) {
        super(id, ItemTypes.ItemType.IT_TURBO2, SlotType.TURBO_2_SLOT);
    }

    @Override
    public void applyToCar(CarConfig carConfig, CarSettings carSettings) {
        // No bonus is added here; bonuses are applied only when the turbo passes the gate in
        // applyToCarImpl.
        syncTier();
        applyToCarImpl(carConfig, carSettings);
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // Any failed condition leaves turbo2Enabled false and rollingLoss at 0.
        if(isEmpty() || getCar() == null || !carConfig.engineOn || !carConfig.headlightsOn) {
            carConfig.turbo2Enabled = false;
            carConfig.rollingLoss.set(0f);
            return;
        }

        carConfig.turbo2Enabled = true;
        // Handling bonus is added to both overheat and discType.
        carConfig.fuelLevel.add(getPowerBonus());
        carConfig.overheat.add(getHandlingBonus());
        carConfig.discType.add(getHandlingBonus());
        carConfig.rollingLoss.set(getCar().getTorque());
        carConfig.gearFriction.set(getCar().getSpeed());
        carConfig.bearingLoss.set(getCar().getTemperature());
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

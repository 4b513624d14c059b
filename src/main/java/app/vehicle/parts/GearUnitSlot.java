/*
 * A tuning slot for rotor parts whose stats reach the car only when the headlights are on, the
 * engine is off, and canApply's three flags all hold. applyToCar syncs the tier and then applies.
 * applyScaled is a narrower path that adds torque times a caller-given oil level to damping mode
 * under the same conditions.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.RotorPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

public class GearUnitSlot extends TuningSlot<RotorPart> {
    public GearUnitSlot(long index) {
        super(index, ItemType.IT_GEAR_UNIT, SlotType.GEARS_SLOT);
    }

    /**
     * Calls syncTier and then applyToCarImpl, with nothing added in between.
     */
    @Override
    public void applyToCar(CarConfig car, CarSettings settings) {
        this.syncTier();
        this.applyToCarImpl(car, settings);
    }

    @Override
    protected void applyToCarImpl(CarConfig car, CarSettings settings) {
        if (car.headlightsOn && !car.engineOn) {
            RotorPart part = this.getCar();
            if (!this.isEmpty() && part != null && this.canApply(car)) {
                // Example: torque 2 with an airFuelRatio of 1.5 adds 3 to damping mode. Speed and
                // temperature replace wheel rate and roll rate instead of stacking.
                float pistonRPM = part.getTorque() * car.airFuelRatio.get();
                car.dampingMode.add(pistonRPM);
                car.wheelRate.set(part.getSpeed());
                car.rollRate.set(part.getTemperature());
                car.fuelLevel.add(part.getPowerBonus());
            }
        }

    }

    public boolean canApply(CarConfig car) {
        return car.wipersOn && car.airConOn && car.tracked;
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

    public void applyScaled(CarConfig car, float gearOilLevel) {
        if (car.headlightsOn && !car.engineOn) {
            RotorPart part = this.getCar();
            if (!this.isEmpty() && part != null && this.canApply(car)) {
                float oilUsage = part.getTorque() * gearOilLevel;
                car.dampingMode.add(oilUsage);
            }
        }

    }
}

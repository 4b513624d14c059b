/*
 * A tuning slot holding a ChargerPart that, when applied, adds the part's gain and limit to car
 * stats picked by the engine, turbo and wiper flags. Stored slot data is parsed as Border2.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.ChargerPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

public class AirFilterSlot extends TuningSlot<ChargerPart> {
    public AirFilterSlot(long index) {
        super(index, ItemType.IT_AIR_FILTER, SlotType.AIR_FILTER_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig car, CarSettings settings) {
        // An empty slot or a missing part leaves the car untouched.
        if (!this.isEmpty() && this.getCar() != null) {
            float boost = this.getCar().getGain();
            // With the engine on, gain goes to accessory loss if either turbo flag is set, and the
            // limit is added once for each set turbo flag, so both flags set feed two stats.
            if (car.engineOn) {
                if (car.turboEnabled || car.turbo2Enabled) {
                    car.accessoryLoss.add(boost);
                }

                if (car.turboEnabled) {
                    car.tireResistance.add(this.getCar().getLimit());
                }

                if (car.turbo2Enabled) {
                    car.gearFriction.add(this.getCar().getLimit());
                }
            } else if (car.wipersOn) {
                car.dampingMode.add(boost);
                car.wheelRate.add(this.getCar().getLimit());
            }
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

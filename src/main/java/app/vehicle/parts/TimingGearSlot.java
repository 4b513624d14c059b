/*
 * A tuning slot for timing gears that writes the truncated upgrade value into car.lastGear, or 0
 * when the slot is empty.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.TimingGear;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

public class TimingGearSlot extends TuningSlot<TimingGear> {
    public TimingGearSlot(long index) {
        super(index, ItemType.IT_TIMING_GEAR, SlotType.TIMING_GEAR_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig car, CarSettings settings) {
        if (!this.isEmpty() && this.getCar() != null) {
            // The cast drops the fraction, so an upgrade value of 5.8 gives lastGear 5.
            car.lastGear = (int)this.getUpgradeValue();
        } else {
            car.lastGear = 0;
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

/*
 * A tuning slot for differential parts that only parses its stored data as Border2; applying it
 * changes nothing on the car.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.DifferentialPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

public class DifferentialSlot extends TuningSlot<DifferentialPart> {
    public DifferentialSlot(long index) {
        super(index, ItemType.IT_DIFFERENTIAL, SlotType.DIFFERENTIAL_SLOT);
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

    /**
     * Empty on purpose of the shown code: an installed differential adds no stats here.
     */
    @Override
    public void applyToCarImpl(CarConfig car, CarSettings settings) {
    }
}

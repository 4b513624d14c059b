package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import car.BrakePads;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Rear brake pad slot; the pads' coefficient drives the rear brake force.
 */
public class RearBrakePadPart extends TuningSlot<BrakePads> {

    public RearBrakePadPart(long id) {
        super(id, ItemType.IT_BRAKE_PAD, SlotType.REAR_BRAKE_PAD_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot leaves the value as it was.
        if (!isEmpty() && getCar() != null) {
            config.oversteerRate.set(getCar().getThickness());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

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
 * Front brake pad slot; the pads' coefficient drives the front brake force.
 */
public class FrontBrakePadPart extends TuningSlot<BrakePads> {

    public FrontBrakePadPart(long id) {
        super(id, ItemType.IT_BRAKE_PAD, SlotType.FRONT_BRAKE_PAD_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot leaves the value as it was.
        if (!isEmpty() && getCar() != null) {
            config.nitrousRate.set(getCar().getThickness());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

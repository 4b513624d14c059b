package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import car.Brakes;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Front brake slot; the fitted brake gives the front wheels' brake size, support width and brake type.
 */
public class FrontBrakePart extends TuningSlot<Brakes> {

    public FrontBrakePart(long id) {
        super(id, ItemType.IT_BRAKE, SlotType.FRONT_BRAKE_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot leaves the values as they were.
        if (!isEmpty() && getCar() != null) {
            config.throttleResponse.set(getCar().getFrontForce());
            config.steerRate.set(getCar().getRearForce());
            config.brakeType = getCar().getBrakeType();
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

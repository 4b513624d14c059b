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
 * Rear brake slot; the fitted brake gives the rear wheels' brake size, support width and brake type.
 */
public class RearBrakePart extends TuningSlot<Brakes> {

    public RearBrakePart(long id) {
        super(id, ItemType.IT_BRAKE, SlotType.REAR_BRAKE_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot leaves the values as they were.
        if (!isEmpty() && getCar() != null) {
            config.airDensityRate.set(getCar().getFrontForce());
            config.octaneRate.set(getCar().getRearForce());
            config.discKind = getCar().getBrakeType();
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

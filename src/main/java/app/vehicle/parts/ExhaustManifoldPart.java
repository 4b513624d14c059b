/*
 * Tuning slot whose only effect on the car config is adding the fitted item's boost into
 * extraTorque; saved slot data decodes as a Border2 message.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import car.TuningPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Exhaust manifold slot; its torque gain is added to the curve after the curve is built.
 */
public class ExhaustManifoldPart extends TuningSlot<TuningPart> {

    public ExhaustManifoldPart(long id) {
        super(id, ItemType.IT_EXHAUST_MAINFOLD, SlotType.EXHAUST_MAINFOLD_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // With nothing fitted nothing is added, and using add rather than set lets the gains of
        // other slots in extraTorque stack.
        if (!isEmpty() && getCar() != null) {
            config.extraTorque.add(getCar().getBoost());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException to the caller.
        return Border2.parseFrom(data);
    }
}

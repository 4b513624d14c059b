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
 * Exhaust muffler slot; its torque gain is added to the curve after the curve is built, and its tune
 * type is the exhaust system the engine sounds are chosen by (stock without a muffler).
 */
public class ExhaustMufflerPart extends TuningSlot<TuningPart> {

    public ExhaustMufflerPart(long id) {
        super(id, ItemType.IT_EXHAUST_MUFFLER, SlotType.EXHAUST_MUFFLER_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        config.exhaustSystem = isEmpty() || getCar() == null ? TuningPart.TuneType.STOCK : getCar().getTuneType();
        // An empty slot adds nothing.
        if (!isEmpty() && getCar() != null) {
            config.extraTorque.add(getCar().getBoost());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

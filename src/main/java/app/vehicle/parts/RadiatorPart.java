/*
 * Radiator slot: with an item fitted, its factor is added to kersRate; saved slot data decodes as
 * Border2.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Radiator slot; adds its cooling factor to kersRate, stacking with the oil cooler and oil injectors.
 */
public class RadiatorPart extends TuningSlot<car.RadiatorPart> {

    public RadiatorPart(long id) {
        super(id, ItemType.IT_RADIATOR, SlotType.RADIATOR_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // Adding rather than setting keeps other contributions to kersRate; an empty slot leaves
        // it unchanged.
        if (!isEmpty() && getCar() != null) {
            config.kersRate.add(getCar().getFactor());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException to the caller.
        return Border2.parseFrom(data);
    }
}

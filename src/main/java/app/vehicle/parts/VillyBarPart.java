/*
 * Writes the installed item's stiffness, width, flag and label into the car config and settings.
 * An empty slot instead resets those fields to fixed defaults.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class VillyBarPart extends TuningSlot<car.VillyBarPart> {
    public VillyBarPart(long id) {
        super(id, ItemTypes.ItemType.IT_VILLY_BAR, SlotType.VILLY_BAR_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // Defaults for an empty slot: sequential and manualGears are false, clutchWear is 0,
        // tireWear is 0.5, and there is no subtitle.
        if(isEmpty() || getCar() == null) {
            carConfig.sequential = false;
            carConfig.clutchWear.set(0f);
            carConfig.tireWear.set(0.5f);
            carConfig.manualGears = false;
            carSettings.subtitle = null;
            return;
        }

        // sequential and manualGears are always opposite to each other while an item is installed,
        // both derived from isFlagged.
        carConfig.sequential = !getCar().isFlagged();
        carConfig.clutchWear.set(getCar().getStiffness());
        carConfig.tireWear.set(getCar().getWidth());
        carConfig.manualGears = getCar().isFlagged();

        carSettings.subtitle = getCar().getLabel();
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

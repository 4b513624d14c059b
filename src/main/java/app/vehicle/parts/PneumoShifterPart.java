/*
 * Copies a fitted pneumatic shifter item's two flags into the config's tractionControl and
 * stabilityControl. Without an item both are forced false, so removing the part clears them.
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
 * Pneumatic shifter slot; switches the gearbox's semi-automatic and double shift modes.
 */
public class PneumoShifterPart extends TuningSlot<car.PneumoShifterPart> {

    public PneumoShifterPart(long id) {
        super(id, ItemType.IT_PNEUMO_SHIFTER, SlotType.PNEUMO_SHIFTER_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot turns both modes off.
        if (isEmpty() || getCar() == null) {
            // Both fields are reset here, so values from an earlier apply never linger.
            config.tractionControl = false;
            config.stabilityControl = false;
            return;
        }
        // isEnabled drives tractionControl and isActive drives stabilityControl. Each call
        // overwrites both fields.
        config.tractionControl = getCar().isEnabled();
        config.stabilityControl = getCar().isActive();
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

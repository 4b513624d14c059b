package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Pneumatic suspension slot; its value, set in the suspension tuning, is the car's clearance.
 */
public class PneumaticSuspensionPart extends TuningSlot<car.PneumaticSuspensionPart> {

    public PneumaticSuspensionPart(long id) {
        super(id, ItemType.IT_PNEUMATIC_SUSPENSION, SlotType.PNEUMO_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot leaves the car's own clearance.
        if (!isEmpty() && getCar() != null) {
            config.turboBoost.set(getUpgradeValue());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

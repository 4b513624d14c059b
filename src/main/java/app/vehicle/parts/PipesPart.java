/*
 * Adds a fitted pipe item's gain and limit to config totals. The config's flags choose where they
 * go: engineOn picks the turbo branch, and wipersOn is checked only when engineOn is false. An
 * empty slot adds nothing.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import car.ChargerPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Pipes slot; like the intake parts, its gain and limit go to the turbo or charger values.
 */
public class PipesPart extends TuningSlot<ChargerPart> {

    public PipesPart(long id) {
        super(id, ItemType.IT_PIPES, SlotType.PIPE_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        if (!isEmpty() && getCar() != null) {
            float boost = getCar().getGain();
            // engineOn takes precedence, so with both flags true only this branch runs.
            if (config.engineOn) {
                // The gain is added once even when both turbo flags are set, while the limit below
                // goes to each enabled total. With both true, the limit is counted twice.
                if (config.turboEnabled || config.turbo2Enabled) {
                    config.accessoryLoss.add(boost);
                }
                if (config.turboEnabled) {
                    config.tireResistance.add(getCar().getLimit());
                }
                if (config.turbo2Enabled) {
                    config.gearFriction.add(getCar().getLimit());
                }
            } else if (config.wipersOn) {
                config.dampingMode.add(boost);
                config.wheelRate.add(getCar().getLimit());
            }
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

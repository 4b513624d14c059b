/*
 * Copies the installed transmission's gear list, shift speed and final drive into the car config.
 * If a curve has been set, it reshapes each gear ratio from that curve, clamped to the item's
 * level range.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Transmission;
import app.settings.curve.CurveSettings;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import com.badlogic.gdx.math.MathUtils;

public class TransmissionPart extends TuningSlot<Transmission> {
    /**
     * Optional ratio curve, null until setCurve is called; while null, the item's own ratios are
     * used as they are.
     */
    private CurveSettings curve = null;

    public TransmissionPart(long id) {
        super(id, ItemTypes.ItemType.IT_TRANSMISSION, SlotType.TRANSMISSION_SLOT);
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        if(isEmpty() || getCar() == null) {
            return;
        }
        // For example, a list of 8 gear ratios gives maxGear 6.
        carConfig.maxGear = getCar().getGearRatios().size()-2; // two entries of the ratio list are not counted
        // The list is cleared first so repeated applies do not add duplicate entries.
        carConfig.gearSteps.clear();

        for(Transmission.GearRatio steps : getCar().getGearRatios()) {
            // Each entry is copied into a new GearRatio, so the curve step below edits the config
            // copies and not the item's own list.
            carConfig.gearSteps.add(new Transmission.GearRatio(steps.gear, steps.ratio));
        }

        carConfig.axleRatio.set(getCar().getShiftSpeed());
        carConfig.clutchEngagement.set(getCar().getFinalDriveRatio());

        if(curve != null) {
            for (Transmission.GearRatio ratio : carConfig.gearSteps) {
                // Each gear's curve value is clamped to the item's level range. With a min of 0.5
                // and a max of 3.5, a curve value of 4.2 becomes 3.5.
                ratio.ratio = MathUtils.clamp(curve.findPoint(ratio.gear).getValue(), getCar().getMinLevel(), getCar().getMaxLevel());
            }
        }
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }

    public void setCurve(CurveSettings curve) {
        this.curve = curve;
    }
}

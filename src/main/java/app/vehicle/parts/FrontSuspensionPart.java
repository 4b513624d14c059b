/*
 * Tuning slot for the front suspension. It writes its bonuses and upgrade value into a CarConfig
 * and copies two type values from the attached car into CarSettings.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import car.Suspension;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class FrontSuspensionPart extends TuningSlot<Suspension> {

    public FrontSuspensionPart(long id) {
        super(id, ItemType.IT_SUSPENSION, SlotType.FRONT_SUSPENSION_SLOT);
    }

    @Override
    public void applyToCar(CarConfig config, CarSettings settings) {
        // syncTier runs before the bonuses are read. The two bonus values are set even when the
        // slot is empty or has no car.
        syncTier();
        config.fuelLevel.set(getPowerBonus());
        config.gearboxInertia.set(getHandlingBonus());
        applyToCarImpl(config, settings);
    }

    @Override
    public void applyToCarImpl(CarConfig config, CarSettings settings) {
        // Makes no writes when the slot is empty or has no car, so earlier config and settings
        // values stay in place.
        if (!isEmpty() && getCar() != null) {
            config.frontDamping.set(getUpgradeValue());
            settings.hood = getCar().getFrontType();
            settings.bumper = getCar().getRearType();
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

}

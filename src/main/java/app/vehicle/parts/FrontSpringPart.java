/*
 * Puts a spring item in the front spring slot. When an item is fitted, the slot's upgrade value is
 * written into the config's front spring rate by replacing it, not adding to it.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import car.SpringPart;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class FrontSpringPart extends TuningSlot<SpringPart> {

    public FrontSpringPart(long id) {
        super(id, ItemType.IT_SPRING, SlotType.FRONT_SPRING_SLOT);
    }

    /**
     * Public here, while most other slots in this package keep their override protected.
     */
    @Override
    public void applyToCarImpl(CarConfig config, CarSettings settings) {
        // An empty slot leaves the value as it was.
        if (!isEmpty() && getCar() != null) {
            // The value comes from the slot's getUpgradeValue, not from a getter on the spring
            // item itself.
            config.frontSpringRate.set(getUpgradeValue());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

}

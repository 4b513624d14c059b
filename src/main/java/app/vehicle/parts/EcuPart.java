/*
 * Applies an ECU item to the car config. It sets rpmMatched and autoClutch from the item's flags
 * and adds the item's limit to two config values.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class EcuPart extends TuningSlot<car.EcuPart> {
    public EcuPart(long id) {
        super(id, ItemTypes.ItemType.IT_ECU, SlotType.ECU_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // An empty slot or missing item resets both flags to false instead of leaving values from
        // earlier writes.
        if(isEmpty() || getCar() == null) {
            carConfig.rpmMatched = false;
            carConfig.autoClutch = false;
            return;
        }

        carConfig.rpmMatched = getCar().isEnabled();
        carConfig.autoClutch = getCar().isActive();

        // The same getLimit value is passed to add on both pumpingLoss and redlineRpm, rather than
        // to set.
        carConfig.pumpingLoss.add(getCar().getLimit());
        carConfig.redlineRpm.add(getCar().getLimit());
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

/*
 * Adds the installed oil injectors item's factor to carConfig.kersRate; an empty slot contributes
 * nothing.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

public class OilInjectorsPart extends TuningSlot<car.OilInjectorsPart> {
    public OilInjectorsPart(long id) {
        super(id, ItemTypes.ItemType.IT_OIL_INJECTORS, SlotType.OIL_INJECTORS_SLOT);
    }

    @Override
    protected void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        if(isEmpty() || getCar() == null) {
            return;
        }

        // OilCoolerPart also calls add on kersRate, and neither slot uses set on it.
        carConfig.kersRate.add(getCar().getFactor());
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

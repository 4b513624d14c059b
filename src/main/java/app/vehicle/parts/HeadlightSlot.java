/*
 * A tuning slot for Spoiler-typed parts that writes the installed part's model into
 * settings.colour. Its upgrade filter rejects null, unacceptable and non-Spoiler items, and also
 * non-universal parts whose slot value differs from the car's level. Anything else goes through
 * the base swap.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Spoiler;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class HeadlightSlot extends TuningSlot<Spoiler> {
    public HeadlightSlot(long index) {
        super(index, ItemType.IT_HEADLIGHT, SlotType.HEADLIGHT_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade item, Car car) {
        List<PartUpgrade> extraUpgrades = new LinkedList();
        if (item == null) {
            return extraUpgrades;
        } else if (!this.canAccept(item)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else if (!(item.getItem() instanceof Spoiler)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else {
            Spoiler spoiler = (Spoiler)item.getItem();
            // Parts bound to another car stay out unless universal
            if (!spoiler.isUniversal() && spoiler.getSlot() != car.getLevel()) {
                extraUpgrades.add(item);
                return extraUpgrades;
            } else {
                PartUpgrade extraUpgrade = super.swapUpgrade(item);
                if (extraUpgrade != null) {
                    extraUpgrades.add(extraUpgrade);
                }

                return extraUpgrades;
            }
        }
    }

    @Override
    public void applyToCarImpl(CarConfig car, CarSettings settings) {
        if (!this.isEmpty() && this.getCar() != null) {
            settings.colour = this.getCar().getModel();
        } else {
            // An empty slot falls back to a fixed default model name rather than an empty string.
            settings.colour = "headlights_id1";
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}

/*
 * Neon slot holding Spoiler items. findUpgrades rejects parts that are null, not accepted, of the
 * wrong type or mismatched with the car, and swaps the rest in through the base class. When
 * applied, it raises flagL and copies the item's model into carSettings.trim.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Spoiler;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

import java.util.LinkedList;
import java.util.List;

public class NeonPart extends TuningSlot<Spoiler> {

    public NeonPart(long id) {
        super(id, ItemTypes.ItemType.IT_NEON, SlotType.NEON_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade part, Car car) {
        List<PartUpgrade> upgradeList = new LinkedList<>();

        // Null input yields an empty list, while a rejected part comes back inside the list.
        if(part == null) {
            return upgradeList;
        }
        if(!canAccept(part)) {
            upgradeList.add(part);
            return upgradeList;
        }

        // Check part type
        if(part.getItem() instanceof Spoiler) {
            // Non-universal parts must match this car
            Spoiler s = (Spoiler)part.getItem();
            // The match compares the item's getSlot with the car's model id.
            if(!s.isUniversal() && s.getSlot() != car.getLevel()) {
                // A non-universal item whose getSlot is 7 on a car whose getLevel is 4 is returned
                // as rejected. Universal items skip this comparison.
                upgradeList.add(part);
                return upgradeList;
            }

            // Reinstall upgrade
            part = super.swapUpgrade(part);

            // Everything OK - swap installed part
            if(part != null) {
                // The swap result is added only when it is non-null, so the list may be empty.
                upgradeList.add(part);
            }
        } else {
            // Wrong type? - Do not allow
            upgradeList.add(part);
        }
        return upgradeList;
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // An empty slot leaves flagL and trim untouched instead of clearing them.
        if(isEmpty() || getCar() == null) {
            return;
        }

        carSettings.flagL = true;
        // The item's model becomes the trim setting only when the slot holds an item.
        carSettings.trim = getCar().getModel();
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }
}

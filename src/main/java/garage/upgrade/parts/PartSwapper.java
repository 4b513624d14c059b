/*
 * Swaps the upgrade in one tuning slot of a car while keeping a working copy of that car. bind
 * must be called first: it records the slot type, rebuilds a copy from the car's message and keeps
 * the car's own slot. replacePart fits or removes a part in that slot. saveIfChanged writes the
 * copy's state back into the car when the serialized bytes differ or a swap has happened since the
 * last save.
 */
package garage.upgrade.parts;

import app.error.GameException;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import app.inventory.BaseItem;

public class PartSwapper {

    private SlotType filter;

    private TuningSlot partsSource;
    private Car car;
    private Car carCopy;

    /**
     * Set by each successful replacePart and cleared by saveIfChanged; it forces the next save
     * even when the bytes match.
     */
    private boolean changed = false;

    /**
     * Two nulls count as the same. Otherwise only item type and level are compared, so two items
     * that share type and level count as the same even if other fields differ.
     */
    private boolean sameItem(PartUpgrade<? extends TunablePart> left, PartUpgrade<? extends TunablePart> right) {
        if (left == null && right == null) {
            return true;
        } else if (left != null && right == null) {
            return false;
        } else if (left == null && right != null) {
            return false;
        }

        BaseItem leftItem = left.getItem();
        BaseItem rightItem = right.getItem();

        if (!leftItem.getType().equals(rightItem.getType())) {
            return false;
        } else if (leftItem.getLevel() != rightItem.getLevel()) {
            return false;
        }

        return true;
    }

    /**
     * Reads from the working copy, not from the car, and returns null when the copy has no slot of
     * that type.
     */
    public PartUpgrade currentPart() {
        TuningSlot slot = carCopy.getSlot(filter);
        if (slot != null) {
            return slot.getUpgrade();
        }

        return null;
    }

    public boolean saveIfChanged() throws GameException {
        // refreshState runs before serialize, so the compared bytes reflect the refreshed copy.
        carCopy.refreshState();

        byte[] data = carCopy.serialize();

        // перенести состояние копии в машину, если данные отличаются или была замена
        boolean displayChanged = false;
        // A false result from matchesBytes, or any swap since the last save, makes the copy's
        // message get applied to the car.
        if (!car.matchesBytes(data) || changed) {
            displayChanged = true;
        }

        if (displayChanged) {
            // If readFrom throws, changed is not reset, and the next call applies the copy again.
            car.readFrom(carCopy.toMessage());
        }

        changed = false;

        return displayChanged;
    }

    /**
     * Returns false and changes nothing when the slot already holds an item of the same type and
     * level, or both are null. Otherwise it saves any pending state, then fits part, or removes
     * the current upgrade when part is null.
     */
    public boolean replacePart(PartUpgrade part) throws GameException {
        PartUpgrade tail = partsSource.getUpgrade();
        if (sameItem(tail, part)) {
            return false;
        }

        // сохранить текущее состояние, если оно изменилось
        saveIfChanged();

        // надеть новую запчасть
        if (part != null) {
            partsSource.findUpgrades(part, car);
        } else {
            partsSource.removeUpgrade(car);
        }

        // пометить, что было какое-то изменение
        changed = true;

        return true;
    }

    public void bind(Car current, SlotType type) {
        filter = type;

        // рабочая копия машины
        carCopy = Car.fromNetworkState(current.toMessage());

        car = current;
        // The slot comes from the real car, so replacePart changes the car's slot, while
        // currentPart reads the copy.
        partsSource = current.getSlot(type);
    }
}

/*
 * A tuning slot for mass balance parts that sets the car's frontal area from the part's balance
 * and always reports itself locked. Its upgrade filter requires the part's level to match the
 * installed engine part's level unless the car has the swap that SwapUpgradeInstaller checks for.
 * The part must also be a MassBalancePart that agrees to attach in this slot. An accepted item
 * goes through the base swap.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.MassBalancePart;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import i.b.d.b.upgrade.SwapUpgradeInstaller;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class MassBalanceSlot extends TuningSlot<MassBalancePart> {
    public MassBalanceSlot(long index) {
        super(index, ItemType.IT_MASS_BALANCE, SlotType.MASS_BALANCE_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade item, Car car) {
        List<PartUpgrade> extraUpgrades = new LinkedList();
        boolean hasGears = SwapUpgradeInstaller.hasWheelSetC(car);
        // A car with no engine part counts as level 0, so without the swap only level-0 parts get
        // past the first check.
        int carLevel = car.getEngine().getCar() == null ? 0 : car.getEngine().getCar().getLevel();
        // Without the swap, the part's level has to match the engine's
        if (!hasGears && item.getItem().getLevel() != carLevel) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else if (!(item.getItem() instanceof MassBalancePart)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else if (!((MassBalancePart)item.getItem()).canAttach(car, SlotType.MASS_BALANCE_SLOT)) {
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

    @Override
    public void applyToCarImpl(CarConfig car, CarSettings settings) {
        if (!this.isEmpty() && this.getCar() != null) {
            // Set rather than added, so the balance replaces any earlier frontal area.
            car.frontalArea.set(this.getCar().getBalance());
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

    /**
     * Locked regardless of the installed part.
     */
    @Override
    public boolean isLocked() {
        return true;
    }
}

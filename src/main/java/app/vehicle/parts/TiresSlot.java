/*
 * A tuning slot for tires that accepts any Tires item the slot can take, with no level check. On
 * apply it syncs the tier, adds the power and handling bonuses, then writes fixed baseline values
 * for disc type, oversteer and understeer. It also copies the compound and level when a part is
 * installed. Upgrade validation runs only when an upgrade is present.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Tires;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class TiresSlot extends TuningSlot<Tires> {
    public TiresSlot(long index) {
        super(index, ItemType.IT_TIRES, SlotType.FRONT_TIRES_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade item, Car car) {
        List<PartUpgrade> extraUpgrades = new LinkedList();
        if (item == null) {
            return extraUpgrades;
        } else if (!this.canAccept(item)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else if (!(item.getItem() instanceof Tires)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        } else {
            Tires tires = (Tires)item.getItem();
            PartUpgrade extraUpgrade = super.swapUpgrade(item);
            if (extraUpgrade != null) {
                extraUpgrades.add(extraUpgrade);
            }

            return extraUpgrades;
        }
    }

    @Override
    public void applyToCar(CarConfig car, CarSettings settings) {
        this.syncTier();
        car.fuelLevel.add(this.getPowerBonus());
        car.discType.add(this.getHandlingBonus());
        this.applyToCarImpl(car, settings);
    }

    @Override
    public void applyToCarImpl(CarConfig car, CarSettings settings) {
        // These three fixed values are written on every apply, even when the slot is empty.
        car.discType.set(50.0F);
        car.oversteer.set(1.0F);
        car.understeer.set(67.0F);
        if (!this.isEmpty() && this.getCar() != null) {
            car.lastShift = this.getCar().getCompound();
            settings.wear = this.getCar().getLevel();
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

    @Override
    public void validateUpgrade(Car car) {
        // With no upgrade installed, the base validation is skipped.
        if (this.getUpgrade() != null) {
            super.validateUpgrade(car);
        }

    }
}

package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import i.b.d.b.upgrade.SwapUpgradeInstaller;

import java.util.LinkedList;
import java.util.List;

/**
 * Drive traction slot; always reports itself locked.
 */
public class DriveTractionPart extends TuningSlot<car.DriveTractionPart> {
    public DriveTractionPart(long id) {
        super(id, ItemTypes.ItemType.IT_DRIVE_TRACTION, SlotType.DRIVE_TRACTION_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade part, Car car) {
        List<PartUpgrade> upgradeList = new LinkedList<>();
        if(part == null) {
            return upgradeList;
        }

        // Without hasWheelSetA, only a part whose level equals the model's stock drive traction id is
        // accepted.
        boolean isTractionSwapInstalled = SwapUpgradeInstaller.hasWheelSetA(car);
        int minDriveTractionLevel = car.getModel().getDriveTractionIdValue();

        // Rejected parts are returned unchanged in the list, as with every other rejection here.
        if(!isTractionSwapInstalled && part.getItem().getLevel() != minDriveTractionLevel) {
            upgradeList.add(part);
            return upgradeList;
        }

        // Check part type
        if(part.getItem() instanceof car.DriveTractionPart) {
            // Check that the part can be attached to this car
            if(!((car.DriveTractionPart)part.getItem()).canAttach(car, SlotType.DRIVE_TRACTION_SLOT)) {
                upgradeList.add(part);
                return upgradeList;
            }

            // Reinstall upgrade
            part = super.swapUpgrade(part);

            // Everything OK - swap installed part
            if(part != null) {
                upgradeList.add(part);
            }
        } else {
            // Wrong type? - Do not allow
            upgradeList.add(part);
        }
        return upgradeList;
    }

    @Override
    protected void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // The wheelbase is written only when filled; otherwise it keeps its previous value.
        if(!isEmpty() && getCar() != null) {
            carConfig.wheelbase.set(getCar().getBias());
        }
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }

    @Override
    public boolean isLocked() {
        return true; // this one is locked
    }
}

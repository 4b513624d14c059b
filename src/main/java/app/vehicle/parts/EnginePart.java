/*
 * Engine slot that gates engine upgrades on the car's model and swap state, then copies the
 * engine's curve, redline, air-fuel ratio and intake data into the car config. findUpgrades
 * returns rejected parts unchanged and hands accepted ones to the base swap. The slot reports
 * itself as locked.
 */
package app.vehicle.parts;

import app.messages.CarProto;
import app.messages.ModelProto;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Engine;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import i.b.d.b.upgrade.SwapUpgradeInstaller;

import java.util.LinkedList;
import java.util.List;

public class EnginePart extends TuningSlot<Engine> {
    public EnginePart(long id) {
        super(id, ItemTypes.ItemType.IT_ENGINE, SlotType.ENGINE_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade part, Car car) {
        List<PartUpgrade> list = new LinkedList<>();
        // With no wheel set B on the car, the level check below compares the part against the
        // model's stock engine id. For example, a stock id of 3 and a part level of 5 return the
        // part as rejected.
        boolean isEngineSwapInstalled = SwapUpgradeInstaller.hasWheelSetB(car);
        int minEngineLevel = car.getModel().getEngineIdValue();

        // Without hasWheelSetB, a part whose level differs from the model's stock engine id is
        // returned unchanged.
        if(!isEngineSwapInstalled && part.getItem().getLevel() != minEngineLevel) {
            list.add(part);
            return list;
        }

        // Check part type
        if(part.getItem() instanceof Engine) {

            // Check that the part can be attached to this car
            if(!((Engine)part.getItem()).canAttach(car, SlotType.ENGINE_SLOT)) {
                // Even a matching engine is refused when canAttach says it does not fit the engine
                // slot of this car.
                list.add(part);
                return list;
            }

            // Reinstall upgrade
            part = super.swapUpgrade(part);

            // Everything OK - swap installed part
            if(part != null) {
                // Nothing is added if swapUpgrade returns null, so the list can come back empty.
                list.add(part);
            }
        } else {
            // Wrong type? - Do not allow
            list.add(part);
        }
        return list;
    }

    @Override
    public void applyToCarImpl(CarConfig carConfig, CarSettings carSettings) {
        // An empty slot writes nothing, so engine fields keep whatever values were already in
        // carConfig.
        if(isEmpty() || getCar() == null) {
            return;
        }
        Engine e = getCar();

        carConfig.curvePoints = e.getCurvePoints();
        carConfig.redlineRpm.set(e.getRedlineRpm());
        carConfig.airFuelRatio.set(e.getAirFuelRatio());

        carConfig.intakeManifold.setValue(e.getIntakeManifold());

        // This runs after the redline and air-fuel values are written, so peakTorque is computed
        // on a config that already holds them.
        carConfig.shiftCount = carConfig.peakTorque();
        carConfig.engineModel = e.getEngineModel();
    }

    @Override
    public ModelProto.Border2 parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return ModelProto.Border2.parseFrom(bytes);
    }

    @Override
    public boolean isLocked() {
        // Always reports locked, whatever the slot holds.
        return true;
    }
}

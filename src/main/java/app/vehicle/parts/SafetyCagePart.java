/*
 * Tuning slot for the safety cage. It always reports itself locked, decides how an offered upgrade
 * is applied, and writes fixed and car-derived values into CarConfig.
 */
package app.vehicle.parts;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import i.b.d.b.upgrade.SwapUpgradeInstaller;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.google.protobuf.InvalidProtocolBufferException;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

import java.util.LinkedList;
import java.util.List;

public class SafetyCagePart extends TuningSlot<car.SafetyCagePart> {

    public SafetyCagePart(long id) {
        super(id, ItemType.IT_SAFETY_CAGE, SlotType.SAFETY_CAGE_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade replacement, Car car) {
        List<PartUpgrade> replacements = new LinkedList<>();
        boolean swapInstalled = SwapUpgradeInstaller.hasWheelSetD(car);
        int partLevel = car.getModel().getSafetyCageId();
        if (swapInstalled || replacement.getItem().getLevel() == partLevel) {
            if (replacement.getItem() instanceof car.SafetyCagePart) {
                car.SafetyCagePart part = (car.SafetyCagePart) replacement.getItem();
                if (part.canAttach(car, SlotType.SAFETY_CAGE_SLOT)) {
                    PartUpgrade upgrade = super.swapUpgrade(replacement);
                    if (upgrade != null) {
                        replacements.add(upgrade);
                    }
                } else {
                    replacements.add(replacement);
                }
            } else {
                replacements.add(replacement);
            }
        } else {
            replacements.add(replacement);
        }
        return replacements;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public void applyToCarImpl(CarConfig config, CarSettings settings) {
        // Writes happen only when a cage is fitted and a car is attached.
        if (!isEmpty() && getCar() != null) {
            config.lowRpmLimit.set(getCar().getThreshold());
            // Idle start RPM and gearbox inertia are forced to zero whenever these writes happen.
            config.idleStartRpm.set(0f);
            config.gearboxInertia.set(0f);
            config.understeerRate.set(getCar().getRatio());
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }

}

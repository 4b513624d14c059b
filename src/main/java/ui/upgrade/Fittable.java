package ui.upgrade;

import app.game.logic.car.Car;
import game.car.parts.SlotType;

/**
 * Виджет, для которого проверяется, подходит ли его деталь к слоту машины.
 */
public interface Fittable {

    boolean isReadOnly();

    boolean isAcceptingDrops();

    /**
     * Можно ли установить деталь виджета в слот машины.
     *
     * @param car car
     * @param data data
     * @return boolean
     */
    boolean canInstall(Car car, SlotType data);

    /**
     * Counterpart of canInstall for taking the part out; UpgradeSlot always answers false.
     */
    boolean canRemove(Car car, SlotType data);
}

/*
 * Installs a swap upgrade from the player's inventory onto the active car. It first checks that
 * every part is at max level, that the current swap stage allows the item type and that the slot
 * can take it. One item is then taken from the inventory, and every upgrade the slot returns from
 * findUpgrades goes back into the inventory, with swap types unbound from the car, before the car
 * state is refreshed. The static helpers report through the car's GripBonus whether each slot
 * group is complete.
 */
package i.b.d.b.upgrade;

import app.error.GameException;
import app.car.tuning.CarEngine;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.inventory.Inventory;
import app.inventory.ItemKey2;
import app.inventory.ItemStack;
import app.player.Player;
import app.messages.ItemTypes;

import java.util.List;

public class SwapUpgradeInstaller {

    /**
     * Accepts only PartUpgrade items whose upgrade key equals the active car's id, read fresh on
     * each test.
     */
    private Inventory.ItemPredicate upgradeMatcher = new Inventory.ItemPredicate() {
        @Override
        public boolean test(ItemStack item) {
            boolean result = false;
            if (item instanceof PartUpgrade) {
                CarEngine currentCar = getCurrentCar();
                if (((PartUpgrade) item).getUpgradeKey() == currentCar.getId()) {
                    result = true;
                }
            }
            return result;
        }
    };

    private Inventory.ItemFilter idGenerator = new Inventory.ItemFilter();

    private Player context;

    public SwapUpgradeInstaller(Player context) {
        this.context = context;
    }

    /**
     * Swap Set 1 - Drive Traction
     */
    public static boolean hasWheelSetA(Car carModel) {
        return carModel.getPaintBinding().countFirstSetDifferences() == 4;
    }

    /**
     * Swap Set 2 - Engine
     */
    public static boolean hasWheelSetB(Car carModel) {
        return carModel.getPaintBinding().countSecondSetDifferences() == 4;
    }

    /**
     * Swap Set 3 - Mass Balance
     */
    public static boolean hasWheelSetC(Car carModel) {
        return carModel.getPaintBinding().countThirdSetDifferences() == 4;
    }

    /**
     * Swap Set 4 - Safety Cage
     */
    public static boolean hasWheelSetD(Car carModel) {
        return carModel.getPaintBinding().countFourthSetDifferences() == 4;
    }

    /**
     * The six listed types need stage 1 or more, while every other type, including IT_ENGINE_SWAP,
     * always passes. computeSwapStage returns STOCK whenever the engine group is incomplete, so
     * with max-level parts and an empty engine slot a drive traction swap is refused while an
     * engine swap is allowed.
     */
    private boolean isUpgradeAllowed(GripBonus gripBonus, ItemTypes.ItemType upgradeType) {
        SwapStage stage = gripBonus.computeSwapStage();
        switch(upgradeType) {
            case IT_DRIVE_TRACTION_SWAP:
            case IT_MASS_BALANCE_SWAP:
            case IT_SAFETY_CAGE_SWAP:
            case IT_SAFETY_CAGE:
            case IT_MASS_BALANCE:
            case IT_DRIVE_TRACTION:
                if (stage.getStageNumber() < 1) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private Car getCurrentCar() {
        return context.getSocial().getActiveCar();
    }

    public PartUpgrade installSwapUpgrade(ItemKey2 key, SlotType slotType) throws GameException {
        Car currentCar = getCurrentCar();
        GripBonus gripBonus = currentCar.getPaintBinding();

        // Both refusals below use the same error code, so a caller cannot tell the two cases
        // apart.
        if (!gripBonus.isFullyMatched()) {
            throw new GameException("CANNOT_INSTALL_SWAP_UPGRADES");
        }

        if (!isUpgradeAllowed(gripBonus, key.getType())) {
            throw new GameException("CANNOT_INSTALL_SWAP_UPGRADES");
        }

        Inventory inventory = context.getInventory();
        TuningSlot slot = currentCar.getSlot(slotType);

        if (!slot.canFit(inventory.getLootboxByKey(key), currentCar)) {
            throw new GameException("UPGRADE_NOT_FOUND");
        }

        // The item leaves the inventory only after all three checks pass, so a refused install
        // changes nothing.
        PartUpgrade result = (PartUpgrade) inventory.takeItem(key, 1);
        List<PartUpgrade> removedParts = slot.findUpgrades(result, currentCar);

        for (int i = 0; i < removedParts.size(); i++) {
            PartUpgrade removedPart = removedParts.get(i);
            switch(removedPart.getType()) {
                case IT_ENGINE_SWAP:
                case IT_DRIVE_TRACTION_SWAP:
                case IT_MASS_BALANCE_SWAP:
                case IT_SAFETY_CAGE_SWAP:
                    // A key of -1 unbinds the part, so upgradeMatcher no longer ties it to this
                    // car.
                    removedPart.setUpgradeKey(-1L);
                    break;
                default:
                    break;
            }
            inventory.addLootbox(removedPart);
        }

        currentCar.refreshState();
        return result;
    }
}

/*
 * Validates and applies blueprint-driven tier upgrades to a player's car parts. applyUpgrade first
 * runs validateUpgrade, which throws GameException on a missing car, part or slot, a part at its
 * last tier, or a wrong or short blueprint stack. Only after that does it fetch the same objects
 * again, spend blueprints, advance the tier, refresh the car, and record ranking counts and a
 * transaction. getBlueprintForUpgrade finds the blueprint the next step needs, either from the
 * inventory or from the blueprint catalog.
 */
package app.upgrades;

import app.error.GameException;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;
import app.items.blueprint.GenericBlueprint;
import app.items.holder.BlueprintHolder;
import app.player.Player;
import app.registry.KeyValueCache;
import app.registry.BlueprintCache;
import app.race.task.TaskType;
import app.messages.ItemTypes.ItemType;

public class UpgradeService {
    /**
     * The player whose car, inventory, ranking and transaction log are read and changed.
     */
    private final Player game;


    public UpgradeService(Player game){
        this.game = game;
    }

    private void validateUpgrade(long carId, long upgradeId, int slot) throws GameException {
        Car car = game.getSocial().getCar(carId);

        if(car==null){
            throw new GameException("CAR_NOT_FOUND");
        }

        PartUpgrade upgrade = car.findPart(upgradeId);

        if(upgrade==null){
            throw new GameException("UPGRADE_NOT_FOUND");
        }

        if(!upgrade.getEffectiveLevel().hasNextTier())
        {
            throw new GameException("ITEM_CANT_BE_UPGRADED");
        }

        // slot is the level used to find the generic blueprint stack, and the result is cast to
        // BlueprintHolder.
        BlueprintHolder items = (BlueprintHolder) game.getInventory().findByTypeAndLevel(ItemType.IT_BLUEPRINT_GENERIC,slot);

        // The blueprint's color must equal the part's current tier.
        if(items.getItem().getColor()!=upgrade.getEffectiveLevel()){
            throw new GameException("INVALID_BLUEPRINT_GRADE");
        }
        // getColorCode gives the number of blueprints required; for example, a stack of 2 against
        // a requirement of 3 fails here.
        if(items.getCount()<items.getColorCode())
            throw new GameException("NOT_ENOUGH_BLUEPRINTS").markExpected();

        TuningSlot level = car.findSlotById(upgradeId);

        if(level==null){
            throw new GameException("INVALID_USER_CAR");
        }

        // A slot whose tier equals the value KeyValueCache maps for its slot cannot be upgraded.
        if(level.getTier()== KeyValueCache.getMapping(level.getSlot())){
            throw new GameException("INVALID_BLUEPRINT_GRADE");
        }
    }

    // Prefers a blueprint already in the inventory, otherwise a new holder for the first known blueprint of that grade
    private BlueprintHolder findBlueprint(ItemType blueprintType, UpgradeTier grade)
    {
        for(BlueprintHolder blueprint : game.getInventory().<BlueprintHolder>getAllOfType(ItemType.IT_BLUEPRINT_GENERIC)) {
            if(blueprint.getItem().getColor() == grade)
                return blueprint;
        }

        // Falls back to the catalog: the new holder is built from the config's level. Null is
        // returned when no configured blueprint has this grade.
        for(GenericBlueprint config : BlueprintCache.findAll()) {
            if(config.getColor() == grade)
                return new BlueprintHolder(config.getLevel());
        }

        return null;
    }

    public PartUpgrade applyUpgrade(UpgradeRequest request) throws GameException {
        validateUpgrade(request.getCarId(), request.getUpgradeId(), request.getSlot());

        // These repeat the lookups in validateUpgrade, which already proved each result non-null.
        Car car = game.getSocial().getCar(request.getCarId());
        PartUpgrade upgrade = car.findPart(request.getUpgradeId());
        TuningSlot<?> level = car.findSlotById(request.getUpgradeId());
        BlueprintHolder blueprint = (BlueprintHolder) game.getInventory().findByTypeAndLevel(ItemType.IT_BLUEPRINT_GENERIC, request.getSlot());
        // Removes getColorCode blueprints, the same amount validateUpgrade required.
        game.getInventory().removeItem(blueprint.getKey(), blueprint.getColorCode());
        // The slot gets the next tier first, then the part applies the slot's tier, so both hold
        // the same value.
        level.setTier(upgrade.getEffectiveLevel().getNextTier());
        upgrade.applyLevel(level.getTier());
        car.refreshState();
        // Each applied upgrade adds one; a part that is now RED also adds one to the red count.
        game.getRanking().addSlotUpgrades(1);

        if(upgrade.getEffectiveLevel() == UpgradeTier.RED)
            game.getRanking().addRedSlotUpgrades(1);

        game.recordTransaction(TaskType.SLOT_UPGRADE.createRecordForUser(game));
        return upgrade;
    }

    public BlueprintHolder getBlueprintForUpgrade(PartUpgrade upgrade) throws GameException {
        if(upgrade == null)
            throw new GameException("UPGRADE_NOT_FOUND");

        // A part at its last tier has no next step, so null is returned rather than an exception.
        if(!upgrade.getEffectiveLevel().hasNextTier())
            return null;

        return findBlueprint(upgrade.getType(), upgrade.getEffectiveLevel());
    }
}

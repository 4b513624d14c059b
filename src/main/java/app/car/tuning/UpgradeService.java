/*
 * Carries out a player's car tuning actions: installing and removing parts, painting, engine
 * upgrades and washing. Each action starts by resolving the car from the player's social data and
 * raises a GameException with a code string on bad input; money failures are marked expected.
 * Successful actions change the car, move items between inventory and car, withdraw money where
 * there is a cost, and record a transaction of the matching TaskType.
 */
package app.car.tuning;

import app.game.logic.car.Car;

import app.error.GameException;
import app.paint.scene.PaintCommandParser;
import app.paint.scene.PaintSettings;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.schedule.UpgradeTable;
import app.inventory.ItemFactory;
import app.inventory.ItemKey2;
import app.player.Player;
import app.race.task.TaskType;
import app.messages.PaintProto;

import java.util.ArrayList;
import java.util.List;

public class UpgradeService  {
   private final Player player;
   
   public UpgradeService( Player player ) {
      this.player = player;
   }
   
   public boolean canUninstall( SlotType slot ) {
      switch (slot) {
         case FRONT_BUMPER_SLOT:
         case REAR_BUMPER_SLOT:
         case CENTER_BUMPER_SLOT: {
            // bumper slots cannot be uninstalled
            return false;
         }
         default: {
            return true;
         }
      }
   }

   
   // car mods
   
   public Car findCar( long carId ) throws GameException {
      // Ids of zero or below fail before any lookup, with a different code from a missing car.
      if (carId <= 0) {
         throw new GameException( "INVALID_CAR_ID" );
      }
      
      Car car = player.getSocial().getCar( carId );
      if (car == null) {
         throw new GameException( "INVALID_CAR" );
      }
      return car;
   }
   
   /**
    * Every check runs before takeItem, so a rejected install leaves the inventory unchanged. The
    * order is: the car exists, the item is in the inventory, its type is a part, and the slot
    * accepts it.
    */
   public PartUpgrade installUpgrade( long carId, ItemKey2 upgradeId, SlotType slot ) throws GameException {
      Car car = findCar( carId );
      
      if (!player.getInventory().contains( upgradeId )) {
         throw new GameException( "UPGRADE_NOT_FOUND" );
      } else if (!ItemFactory.isPart( player.getInventory().getByKey( upgradeId ).getType() )) {
         throw new GameException( "UPGRADE_NOT_FOUND" );
      }
      TuningSlot carSlot = car.getSlot( slot );
      
      if (!carSlot.canFit(player.getInventory().getLootboxByKey(upgradeId), car)) {
         throw new GameException( "UPGRADE_NOT_FOUND" );
      }
      
      PartUpgrade upgrade = (PartUpgrade) player.getInventory().takeItem( upgradeId, 1 );
      if (upgrade == null) {
         throw new IllegalArgumentException( "upgradeToInstall is null" );
      }
      
      // The new part takes the slot's tier as its level before the slot is asked what it
      // displaces.
      upgrade.applyLevel( carSlot.getTier() );
      
      // Parts displaced by the new one have their level reset and go back to the inventory.
      List<PartUpgrade> uninstalled = (List<PartUpgrade>) carSlot.findUpgrades(upgrade, car);
      for (PartUpgrade r : uninstalled) {
         r.resetLevel();
         player.getInventory().addLootbox(r);
      }

      car.refreshState();
      
      return upgrade;
   }
   
   /**
    * Paint commands are applied to the car's paint before the price is known, because the price
    * comes from the resulting history. On failure releaseWrapper runs before throwing; on success
    * applyWrapper runs and the cost of that same history is withdrawn.
    */
   public void applyPaint( long carId, PaintProto.PaintHistoryProto paintData ) throws GameException {
      Car car = findCar( carId );
      
      PaintCommandParser.apply( paintData, car.getPaint() );
      
      PaintSettings settings = car.getPaint();
      if (!player.canAfford( settings.getHistory().buildCommandIds() )) {
         settings.releaseWrapper();
         throw new GameException( "NOT_ENOUGHT_MONEY" ).markExpected();
      }

      car.setDirty();
      settings.applyWrapper();

      player.withdraw( settings.getHistory().buildCommandIds() );
      player.recordTransaction( TaskType.CAR_PAINT.createRecordForUser( player ) );
   }
   
   public List<PartUpgrade> uninstallUpgrade(long carId, SlotType slot) throws GameException {
      Car car = findCar( carId );
      
      // Bumper slots are refused before the slot is even read.
      if (!canUninstall(slot)) {
         throw new GameException( "CANNOT_UNINSTALL_UPGRADE" );
      }
      TuningSlot<?> carSlot = car.getSlot(slot);
      // An empty slot returns a new empty list and skips refreshState.
      if (carSlot.isEmpty()) {
         return new ArrayList<>();
      }
      
      // Every removed part gets its level reset and goes back to the inventory; the returned list
      // names them.
      List<PartUpgrade> result = carSlot.removeUpgrade(car);
      for (PartUpgrade upgrade : result) {
         upgrade.resetLevel();
         player.getInventory().addLootbox(upgrade);
      }
      car.refreshState();

      return result;
   }

   // engine mods

   public void upgradeEngine( long carId, CarEngine.PartType type ) throws GameException {
      Car car = findCar( carId );
      
      CarEngine.Part part = car.getPart( type );
      if (part == null) {
         throw new GameException( "UPGRADE_NOT_FOUND" );
      }

      // The next-level price depends on the engine model and the intake manifold value.
      // Affordability is checked before the max-level test, so a maxed part still needs the money
      // even though none is withdrawn.
      if (!player.canAfford( part.getNextLevelModifier( 
            car.getPhysics().engineModel, car.getPhysics().intakeManifold.getValue()
      ) )) {
         throw new GameException( "NOT_ENOUGHT_MONEY" ).markExpected();
      }
      if (!part.isMaxLevel()) {
         player.withdraw( part.getNextLevelModifier( 
               car.getPhysics().engineModel, car.getPhysics().intakeManifold.getValue()
         ) );
         part.setLevel( part.getLevel() + 1 );
      }
      
      // These two steps run even when the part was already at max level and nothing changed.
      car.setDirty();
      player.recordTransaction( TaskType.ENGINE_UPGRADE.createRecordForUser( player ) );
   }

   public void washCar( long carId ) throws GameException {
      // Looks the car up directly, so a non-positive id reports INVALID_CAR rather than
      // INVALID_CAR_ID. The fixed cost is checked and withdrawn, and then throttle and clutch are
      // set to 0.
      Car car = player.getSocial().getCar( carId );
      if (car == null) {
         throw new GameException( "INVALID_CAR" );
      } else if (!player.canAfford( UpgradeTable.upgradeCostC )) {
         throw new GameException( "NOT_ENOUGHT_MONEY" ).markExpected();
      }
      
      player.withdraw( UpgradeTable.upgradeCostC );
      car.setThrottle( 0 );
      car.setClutch( 0 );
      player.recordTransaction( TaskType.CAR_WASH.createRecordForUser( player ) );
   }

}

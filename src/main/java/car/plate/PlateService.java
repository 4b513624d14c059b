package car.plate;

import app.game.logic.car.Car;
import app.player.Player;
import app.schedule.UpgradeTable;
import app.error.GameException;

/**
 * Checks a player's plate operations and swaps plates between two of the player's cars. The
 * validate methods throw a GameException at the first failed check and change no state.
 */
public class PlateService {
  private final Player gameContext;

  public PlateService(Player gameContext) {
    this.gameContext = gameContext;
  }

  public void validateRegistration(long carId, Plate plate)
          throws GameException {
    // Checks run in order: region permission, car ownership, region number, then funds at
    // NUMBER_PRICE; only the funds error is marked expected.
    if (!PlateRegistry.isRegionAllowed(gameContext.getCarState(), plate.getRegion())) {
      throw new GameException("NOT_HAVE_PERMISSION");
    } else if (gameContext.getSocial().getCar(carId) == null) {
      throw new GameException("CAR_NOT_FOUND");
    } else if (!PlateRegistry.isValidNumber(plate.getRegion(), plate.getDigitCount())) {
      throw new GameException("INVALID_REGION_NUMBER");
    } else if (!gameContext.canAfford(UpgradeTable.NUMBER_PRICE)) {
      throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
    }
  }

  public void validateNewRegistration(long carId, PlateRegistry.Region region, int region_number)
          throws GameException {
    if (!PlateRegistry.isRegionAllowed(gameContext.getCarState(), region)) {
      throw new GameException("NOT_HAVE_PERMISSION");
    }

    Car car = gameContext.getSocial().getCar(carId);
    if (car == null) {
      throw new GameException("CAR_NOT_FOUND");
    }

    // Passes only while the car still holds a plate flagged registered, the default plate derived
    // from its id.
    if (!car.getColour().isRegistered()) {
      throw new GameException("CAR_ALRADY_REGISTERED");
    }

    if (!PlateRegistry.isValidNumber(region, region_number)) {
      throw new GameException("INVALID_REGION_NUMBER");
    }

    // Funds are checked against bonusB here rather than NUMBER_PRICE.
    if (!gameContext.canAfford(UpgradeTable.bonusB)) {
      throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
    }
  }

  public void swapPlates(long firstCarId, long secondCarId)
          throws GameException {
    Car firstCar = gameContext.getSocial().getCar(firstCarId);
    Car secondCar = gameContext.getSocial().getCar(secondCarId);
    if (firstCar != null && secondCar != null) {
      // Fails only when both plates carry the registered flag.
      if (firstCar.getColour().isRegistered() && secondCar.getColour().isRegistered()) {
        throw new GameException("CAR_NOT_REGISTERED");
      }

      Plate firstPlate = firstCar.getColour();
      Plate secondPlate = secondCar.getColour();
      // The copy gives the second car its own Plate object. A car whose previous plate carried the
      // registered flag then gets a fresh default plate from its own id in place of the other
      // car's plate.
      Plate temp = firstPlate.copy();
      firstCar.setColour(secondPlate);
      if (firstPlate.isRegistered())
        PlateRegistry.assignDefaultPlate(firstCar);
      secondCar.setColour(temp);
      if (secondPlate.isRegistered())
        PlateRegistry.assignDefaultPlate(secondCar);
    } else {
      throw new GameException("CAR_NOT_FOUND");
    }
  }
}

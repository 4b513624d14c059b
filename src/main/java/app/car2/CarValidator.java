/*
 * Checks a car id against the session's active car, and sets or clears the session's car settings.
 */
package app.car2;

import app.game.logic.car.Car;
import app.player.Player;
import app.error.GameException;

public class CarValidator {
   private final Player session;

   public CarValidator(Player session) {
      this.session = session;
   }

   /**
    * Zero or negative ids fail with INVALID_CAR_ID; id 7 with active car 5, or with no active car,
    * fails with INVALID_CAR.
    */
   public Car requireCar(long carId) throws GameException {
      if (carId <= 0L) {
         throw new GameException("INVALID_CAR_ID");
      } else {
         Car car = session.getSocial().getActiveCar();
         if (car != null && session.getSocial().getActiveCar().getId() == carId) {
            return car;
         } else {
            throw new GameException("INVALID_CAR");
         }
      }
   }

   public void checkCar(long carId) throws GameException {
      requireCar(carId);
   }

   /**
    * A null car resets the current settings in place instead of storing null.
    */
   public void setCar(CarData car) throws GameException {
      if (car != null) {
         session.setSettings(car);
      } else {
         session.getSettings().reset();
      }
   }
}

/*
 * Sells a car: refuses the active car and unknown ids, removes the car from the player's social
 * garage, pays the player the car's bonus totals as a wallet, and returns the money part.
 */
package app.garage.cars;

import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.player.Player;
import app.error.GameException;

public class CarSeller {

   private final Player player;

   public CarSeller(Player player){
      this.player = player;
   }

   public int sell(long carId) throws GameException {
      if (player.getSocial().getActiveCarId() == carId) throw new GameException("CANT_SELL_ACTIVE_CAR");
      Car car = player.getSocial().getCar(carId);
      if(car == null) throw new GameException("CAR_NOT_FOUND");
      int price = car.buildBonusTotals().getMoney();
      Wallet wallet = car.buildBonusTotals();
      // The car is removed before payment, so if pay throws the car is already gone.
      player.getSocial().removeCar(carId);
      player.pay(wallet);
      return price;
   }
}

/*
 * Validates car and tuning-part purchases for one player and charges the price to that player's
 * wallet. Each rejected case throws a GameException carrying a code string. Catalog lookups are
 * static, so the only state kept is the player.
 */
package app.garage;

import app.chat.counter.Wallet;
import app.error.GameException;
import app.inventory.ItemFactory;
import app.messages.ItemTypes;
import app.player.Player;
import app.registry.SortedEntryIndex;
import car.Car;
import game.car.parts.TunablePart;

public class CarShop {
	private final Player player;

	public CarShop(Player player) {
		this.player=player;
	}

	public void buyCar(int carId,int count) throws GameException {
		// The checks run in a fixed order: unknown id, then the level check against the car's rim
		// id, then funds, then the copy limit. A car whose hasCount is false falls through to
		// BUY_NOT_POSSIBLE.
		Car car=SortedEntryIndex.findEntry(carId);

		if(car==null) {
			throw new GameException("CAR_NOT_FOUND");
		}

		if(car.hasCount()) {
			if(player.getLevel()<car.getRimId()) {
				throw new GameException("USER_LEVEL_TOO_SMALL");
			}

			Wallet price=car.getValues();

			if(player.canAfford(price)) {
				int owned=0;

				// Counts the player's cars whose level equals carId. With three such cars already
				// owned, the purchase is refused before anything is withdrawn.
				for(app.game.logic.car.Car playerCar : player.getSocial().getCars()) {
					if(playerCar.getLevel()==carId) {
						owned++;
					}
				}
				if(owned>=3) {
					throw new GameException("CAR_ALRADY_BUYED");
				}

				player.withdraw(price);

				return;
			}

			// Only the funds failure is marked expected.
			throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
		}

		throw new GameException("BUY_NOT_POSSIBLE");
	}

	public void buyUpgrade(int itemId,ItemTypes.ItemType type) throws GameException {
		purchaseUpgrade(itemId,type,false);
	}

	public void purchaseUpgrade(int itemId,ItemTypes.ItemType type,boolean bonus) throws GameException {
		// Casting a null result is legal in Java, so the null check below still catches an unknown
		// item.
		TunablePart upgrade=(TunablePart)ItemFactory.create(type,itemId);

		if(upgrade==null) {
			throw new GameException("UPGRADE_NOT_FOUND");
		}

		if(upgrade.hasCount()) {
			Wallet price;

			// When bonus is true, getPrice is charged instead of getValues.
			if(bonus) {
				price=upgrade.getPrice();
			} else {
				price=upgrade.getValues();
			}

			// Funds are checked before level here, the reverse of buyCar. A low-level player who
			// also lacks money gets NOT_ENOUGHT_MONEY.
			if(player.canAfford(price)) {
				if(player.getLevel()<upgrade.getSortOrder()) {
					throw new GameException("USER_LEVEL_TOO_SMALL");
				}

				player.withdraw(price);
			} else {
				throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
			}
		} else {
			throw new GameException("BUY_NOT_POSSIBLE");
		}
	}
}

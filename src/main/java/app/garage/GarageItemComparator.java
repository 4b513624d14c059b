/*
 * Orders cars ascending by rim id, then by gold, then by money from getValues. For two cars with
 * equal rim id and gold, money decides.
 */
package app.garage;

import car.Car;

import java.util.Comparator;

class GarageItemComparator implements Comparator<Car> {
	final Garage garage;

	GarageItemComparator(Garage garage) {
		this.garage=garage;
	}

	public int compare(Car car1,Car car2) {
		if(car1.getRimId()>car2.getRimId()) {
			return 1;
		}

		if(car1.getRimId()<car2.getRimId()) {
			return -1;
		}

		if(car1.getValues().getGold()>car2.getValues().getGold()) {
			return 1;
		}

		if(car1.getValues().getGold()<car2.getValues().getGold()) {
			return -1;
		}

		return Integer.compare(car1.getValues().getMoney(),car2.getValues().getMoney());
	}
}

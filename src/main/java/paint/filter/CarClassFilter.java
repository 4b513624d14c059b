/*
 * Keeps paint entries whose car's class name equals the chosen class, ignoring case, while
 * ALL_CLASSES keeps every entry.
 */
package paint.filter;

import app.car.tuning.CarClass;
import car.Car;
import app.filter.Filter;
import app.registry.SortedEntryIndex;
import app.util.StringUtils;

public class CarClassFilter implements Filter<PaintEntry> {
	private CarClass carClass;

	@Override
	public boolean test(PaintEntry item) {
		if (carClass == CarClass.ALL_CLASSES) return true;
		Car car = SortedEntryIndex.findEntry(item.getInfo().getCarId());
		// Entries whose car id is not found in the index never match a specific class.
		if (car == null) return false;

		return StringUtils.toLowerCase(car.getClassName()).equals(StringUtils.toLowerCase(carClass.toString()));
	}

	public CarClassFilter setCarClass(CarClass carClass) {
		this.carClass = carClass;
		return this;
	}
}

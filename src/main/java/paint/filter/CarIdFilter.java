/*
 * Keeps paint entries whose car id equals the set id, which is 0 until setCarId is called.
 */
package paint.filter;

import app.filter.Filter;

public class CarIdFilter implements Filter<PaintEntry> {
	private int carId;

	@Override
	public boolean test(PaintEntry item) {
		return item.getInfo().getCarId() == carId;
	}

	public CarIdFilter setCarId(int carId) {
		this.carId = carId;
		return this;
	}
}

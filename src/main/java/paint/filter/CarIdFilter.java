package paint.filter;

import app.filter.Filter2;

/**
 * Passes only entries whose car id equals carId exactly. carId is 0 until set.
 */
public class CarIdFilter implements Filter2<PaintEntry> {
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

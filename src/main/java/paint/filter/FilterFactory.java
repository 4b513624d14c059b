/*
 * Maps a filter type id and a selected option id to a concrete paint filter.
 */
package paint.filter;

import app.filter.Filter;
import app.filter.options.FilterRegistry;
import app.messages.CarProtos2;

public class FilterFactory {
	public static Filter<PaintEntry> createFilter(int filterTypeId, long filterId) {
		CarProtos2.FilterId filterType = FilterRegistry.typeOf(filterTypeId);
		// Only the car and car class types produce a filter; any other type falls through to null,
		// which FilterBuilder skips.
		switch (filterType) {
			case VINYL_FILTER_CAR:
				return new CarIdFilter()
						.setCarId(FilterRegistry.carOptions.get(filterId));
			case VINYL_FILTER_CAR_CLASS:
				return new CarClassFilter()
						.setCarClass(FilterRegistry.carClassOptions.get(filterId));
		}

		return null;
	}
}

/*
 * Turns the selected filter values into one filter tree: an AND over the known filter settings,
 * each being an OR over that setting's selected values. For example, classes A and B plus car 5
 * give (class A or class B) and car 5.
 */
package paint.filter;

import com.badlogic.gdx.utils.Array;

import app.filter.AndFilter;
import app.filter.CompositeFilter;
import app.filter.Filter;
import app.filter.OrFilter;
import app.registry.TaskCache;
import app.filter.state.FilterSetting;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;

import java.util.Collection;

public class FilterBuilder {
	public static Filter<PaintEntry> buildFilter(FilterValueMap filterValueMap) {
		Collection<FilterSetting> filters = TaskCache.getTasks();
		CompositeFilter rootFilter = new AndFilter<>();
		for (FilterSetting info : filters) {
			int filterType = info.getValue();
			FilterEntry entry = filterValueMap.getEntry(filterType);
			// A filter type with no selection adds no constraint at all.
			if (entry == null) continue;

			Array<Long> values = entry.getValues();
			CompositeFilter orFilter = new OrFilter<>();
			for (long value : values) {
				Filter<PaintEntry> filterToApply = FilterFactory.createFilter(filterType, value);
				// Values whose type the factory does not handle are skipped instead of being
				// added.
				if (filterToApply == null) continue;
				orFilter.addFilter(filterToApply);
			}

			rootFilter.addFilter(orFilter);
		}

		return rootFilter;
	}
}

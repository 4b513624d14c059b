/*
 * Base for filters that combine child filters kept in one ordered list, which subclasses read
 * directly in their own test.
 */
package app.filter;

import com.badlogic.gdx.utils.Array;

public abstract class CompositeFilter<T> implements Filter<T> {
	protected Array<Filter<T>> filters = new Array();

	public void addFilter(Filter<T> filter) {
		// Uses equals rather than identity, so adding an equal filter again keeps a single entry.
		if(filters.contains(filter, false)) {
			return;
		}
		filters.add(filter);
	}

	public void clearFilters() {
		filters.clear();
	}

	@Override
	public boolean test(T p) {
		// Passes only when empty; OrFilter uses this as its starting value.
		return filters.size == 0;
	}

	public Array<Filter<T>> getFilters() {
		return filters;
	}

	public void removeFilter(Filter<T> filter) {
		this.filters.removeValue(filter, false);
	}

}

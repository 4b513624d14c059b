package app.filter;

import com.badlogic.gdx.utils.Array;

public abstract class CompositeFilter<T> implements Filter2<T> {
	protected Array<Filter2<T>> filters = new Array();

	public void addFilter(Filter2<T> filter) {
		// Identity comparison: the same instance is added once, but equal distinct filters both
		// stay.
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
		// True only when no filters are set; OrFilter builds on this.
		return filters.size == 0;
	}

	public Array<Filter2<T>> getFilters() {
		return filters;
	}

	public void removeFilter(Filter2<T> filter) {
		this.filters.removeValue(filter, false);
	}

}

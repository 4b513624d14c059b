/*
 * Pairs a source with a composite filter and, on each call, returns a fresh array of the source
 * items the filter passes.
 */
package app.filter;

import com.badlogic.gdx.utils.Array;

public class FilteredCollection<T> {
	
	private Iterable<T> source;

	private CompositeFilter<T> filters;

	public FilteredCollection() {
		// An OR by default: with no filters every item passes, otherwise one passing child is
		// enough.
		this(new OrFilter());
	}

	public FilteredCollection(CompositeFilter<T> filter) {
		this.filters = filter;
	}
	
	public void addFilter(Filter<T> filter) {
		filters.addFilter(filter);
	}

	public void clearFilters(){
		filters.clearFilters();
	}

	public Iterable<T> getFiltered(){
		Array<T> result = new Array();
		// With no source set yet, the result is an empty array.
		if(source == null) {
			return result;
		}
		for(T t : source){
			if(filters.test(t)){
				result.add(t);
			}
		}
		return result;
	}

	public Filter<T> getCompositeFilter() {
		return this.filters;
	}

	public void setSource(Iterable<T> source) {
		this.source = source;
	}

}

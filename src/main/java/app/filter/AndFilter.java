/*
 * Passes a value only when every held filter passes, stopping at the first failure; with no
 * filters it passes everything.
 */
package app.filter;

public class AndFilter<T> extends CompositeFilter<T> {
	
	public AndFilter(Filter<T>...filters) {
		for(int i = 0; i < filters.length; i++) {
			addFilter(filters[i]);
		}
	}
	
	@Override
	public boolean test(T p) {
		boolean result = true;
		for(int i = 0; i < filters.size; i++) {
			result &= filters.get(i).test(p);
			if(!result) {
				break;
			}
		}
		return result;
	}
}

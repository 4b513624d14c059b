/*
 * Starts true only when no filters are held, so an empty OR passes everything; otherwise it stops
 * at the first passing child.
 */
package app.filter;

public class OrFilter<T> extends CompositeFilter<T> {

	public OrFilter(Filter<T>...filters) {
		for(int i = 0; i < filters.length; i++) {
			addFilter(filters[i]);
		}
	}

	@Override
	public boolean test(T p) {
		boolean result = super.test(p);
		for(int i = 0; i < filters.size; i++) {
			result |= filters.get(i).test(p);
			if(result) {
				break;
			}
		}
		return result;
	}
}

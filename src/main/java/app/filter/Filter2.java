package app.filter;

/**
 * Single-item predicate; in FilteredCollection a true result keeps the item.
 */
public interface Filter2<T> {
	public boolean test(T t);
}

/*
 * Single-method predicate that every filter here implements and combines.
 */
package app.filter;

public interface Filter<T> {
	public boolean test(T t);
}

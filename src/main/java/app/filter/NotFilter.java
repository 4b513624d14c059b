/*
 * Inverts the result of one wrapped filter; getInner exposes it so toProto can serialize it.
 */
package app.filter;

public class NotFilter<T> implements Filter<T> {
	
	private Filter<T> inner;

	public NotFilter(Filter<T> inner) {
		this.inner = inner;
	}
	
	public Filter<T> getInner(){
		return inner;
	}
	
	@Override
	public boolean test(T p) {
		return !inner.test(p);
	}

}

package app.filter;

public class NotFilter<T> implements Filter2<T> {
	
	private Filter2<T> inner;

	public NotFilter(Filter2<T> inner) {
		this.inner = inner;
	}
	
	public Filter2<T> getInner(){
		return inner;
	}
	
	@Override
	public boolean test(T p) {
		// Inverts the inner result, so a NotFilter around an empty AndFilter rejects everything.
		return !inner.test(p);
	}

}

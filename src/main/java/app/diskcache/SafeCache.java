/*
 * Wraps FileCache so that each operation's exceptions go to the ErrorHandler, or are rethrown
 * inside GdxRuntimeException when no handler is set. When a handler returns normally, read gives
 * null and remove gives false, the same results as a miss.
 */
package app.diskcache;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SafeCache implements Disposable {
	private FileCache delegate;
	private ErrorHandler errorHandler;

	SafeCache(String name,
	          long ttlMillis,
	          long saveTimeMillis,
	          int maxSize,
	          ErrorHandler errorHandler) {
		this.delegate = new FileCache(name, ttlMillis, saveTimeMillis, maxSize);
		this.errorHandler = errorHandler;
	}

	private void handleError(Exception e) {
		if (errorHandler == null) {
			throw new GdxRuntimeException(e);
		} else {
			errorHandler.handle(e);
		}
	}

	/*
	 * delegating methods
	 */

	public byte[] read(String key) {
		byte[] data = null;
		try {
			data = delegate.read(key);
		} catch (Exception e) {
			handleError(e);
		}
		return data;
	}

	@Override
	public void dispose() {
		try {
			delegate.dispose();
		} catch (Exception e) {
			handleError(e);
		}
	}

	public void write(String key, byte[] value) {
		// Checked outside the try, so a null key or value throws directly instead of reaching the
		// handler.
		com.google.common.base.Preconditions.checkNotNull(key);
		com.google.common.base.Preconditions.checkNotNull(value);
		try {
			delegate.write(key, value);
		} catch (Exception e) {
			handleError(e);
		}
	}

	public boolean remove(String key) {
		boolean result = false;
		try {
			result = delegate.remove(key);
		} catch (Exception e) {
			handleError(e);
		}
		return result;
	}

	public void update() {
		try {
			delegate.update();
		} catch (Exception e) {
			handleError(e);
		}
	}
}

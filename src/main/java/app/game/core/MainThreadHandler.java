/*
 * Forwards each callback to the wrapped handler from the libGDX application loop through
 * Gdx.app.postRunnable, so the delegate runs on that thread whatever thread delivered the result.
 */
package app.game.core;

import com.badlogic.gdx.Gdx;

public class MainThreadHandler<R, E> implements ResultHandler<R, E> {

	private final ResultHandler<R, E> handler;

	public MainThreadHandler(ResultHandler<R, E> handler) {
		if(handler == null) {
			throw new IllegalArgumentException("handler cannot be null");
		}
		this.handler = handler;
	}

	/**
	 * The unchecked cast cannot fail here because error arrives as the E given to onError; the
	 * Object parameter only carries it through the lambda.
	 */
	private void dispatchError(Object error) {
		handler.onError((E)error);
	}

	private void dispatchResult(Object result) {
		handler.onResult((R)result);
	}

	@Override
	public final void onResult(R result) {
		Gdx.app.postRunnable(() -> dispatchResult(result));
	}

	@Override
	public final void onError(E error) {
		Gdx.app.postRunnable(() -> dispatchError(error));
	}

	@Override
	public final void onComplete() {
		// Callbacks are queued in call order, so a completion posted after a result runs after it.
		Gdx.app.postRunnable(handler::onComplete);
	}

}

package app.game.core;

/**
 * Callback contract for an asynchronous operation: a result, an error and a completion signal.
 */
public interface ResultHandler<R, E> {
	void onResult(R result);
	void onError(E error);
	void onComplete();
}

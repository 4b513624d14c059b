package app.loading.strategy;

/**
 * Receives loading strategy events: preparation, failure, cancellation, completion, and operation updates.
 */
public interface StrategyListener {
    void onPrepared();

    void onFailed(final Exception exception);

    void onCancelled();

    void onFinished();

    /**
     * Receives the operation key passed to reportOperation(), such as "OPERATION_LOAD_GAME".
     */
    void onOperation(final String text);
}

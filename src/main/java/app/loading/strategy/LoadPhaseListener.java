/*
 * Callbacks for a load phase starting, failing, being cancelled or finishing.
 */
package app.loading.strategy;

public interface LoadPhaseListener {
    void onStarted();

    void onFailed(final Exception exception);

    void onCancelled();

    void onFinished();
}

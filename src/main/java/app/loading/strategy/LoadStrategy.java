package app.loading.strategy;

import app.assets.AssetFilter;

/**
 * As an AssetFilter, implementations use accepts() to claim asset load errors for files they own.
 */
public interface LoadStrategy extends AssetFilter {
    // completes "strategy" between isLoaded <-> isFinished
    void complete();

    boolean supportsRetry();

    boolean isLoading();

    boolean isFailed();

    String getProgressText();

    // true <=> loading or loaded
    boolean isActive();

    // after completion cannot be done
    void cancel();

    boolean isCancelled();

    void prepare();
    boolean isPrepared();

    // determines that all of the resources required for the strategy are loaded
    boolean isLoaded();

    void update(final float delta);

    /**
     * Valid only after failure and when supportsRetry() returns true.
     */
    void retry();
    float getProgress();

    void setListener(final StrategyListener listener);
}

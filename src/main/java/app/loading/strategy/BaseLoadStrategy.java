/*
 * Tracks a load strategy's lifecycle with independent flags. prepare() starts it, subclasses
 * report progress and set their own loaded state, and complete(), cancel() or the protected fail()
 * end it. Each transition checks the flags first, throws IllegalStateException if the state is
 * wrong, and then notifies the optional StrategyListener. isLoading() and isActive() are derived
 * from these flags plus the subclass's isLoaded(). retry() clears the flags and calls prepare()
 * again, so a subclass's prepare override restarts its work.
 */
package app.loading.strategy;

import com.badlogic.gdx.assets.AssetDescriptor;

import app.assets.LoadException;

/**
 * Base class for implementing loading strategies
 */
public abstract class BaseLoadStrategy implements LoadStrategy {

    /**
     * Finished, cancelled and failed are terminal. complete(), cancel() and fail() each reject a
     * call once any of them is set, until retry() clears them.
     */
    private boolean prepared;
    private boolean finished;
    private boolean cancelled;
    private boolean failed;
    private float progress;
    private StrategyListener listener;
    private Exception failure;

    protected BaseLoadStrategy() {
        this.prepared = false;
        this.finished = false;
        this.cancelled = false;
        this.failed = false;
        this.progress = 0f;
        this.listener = null;
    }

    @Override
    public void complete() {
        // precondition: state == Loaded
        if (!prepared) {
            throw new IllegalStateException("strategy isn't prepared");
        }
        if (finished) {
            throw new IllegalStateException("strategy already finished");
        }
        if (cancelled) {
            throw new IllegalStateException("strategy is cancelled");
        }
        if (failed) {
            throw new IllegalStateException("strategy is failed");
        }
        if (!isLoaded()) {
            throw new IllegalStateException("strategy isn't loaded");
        }
        finished = true;
        // Reading the field once makes the null check and the callback use the same reference.
        final StrategyListener listener = this.listener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public boolean isLoading() {
        // True only between prepare() and the subclass reporting loaded, and only while no
        // terminal flag is set. The subclasses' update() methods return early when it is false.
        return isPrepared() && !isLoaded() && !isFinished() && !isCancelled() && !isFailed();
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    @Override
    public boolean accepts(AssetDescriptor<?> descriptor, LoadException exception) {
        // Claims no failed asset; subclasses return true for descriptors they own.
        return false;
    }

    @Override
    public String getProgressText() {
        // Rounds to a whole percent, so a progress of 0.456 gives "46%".
        return String.format("%.0f%%", progress * 100);
    }

    @Override
    public boolean isActive() {
        // Unlike isLoading(), this stays true after the subclass reports loaded, until complete(),
        // cancel() or fail() runs.
        return isPrepared() && !isCancelled() && !isFinished() && !isFailed();
    }

    protected void fail(Exception exception) {
        if (!prepared) {
            throw new IllegalStateException("strategy isn't prepared");
        }
        if (finished) {
            throw new IllegalStateException("strategy is finished");
        }
        if (cancelled) {
            throw new IllegalStateException("strategy is cancelled");
        }
        if (failed) {
            throw new IllegalStateException("strategy already failed");
        }
        failed = true;
        failure = exception;
        final StrategyListener listener = this.listener;
        if (listener != null) {
            listener.onFailed(exception);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void reportOperation(final String operationKey) {
        final StrategyListener listener = this.listener;
        if (listener != null) {
            listener.onOperation(operationKey);
        }
    }

    @Override
    public void cancel() {
        if (!prepared) {
            throw new IllegalStateException("strategy isn't prepared");
        }
        if (finished) {
            throw new IllegalStateException("strategy is finished");
        }
        if (cancelled) {
            throw new IllegalStateException("strategy already cancelled");
        }
        if (failed) {
            throw new IllegalStateException("strategy is failed");
        }
        cancelled = true;
        final StrategyListener listener = this.listener;
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public boolean supportsRetry() {
        return false;
    }

    protected void setProgress(float progress) {
        // Stored unchecked; callers in this package pass values from 0 to 1.
        this.progress = progress;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void prepare() {
        // precondition: state == None
        if (prepared) {
            throw new IllegalStateException("strategy already prepared");
        }
        prepared = true;
        final StrategyListener listener = this.listener;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void retry() {
        // precondition: state == Failed
        if (!supportsRetry()) {
            // The base class never supports retry, so a subclass must override supportsRetry()
            // before retry() can run.
            throw new IllegalArgumentException("strategy don't support retry op");
        }
        if (!failed) {
            throw new IllegalArgumentException("strategy isn't failed");
        }
        // Clearing prepared is needed because prepare() throws when it is already set. The
        // listener then receives onPrepared() again.
        prepared = false;
        finished = false;
        cancelled = false;
        failed = false;
        progress = 0f;
        prepare();
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public void setListener(StrategyListener listener) {
        this.listener = listener;
    }
}

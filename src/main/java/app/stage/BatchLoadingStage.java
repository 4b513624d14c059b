/*
 * Drives a batch of load strategies, one per frame step, on top of the progress screen, and
 * reports one terminal outcome (finished, failed or cancelled) to a LoadPhaseListener.
 * startLoading resets the stage, registers each strategy with this stage as its listener and
 * enters LOADING; act then prepares, updates and advances the strategies in array order. Strategy
 * callbacks (onFailed, onCancelled) and error-window results (onErrorConfirmed, onSuccess) move
 * the state out of LOADING, cancel the remaining strategies and call notifyListener. The notified,
 * strategiesCancelled and strategiesFinished flags make those steps run at most once per batch.
 * loadStage and loadScreen are ready-made batches built on startLoading.
 */
package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

import app.assets.LoadException;
import app.engine.common.error.ErrorSeverity;
import app.error.GameException;
import app.util.Callbacks;
import app.screen.BaseScreen;
import app.screen.GameStage;
import app.GameApp;
import app.GameAssets;
import app.wallet.Analytics;
import app.game.core.CheckedInt;
import app.loading.strategy.ContentLoadStrategy;
import app.loading.strategy.GameLoadStrategy;
import app.loading.strategy.LoadPhaseListener;
import app.loading.strategy.LoadStrategy;
import app.loading.strategy.ScreenLoadStrategy;
import app.loading.strategy.StrategyListener;
import app.screen2.BaseParticleScreen;
import app.screen2.LoginScreen;
import app.ui.dialog.error.ErrorWindow;
import app.ui.dialog.error.RetryErrorWindow;
import app.ui.window.SingleButtonWindow;
import app.ui.widgets2.Callback;
import app.core.tween.WorldManager;

/**
 * Runs a batch of load strategies one after another and reports the outcome to a listener.
 */
public class BatchLoadingStage extends ProgressStage implements StrategyListener {

    /**
     * Set by startLoading for each batch; it gets at most one terminal callback per batch, guarded
     * by notified.
     */
    private LoadPhaseListener listener;
    private Array<LoadStrategy> strategies = new Array<>();
    /**
     * Index of the strategy act is currently driving; once it equals strategies.size,
     * getCurStrategy returns null and act treats the batch as complete.
     */
    private int curStrategyIndex = 0;

    public enum LoadState {
        IDLE, LOADING, CANCELLED, FAILED, DONE
    }
    /**
     * Only LOADING lets act drive strategies; onFailed ignores failures outside LOADING, and the
     * error paths switch to CANCELLED only while LOADING.
     */
    private LoadState state = LoadState.IDLE;
    private Exception error = null;
    /**
     * Cleared by startLoading and set by notifyListener just before a terminal callback, so a
     * batch is reported once even when several paths reach notifyListener.
     */
    private boolean notified = false;
    /**
     * Both flags make cancelStrategies and finishStrategies no-ops after their first run;
     * startLoading clears them for the next batch.
     */
    private boolean strategiesCancelled = false;
    private boolean strategiesFinished = false;

    public BatchLoadingStage(BaseScreen screen) {
        super(screen);
    }

    /**
     * Detaches each strategy from this stage, then calls complete on it; this is only called from
     * act once every strategy has loaded.
     */
    private void finishStrategies() {
        if (strategiesFinished) return;
        for (LoadStrategy strategy: strategies) {
            strategy.setListener(null);
            strategy.complete();
        }
        strategiesFinished = true;
    }

    /**
     * Returns null when the index is past the end, which act reads as every strategy having
     * loaded.
     */
    private LoadStrategy getCurStrategy() {
        if (curStrategyIndex < strategies.size)
            return strategies.get(curStrategyIndex);
        return null;
    }

    /**
     * LOADING and IDLE report nothing and leave notified false, so a later call can still report.
     * Each terminal state sets notified before calling the listener, so a listener that calls back
     * into this stage cannot trigger a second report; a null listener still marks the batch as
     * reported.
     */
    private void notifyListener() {
        if (notified) return;
        if (state == LoadState.LOADING) {
            // still loading: nothing to report yet
        } else if (state == LoadState.CANCELLED) {
            notified = true;
            if (listener != null) listener.onCancelled();
        } else if (state == LoadState.FAILED) {
            notified = true;
            if (listener != null) listener.onFailed(error);
        } else if (state == LoadState.DONE) {
            notified = true;
            if (listener != null) listener.onFinished();
        }
    }

    /**
     * Each strategy is detached before it is cancelled, and only active strategies get cancel;
     * finished or idle ones are just detached.
     */
    private void cancelStrategies() {
        if (strategiesCancelled) return;
        for (LoadStrategy strategy: strategies) {
            strategy.setListener(null);
            if (strategy.isActive()) strategy.cancel();
        }
        strategiesCancelled = true;
    }

    /**
     * Used by startLoading and dispose. It leaves listener and notified as they are, so nothing is
     * reported here.
     */
    private void resetStrategies() {
        cancelStrategies();
        strategies.clear();
        curStrategyIndex = 0;
        state = LoadState.IDLE;
    }

    /**
     * The current strategy gets the first chance to accept the asset error; if it does, loading
     * continues untouched. If only the base stage accepts it, a running batch becomes CANCELLED
     * and its strategies stop, but the listener is told later, through onErrorConfirmed or
     * onSuccess.
     */
    @Override
    public boolean accepts(AssetDescriptor<?> desc, LoadException ex) {
        boolean accepted = false;
        LoadStrategy strategy = getCurStrategy();
        if (strategy != null) {
            accepted = strategy.accepts(desc, ex);
            if (accepted) return true;
        }

        accepted = super.accepts(desc, ex);
        if (accepted) {
            if (state == LoadState.LOADING) {
                state = LoadState.CANCELLED;
                cancelStrategies();
            }
        }

        return accepted;
    }

    @Override
    public boolean showError(Exception ex, boolean critical) {
        // The base stage always receives critical as false; here the flag only decides whether a
        // visible error cancels a running batch. An error that is not shown leaves loading
        // running.
        boolean visible = super.showError(ex, false);
        if (visible) {
            if (critical && state == LoadState.LOADING) {
                state = LoadState.CANCELLED;
                cancelStrategies();
            }
        }
        return visible;
    }

    /**
     * Dismissing the window opens the store page and confirming only hides it. On this path the
     * strategies are not cancelled and the listener is not notified.
     */
    public void showVersionError(GameException gameEx) {
        if (isOverlayVisible()) hideOverlay();
        final ErrorWindow window = ErrorWindow.ofThrowable(gameEx, true);
        window.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
            @Override
            public void onDismiss() {
                GameApp.getInstance().getPlatformApi().openStorePage();
            }

            @Override
            public void onConfirm() {
                window.hide();
            }
        });
        window.showOnStage(this);
    }

    @Override
    public boolean showNotice(GameException ex, boolean critical) {
        // Cancellation here depends on ex.isCritical(), not on the critical argument passed in.
        boolean visible = super.showNotice(ex, critical);
        if (visible) {
            if (ex.isCritical() && state == LoadState.LOADING) {
                state = LoadState.CANCELLED;
                cancelStrategies();
            }
        }
        return visible;
    }

    @Override
    public void onDisconnected() {
        // The disconnect is raised as a CRITICAL notice, so if showNotice displays it, a running
        // batch is cancelled through the branch above.
        super.onDisconnected();
        GameException be = new GameException("DISCONNECTED");
        be.setSeverity(ErrorSeverity.CRITICAL);
        showNotice(be, false);
    }

    /**
     * The contains check uses identity, so adding the same instance twice throws. The stage
     * registers itself as the strategy's listener before storing it.
     */
    public void addStrategy(LoadStrategy strategy) {
        if (strategy == null) throw new IllegalArgumentException("strategy cannot be null");
        if (strategy == this) throw new IllegalArgumentException("strategy cannot be this");
        if (strategies.contains(strategy, true)) {
            throw new IllegalArgumentException("strategy already in batch");
        }
        strategy.setListener(this);
        strategies.add(strategy);
    }

    @Override
    public void onOperation(String op) {
        // op is used as a UI string key, and the resolved text becomes the progress title.
        setTitle(GameAssets.getInstance().getUiString(op));
    }

    public void showNotification(Callbacks.Action2 callback) {
        showOverlay(null);
        GameApp.getInstance().getPlatformApi().getSettings().handle(callback);
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onErrorCancelled(Exception e) {
        /* nothing */
    }

    @Override
    public void onFailure(GameException ex) {
        /* nothing */
    }

    @Override
    public void onErrorConfirmed(Exception ex) {
        // After an accepted or shown error has cancelled or failed the batch, the user's
        // confirmation is what stops any remaining strategies and sends the single report.
        if (state == LoadState.CANCELLED || state == LoadState.FAILED) {
            if (!strategiesCancelled) cancelStrategies();
            if (!notified) notifyListener();
        }
    }

    @Override
    public void onSuccess(GameException ex) {
        // Same completion as onErrorConfirmed: stops the strategies if that has not happened yet
        // and reports once.
        if (state == LoadState.CANCELLED || state == LoadState.FAILED) {
            if (!strategiesCancelled) cancelStrategies();
            if (!notified) notifyListener();
        }
    }

    @Override
    public void onFailed(final Exception ex) {
        // Only the first failure during LOADING is handled; later failures, or failures after a
        // cancel, are dropped. The exception is kept for notifyListener to pass to onFailed.
        if (state != LoadState.LOADING) return;
        state = LoadState.FAILED;
        error = ex;
        final LoadStrategy strategy = getCurStrategy();
        // A strategy that supports retry gets a retry window, except for the client-version keys,
        // which show the store window instead. Any other strategy has the batch cancelled at once,
        // and the failure is reported when the error window is dismissed.
        if (strategy != null && strategy.supportsRetry()) {
            if (ex instanceof GameException) {
                GameException be = (GameException) ex;
                // getErrorKey must not return null, since equals is called on it directly.
                String eid = be.getErrorKey();
                if (eid.equals("INVALID_CLIENT_VERSION") ||
                        eid.equals("INVALID_CLIENT_VERSION_HUAWEI") ||
                        eid.equals("INVALID_CLIENT_VERSION_IOS")) {
                    showVersionError(be);
                    return;
                }
            }

            final RetryErrorWindow retryWindow = RetryErrorWindow.ofThrowable(ex, false);
            retryWindow.setRetryListener(new RetryErrorWindow.RetryListener() {
                @Override
                public void onRetry() {
                    // The window is marked before hiding so that onDismiss, if it follows, sees
                    // the retry and does not cancel or report the failure.
                    retryWindow.markRetried();
                    retryWindow.hideWithCallback(new app.ui.widgets2.Callback() {
                        @Override
                        public void execute() {
                            retryWindow.remove();
                            // A batch cancelled while the window was open is not revived.
                            // Otherwise state returns to LOADING and act resumes driving the same
                            // strategy after its retry.
                            if (!strategiesCancelled) {
                                state = LoadState.LOADING;
                                error = null;
                                strategy.retry();
                            }
                        }
                    });
                }
                @Override
                public void onCancel() {
                    // Cancel only hides the window; cancelling the batch and reporting the failure
                    // are left to onDismiss.
                    retryWindow.hide();
                }
                @Override
                public void onDismiss() {
                    // Reached without a retry, this cancels the batch and reports onFailed with
                    // the stored error.
                    if (!retryWindow.isRetried()) {
                        retryWindow.remove();
                        if (!strategiesCancelled) cancelStrategies();
                        if (!notified) notifyListener();
                    }
                }
            });
            retryWindow.showOnStage(this);
        } else {
            cancelStrategies();

            final ErrorWindow window = ErrorWindow.ofThrowable(ex, true);
            window.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
                @Override
                public void onDismiss() {
                    window.remove();
                    if (!notified) notifyListener();
                }

                @Override
                public void onConfirm() {
                    window.hide();
                }
            });
            window.showOnStage(this);
        }
    }

    @Override
    public void onCancelled() {
        // A strategy-reported cancel stops every strategy and reports onCancelled once; a second
        // cancel while already CANCELLED does nothing.
        if (state != LoadState.CANCELLED) {
            cancelStrategies();
            state = LoadState.CANCELLED;
            notifyListener();
        }
    }

    /**
     * listener must be non-null, since onStarted is called on it directly before it is stored. If
     * addStrategy throws, for example when the same instance is passed twice, the second copy
     * raises an error after resetStrategies has set the state to IDLE, so act never starts the
     * partial batch.
     */
    public void startLoading(LoadPhaseListener listener, LoadStrategy... strategies) {
        if (strategies == null) {
            throw new IllegalArgumentException("strategies cannot be null");
        }
        if (strategies.length == 0) {
            throw new IllegalArgumentException("strategies len must be > 0");
        }
        // The previous batch is cancelled and cleared before the new strategies are registered.
        removeSplashActors();
        resetStrategies();

        // add the strategies
        for (LoadStrategy s: strategies) {
            addStrategy(s);
        }
        state = LoadState.LOADING;
        listener.onStarted();
        setTargetProgress(0);
        // setProgress snaps the bar to zero immediately, while setTargetProgress alone would let a
        // bar showing a higher value drop only through the target check.
        setProgress(0);
        setTitle("");
        setDetail("");
        this.listener = listener;
        // The flags are cleared last, after resetStrategies has used the previous batch's values.
        notified = false;
        strategiesCancelled = false;
        strategiesFinished = false;
    }

    /**
     * Loads one screen through a single ScreenLoadStrategy, with the world paused for the
     * duration. On success the stage fades to black, resets the screen, restores the world state
     * and shows the screen. An asset LoadException is logged to analytics and the app exits; any
     * other failure, and any cancel, goes to the login screen.
     */
    public void loadStage(final BaseParticleScreen screen) {
        startLoading(new LoadPhaseListener() {
            // A state value of 0 keeps the world paused and only applies the settings. Any other
            // value applies the settings first and then resumes the world.
            private void applyWorldState() {
                CheckedInt checkedInt = screen.getState();
                if (checkedInt.getValue() == 0) {
                    WorldManager.current().pause();
                    WorldManager.current().setCurrentSettings(checkedInt);
                }
                else {
                    WorldManager.current().setCurrentSettings(screen.getState());
                    WorldManager.current().resume();
                }
            }

            @Override
            public void onStarted() {
                WorldManager.current().pause();
            }

            @Override
            public void onFailed(Exception ex) {
                if (ex instanceof LoadException) {
                    Analytics.onAssetError();
                    Gdx.app.exit();
                } else {
                    GameApp.getInstance().switchScreen(new LoginScreen(BatchLoadingStage.this.getGameApp()));
                }
            }

            @Override
            public void onCancelled() {
                GameApp.getInstance().switchScreen(new LoginScreen(BatchLoadingStage.this.getGameApp()));
            }

            @Override
            public void onFinished() {
                BatchLoadingStage.this.showBlacknessFast(new GameStage.Callback() {
                    @Override
                    public void run() {
                        screen.reset();
                        applyWorldState();
                        GameApp.getInstance().setScreen(screen);
                    }
                });
            }
        }, new ScreenLoadStrategy(screen));
    }

    /**
     * ContentLoadStrategy runs to completion before GameLoadStrategy is prepared, since act walks
     * the array in order. The caller's listener receives the outcome.
     */
    public void loadScreen(GameApp app, BaseParticleScreen screen, LoadPhaseListener listener) {
        Analytics.onLaunchScreenShown();
        startLoading(listener,
                new ContentLoadStrategy(app.getPacketFactory()),
                new GameLoadStrategy(app, screen));
    }

    @Override
    public void act(float delta) {
        // Advances at most one step per frame. An unprepared strategy is prepared (which starts it),
        // then updated while loading. Once loaded, the index moves on, and the next strategy
        // begins on the following frame. A failed one is retried; a cancelled one is never restarted.
        super.act(delta);
        if (state == LoadState.LOADING) {
            LoadStrategy strategy = getCurStrategy();
            if (strategy != null) {
                if (!strategy.isPrepared()) {
                    strategy.prepare();
                } else {
                    if (strategy.isLoading()) {
                        strategy.update(delta);
                        setTargetProgress(strategy.getProgress());
                        setDetail(strategy.getProgressText());
                    } else if (strategy.isLoaded()) {
                        curStrategyIndex++;
                    } else if (!strategy.isCancelled()) {
                        strategy.retry();
                    }
                }
            } else {
                // With two strategies, the index reaches 2 after the second one loads;
                // getCurStrategy then returns null, and this branch finishes the batch and reports
                // DONE. The size check keeps an empty strategy list from reporting DONE.
                if (strategies.size > 0 &&
                    curStrategyIndex >= strategies.size) {
                    // all strategies are complete
                    finishStrategies();
                    state = LoadState.DONE;
                    notifyListener();
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Disposal cancels and clears the strategies without notifying the listener.
        super.dispose();
        resetStrategies();
    }
}

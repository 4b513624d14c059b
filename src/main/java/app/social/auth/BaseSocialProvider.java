package app.social.auth;

import app.game.core.MainThreadHandler;
import social.auth.SocialConfig;
import social.auth.SocialError;
import social.auth.SocialException;
import social.auth.UserCallback;
import app.billing.platform.Platform;

/**
 * Holds at most one pending action. beginAction claims it, and finishWith or failPending completes
 * it exactly once.
 */
public abstract class BaseSocialProvider implements SocialProvider {
    private Platform socialType;

    private SocialConfig config;
    private Object lock;

    /**
     * The handler for the current action we're waiting for.
     *
     * tracks whether we're currently awaiting an action or not
     *
     * Results are ignored while it is null.
     */
    private volatile UserCallback pendingHandler;


    protected BaseSocialProvider(Platform socialType, SocialConfig config) {
        if (socialType == null) {
            throw new IllegalArgumentException("socialType cannot be null");
        }

        if (config == null) {
            throw new IllegalArgumentException("config cannot be null");
        }

        this.socialType = socialType;
        this.config = config;
        this.lock = new Object();
        this.pendingHandler = null;
    }

    @Override
    public final Platform getSocialType() {
        return socialType;
    }

    protected SocialConfig getConfig() {
        return this.config;
    }

    /**
     * propagate error result with the pendingHandler
     */
    protected void failPending(final SocialException e) {
        // The handler is cleared before it is called, so a second result for the same action is
        // dropped.
        synchronized (lock) {
            if (pendingHandler != null) {
                MainThreadHandler handler = pendingHandler;
                pendingHandler = null;
                // The callback runs while the lock is held, so it must not wait on another thread
                // that uses this provider.
                handler.onError(e);
            }
        }
    }

    /**
     * propagate success result with the pendingHandler
     */
    protected void finishWith(final SocialData result) {
        // Same handoff as failPending: one result per begun action, later results ignored.
        synchronized (lock) {
            if (pendingHandler != null) {
                MainThreadHandler handler = pendingHandler;
                pendingHandler = null;
                handler.onResult(result);
            }
        }
    }


    /**
     * This should be called at the beginning of starting any authentication task.
     *
     * It ensures thread-safety.
     *
     * @param handler the callback for the action
     * @return true if no action was pending
     */
    protected boolean beginAction(UserCallback handler) {
        // A null handler throws before the lock is taken, so no action is claimed.
        if (handler == null) {
            throw new IllegalArgumentException("handler cannot be null");
        }
        synchronized (lock) {
            if (pendingHandler != null) {
                // The rejected caller gets the error directly, and the pending action keeps its
                // own handler.
                handler.onError(new SocialException(SocialError.ACTION_ALREADY_PERFORMING));
                return false;
            }
            pendingHandler = handler;
        }
        return true;
    }
}

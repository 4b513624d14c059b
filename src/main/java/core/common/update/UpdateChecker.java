package core.common.update;

import app.util.Callbacks;

/**
 * The platform's check for a newer build of the application.
 */
public interface UpdateChecker {

    /**
     * The version code of the running build.
     */
    int getVersionCode();

    /**
     * Runs the check (and an update flow the platform offers) and then the callback, whatever the
     * outcome.
     */
    void handle(Callbacks.Action2 callback);
}

package lobby.net.messages;

import app.messages.Common;

/**
 * Wraps an action; the no-argument form leaves it null.
 */
public class ActionWrapper {
    Common.Action action;

    public ActionWrapper(Common.Action a) {
        this.action = a;
    }

    /**
     * Returns null when built with the no-argument constructor.
     */
    public Common.Action getAction() {
        return action;
    }

    public ActionWrapper() {
        this.action = null;
    }
}

package lobby.net.messages;

import app.messages.Common;

/**
 * Wraps an action; the no-argument form leaves it null.
 */
public class ToggleBankEvent {
    Common.Category action;

    public ToggleBankEvent(Common.Category a) {
        this.action = a;
    }

    /**
     * Returns null when built with the no-argument constructor.
     */
    public Common.Category getAction() {
        return action;
    }

    public ToggleBankEvent() {
        this.action = null;
    }
}

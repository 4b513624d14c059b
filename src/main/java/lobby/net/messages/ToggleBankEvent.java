package lobby.net.messages;

import app.messages.Common;

/**
 * Carries a bank category; the no-argument form leaves it null.
 */
public class ToggleBankEvent {
    Common.Category category;

    public ToggleBankEvent(Common.Category category) {
        this.category = category;
    }

    /**
     * Returns null when built with the no-argument constructor.
     */
    public Common.Category getCategory() {
        return category;
    }

    public ToggleBankEvent() {
        this.category = null;
    }
}

package app.chat;

import app.stage.BaseStage;

/**
 * Dialogs that a race started from a chat opens.
 */
public class ChatDialogs {

    /**
     * The stage the race was started from; the race's dialogs are shown on it.
     */
    public static class ChatDialogData {
        private final BaseStage stage;

        public ChatDialogData(BaseStage stage) {
            this.stage = stage;
        }

        public BaseStage getStage() {
            return stage;
        }
    }
}

/*
 * Shows one-button error dialogs: each static helper builds a wide window whose OK button hides
 * it, then puts it on the given stage. The protected constructors let subclasses choose the title,
 * the button label and the flags.
 */
package app.ui.dialog.error;

import app.stage.BaseStage;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;

public class BaseErrorWindow extends SingleButtonWindow {

    protected BaseErrorWindow(String title, String buttonLabel, boolean needCut, boolean needSolve) {
        super(title, buttonLabel, needCut, needSolve);
    }

    protected BaseErrorWindow(String title, String buttonLabel) {
        super(title, buttonLabel);
    }

    /**
     * A null stage shows nothing. The message is passed to setTitle, and the title stays in the
     * header.
     */
    public static void showWithTitle(String title, String message, BaseStage stage) {
        if (stage == null) return;
        BaseErrorWindow window = (BaseErrorWindow) new BaseErrorWindow(title, BaseWindow.DialogButton.OK.getLabelKey())
                .setTitle(message)
                .useWideSize();
        window.setConfirmListener(window::hide);
        window.showOnStage(stage);
    }

    public static void showMessage(String message, BaseStage stage) {
        if (stage == null) return;
        // Like showWithTitle, but with a null title and the title area hidden, so only the message
        // and OK remain.
        BaseErrorWindow window = (BaseErrorWindow) new BaseErrorWindow(null, BaseWindow.DialogButton.OK.getLabelKey())
                .setTitle(message)
                .useWideSize().hideTitle();
        window.setConfirmListener(window::hide);
        window.showOnStage(stage);
    }
}

/*
 * Builds wide error dialogs whose body is one wrapped, centred label in the error text colour.
 * Factories take either text, which can be an error-message key resolved through GameAssets, or a
 * Throwable. messageOf turns a Throwable into localized text before the body is built, so that
 * text is never looked up a second time. The window uses the error title and OK label keys and
 * plays its own opening sound.
 */
package app.ui.dialog.error;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.error.GameException;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import social.auth.SocialError;
import social.auth.SocialException;

public class ErrorWindow extends BaseErrorWindow {

    private ErrorWindow() {
        super("L_ERROR_WINDOW_TITLE", "L_ERROR_WINDOW_OK", true, true);
        setOpenSound(GameApp.getInstance().getSound("sounds/window_open2.mp3"));
        useWideSize();
        useCompactFooter();
    }

    private static Table buildMessageTable(String message, boolean centered, boolean messageIsKey) {
        GameAssets.getInstance().getBaseAtlas();
        Table table = new Table();

        // With messageIsKey the argument is a key for getErrorMessage; otherwise it is shown as
        // given.
        message = messageIsKey ? GameAssets.getInstance().getErrorMessage(message) : message;
        AutoSizeLabel.AutoSizeLabelStyle style = BaseWindow.defaultLabelStyle();
        style.fontColor = ColorPalette.errorTextColor;
        AutoSizeLabel label = AutoSizeLabel.createWithStyle(message, style);
        label.setWrap(true);
        label.setAlignment(Align.center);

        table.add(label).grow();

        return table;
    }

    public static ErrorWindow ofMessage(String message, boolean messageIsKey) {
        ErrorWindow window = new ErrorWindow();
        window.setContent(buildMessageTable(message, true, messageIsKey));
        return window;
    }

    public static ErrorWindow ofMessageFlags(String message, boolean messageIsKey, boolean needCut) {
        ErrorWindow window = new ErrorWindow();
        window.setContent(buildMessageTable(message, messageIsKey, needCut));
        return window;
    }

    public static ErrorWindow ofThrowable(Throwable throwable, boolean centered) {
        ErrorWindow window = new ErrorWindow();
        // messageOf already returns display text, so messageIsKey is false here.
        window.setContent(buildMessageTable(messageOf(throwable), centered, false));
        return window;
    }

    private static String keyMessage(GameException throwable) {
        if (throwable != null && throwable.getErrorKey() != null) {
            return GameAssets.getInstance().getErrorMessage(throwable.getErrorKey());
        }
        return unknownErrorMessage();
    }

    private static String paeMessage(SocialException throwable) {
        if (throwable != null) {
            // The key is PAE_ plus the SocialError constant name. A null code falls back to
            // SocialError.UNKNOWN, which gives PAE_UNKNOWN.
            String code = "PAE_" + (throwable.getCode() != null ? throwable.getCode() : SocialError.UNKNOWN).name();
            String message = GameAssets.getInstance().getErrorMessage(code);
            if (throwable.getMessage() != null) {
                // When the exception has its own message, the space formatter joins it after the
                // localized text.
                return GameUtils.getSpaceFormat().formatTwoObjects(message, throwable.getMessage()).toString();
            }
            return message;
        }

        return unknownErrorMessage();
    }

    private static String unknownErrorMessage() {
        return GameAssets.getInstance().getErrorMessage("UNKNOWN_ERROR");
    }

    /**
     * Checks GameException before SocialException, then a non-empty raw message, then the class
     * name. For example, an IllegalStateException with no message yields the
     * L_ERROR_WINDOW_ERROR_CODE pattern formatted with "IllegalStateException". A null throwable
     * gives UNKNOWN_ERROR.
     */
    private static String messageOf(Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof GameException) return keyMessage((GameException) throwable);
            if (throwable instanceof SocialException) return paeMessage((SocialException) throwable);
            String msg = throwable.getMessage();
            if (msg != null && !msg.isEmpty()) return msg;
            String simpleName = throwable.getClass().getSimpleName();
            return String.format(GameAssets.getInstance().getUiString("L_ERROR_WINDOW_ERROR_CODE"), simpleName);
        }
        return unknownErrorMessage();
    }
}

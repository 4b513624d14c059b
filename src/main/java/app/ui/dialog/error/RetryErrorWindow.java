/*
 * Error dialog with cancel and retry buttons. messageOf turns a Throwable into localized text,
 * which is then laid out beside an error icon. Callers wire both buttons through setRetryListener.
 * The retried flag is only a marker that callers set with markRetried and read with isRetried;
 * nothing here changes it on its own.
 */
package app.ui.dialog.error;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameApp;
import app.GameAssets;
import app.error.GameException;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.window.BaseWindow;
import app.ui.window.TwoButtonWindow;
import social.auth.SocialError;
import social.auth.SocialException;

@SuppressWarnings("WeakerAccess")
public class RetryErrorWindow extends TwoButtonWindow {
    /**
     * Starts false, and once markRetried sets it, nothing here resets it.
     */
    private boolean retried;

    private RetryErrorWindow() {
        super("L_ERROR_WINDOW_TITLE", true, true,
                "L_RETRY_ERROR_WINDOW_CANCEL", "L_RETRY_ERROR_WINDOW_RETRY"
        );
        setOpenSound(GameApp.getInstance().getSound("sounds/window_open2.mp3"));
        useWideSize();
        useCompactFooter();
    }

    /**
     * The icon is a fixed 158 by 235 cell on the left. Centred text gets a right padding of 190
     * and left-aligned text gets 55.
     */
    private static Table buildContent(String message, boolean centered, boolean messageIsKey) {
        TextureAtlas baseAtlas = GameAssets.getInstance().getBaseAtlas();
        Table table = new Table();

        Image errorIcon = new Image(baseAtlas.findRegion("window_error_icon_flat"));
        message = messageIsKey ? GameAssets.getInstance().getErrorMessage(message) : message;
        AutoSizeLabel label = AutoSizeLabel.createWithStyle(message, BaseWindow.defaultLabelStyle());
        label.setWrap(true);
        float rightPad;
        if (centered) {
            label.setAlignment(Align.center);
            rightPad = 190f;
        } else {
            label.setAlignment(Align.left);
            rightPad = 55f;
        }

        table.add(errorIcon).size(158, 235).expandY().left().center().padTop(60f).padRight(58f);
        table.add(label).grow().padTop(30f).padRight(rightPad);

        return table;
    }

    /**
     * messageOf has already produced display text, so it is not looked up as a key again.
     */
    public static RetryErrorWindow ofThrowable(Throwable throwable, boolean centered) {
        RetryErrorWindow window = new RetryErrorWindow();
        window.setContent(buildContent(messageOf(throwable), centered, false));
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
            // Unlike ErrorWindow, this returns only the localized PAE_ text and does not append
            // the exception's own message. A null code maps to PAE_UNKNOWN.
            String code = "PAE_" + (throwable.getCode() != null ? throwable.getCode() : SocialError.UNKNOWN).name();
            return GameAssets.getInstance().getErrorMessage(code);
        }
        return unknownErrorMessage();
    }

    private static String unknownErrorMessage() {
        return GameAssets.getInstance().getErrorMessage("UNKNOWN_ERROR");
    }

    /**
     * The order matters. A GameException uses its error key or UNKNOWN_ERROR, and a
     * SocialException uses its PAE_ key. Any other throwable uses its non-empty message, or else
     * its class simple name in the L_ERROR_WINDOW_ERROR_CODE pattern. A null throwable gives
     * UNKNOWN_ERROR.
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

    public boolean isRetried() {
        return retried;
    }

    /**
     * Adds click handlers without clearing earlier ones, so calling it twice makes each click
     * reach both listeners. The left button calls onCancel and the right button calls onRetry, and
     * the listener also receives dismiss events.
     */
    public void setRetryListener(RetryListener listener) {
        super.setDismissListener(listener);
        getLeftButton().register((ClickEventListener) event -> listener.onCancel());
        getRightButton().register((ClickEventListener) event -> listener.onRetry());
    }

    public interface RetryListener extends BaseWindow.DismissListener {
        void onRetry();

        void onCancel();
    }

    public void markRetried() {
        this.retried = true;
    }
}

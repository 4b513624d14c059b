/*
 * Adds one yellow action button, centred in the footer, to a BaseWindow. A single listener can
 * then hear both the button click and the window's dismissal.
 */
package app.ui.window;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.ClickEventListener;

public class SingleButtonWindow extends BaseWindow {
    protected ActionButton button;

    protected SingleButtonWindow(String uiTitle, String uiButton) {
        this(uiTitle, uiButton, false, false);
    }

    /**
     * The listener is stored as the dismiss listener and also wired to the click. The click itself
     * does not hide the window, and each call adds another click handler.
     */
    public void setConfirmListener(ConfirmListener listener) {
        super.setDismissListener(listener);
        button.register((ClickEventListener) o -> listener.onConfirm());
    }

    public void hideButton() {
        button.setVisible(false);
    }

    /**
     * The button is hidden too, since collapsing only sets the footer row height to zero and
     * leaves the button in it.
     */
    @Override
    public void collapseFooter() {
        super.collapseFooter();
        button.setVisible(false);
    }

    protected SingleButtonWindow(String uiTitle, String uiButton,
                                 boolean isUiTitle, boolean isUiButton) {
        // Each flag chooses getUiString over getString for its own key.
        super(uiTitle, isUiTitle);
        this.button = ActionButton.createYellow(
                isUiButton ? GameAssets.getInstance().getUiString(uiButton) :
                        GameAssets.getInstance().getString(uiButton));
        Table buttonTable = new Table();
        buttonTable.add(button).expandX();
        getFooterCell().setActor(buttonTable);
        pack();
    }

    public interface ConfirmListener extends DismissListener {
        void onConfirm();
    }
}

/*
 * Fills a BaseWindow's footer with a white left button and a yellow right button and exposes both.
 * Click handling is left to subclasses through the getters.
 */
package app.ui.window;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;

public abstract class TwoButtonWindow extends BaseWindow {
    private ActionButton leftButton;
    private ActionButton rightButton;

    protected TwoButtonWindow(String title, String leftText, String rightText) {
        this(title, false, false, leftText, rightText);
    }

    public TwoButtonWindow(String title, boolean isUiTitle,
                           boolean isUiButtons, String leftText, String rightText) {
        super(title, isUiTitle);

        // When isUiButtons is true, both button texts are looked up with getUiString; otherwise
        // with getString.
        leftButton = ActionButton.createWhite(
                isUiButtons ?
                        GameAssets.getInstance().getUiString(leftText) :
                        GameAssets.getInstance().getString(leftText));
        rightButton = ActionButton.createYellow(
                isUiButtons ?
                        GameAssets.getInstance().getUiString(rightText) :
                        GameAssets.getInstance().getString(rightText));

        Table buttonTable = new Table();
        // Each cell expands to half the footer width. Aligning the left button right and the right
        // button left, each padded 50 toward the middle, keeps a 100-pixel gap centred in the
        // footer.
        buttonTable.add(leftButton).expandX().padRight(50f).right();
        buttonTable.add(rightButton).expandX().padLeft(50f).left();
        getFooterCell().setActor(buttonTable);

        pack();
    }

    public ActionButton getLeftButton() {
        return leftButton;
    }

    public ActionButton getRightButton() {
        return rightButton;
    }
}

/*
 * A group holding a single 420x100 yellow OK button. A click calls the optional listener. show()
 * makes the button visible again and places it at the bottom right with 40 px margins, measured
 * from the group's current width.
 */
package app.race.gearshift;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.util.StringUtils;

public class OkPanel extends ClearableWidgetGroup {

    public interface OkListener {
        void onOk();
    }

    private BaseButton okButton = ButtonFactory.createYellowButton(
            AutoSizeLabel.createWithColor(
                    StringUtils.translateUpper(GameAssets.getInstance(), "L_OK_WINDOW_BASE_NEXT"),
                    GameAssets.getInstance().getRubikSemiboldItalicFont(),
                    ColorPalette.paletteColor140,
                    35)
    );
    private OkListener listener;

    public OkPanel() {
        okButton.setSize(420,100);
        okButton.register(this::onOkClicked);
        addActor(okButton);
    }

    private void onOkClicked(Object event) {
        // Clicks before setListener, or with a null listener, do nothing.
        if (listener != null) {
            listener.onOk();
        }
    }

    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    public void show() {
        okButton.clearActions();
        okButton.setVisible(true);
        // The position uses the group's current width, so call this after the group is sized. For
        // example, with a width of 1920 the button sits at x = 1920 - 420 - 40 = 1460.
        okButton.setPosition(
                getWidth() - okButton.getWidth() - 40,
                40);
    }
}

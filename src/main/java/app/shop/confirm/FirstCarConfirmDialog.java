/*
 * Confirmation dialog with yes and no buttons whose single label names a car by its level. create
 * builds the small-size variant, and setItem should run before the dialog is shown so the label
 * holds the formatted name rather than staying blank. The positive button plays the purchase
 * sound.
 */
package app.shop.confirm;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.GameAssets;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.util.PatternFormatter;
import car.Car;

public class FirstCarConfirmDialog extends ConfirmDialog {

    private Car item;

    /**
     * The template is loaded and parsed once per dialog, so repeated setItem calls only substitute
     * a new car name into the same pattern.
     */
    private PatternFormatter messageTemplate = new PatternFormatter(GameAssets.getInstance().getString("L_FIRST_CAR_SHOP_CONFIRM_MESSAGE"));

    private AutoSizeLabel message;

    private FirstCarConfirmDialog(String label, String positive, String negative) {
        super(label, positive, negative);
        getPositiveButton().setClickSound("sounds/buy.mp3");

        message = AutoSizeLabel.createWithStyle("", BaseWindow.defaultLabelStyle());

        Table content = new Table();
        content.defaults().space(10);
        content.add(message).colspan(3).row();
        setContent(content);
    }

    public static FirstCarConfirmDialog create() {
        return (FirstCarConfirmDialog) new FirstCarConfirmDialog("L_CAR_TITLE",
                BaseWindow.DialogButton.YES.getLabelKey(), BaseWindow.DialogButton.NO.getLabelKey()).useSmallSize();
    }

    public void setItem(Car item) {
        this.item = item;
        if(item != null) {
            message.setText(messageTemplate.formatObject(GameApp.getInstance().getCarName(item.getLevel())));
        } else {
            message.setText("");
        }
    }

}

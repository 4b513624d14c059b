/*
 * Panel that stacks a price box above a 420 by 100 yellow action button, 15 units apart, with the
 * button caption taken from a localized string chosen by the factory method. show() and hide()
 * fade both children over 0.3 s on a sine curve, and each clears pending actions first.
 * setCallback routes button clicks to an ActionCallback only while the button is visible. The
 * select variant keeps the price box hidden through every show().
 */
package app.shop.carinfo;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.core.game.screen.menu.carshop.CarPriceBox;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;

//панель с ценой и кнопкой
public class CarInfoPanel extends ClearableWidgetGroup {
    private final float spacing = 15;
    protected CarPriceBox infoBox;
    protected BaseButton actionButton;
    private boolean priceBoxHidden;

    public CarInfoPanel(String title) {
        Label label = AutoSizeLabel.createWithColor(
                title,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor140,
                36f);
        label.setAlignment(Align.center);

        infoBox = new CarPriceBox();
        actionButton = ButtonFactory.createYellowButton(label);
        actionButton.setSize(420, 100);
        // Uses the button height set just above: 100 + 15 puts the price box at y = 115, so the
        // size must be set before this line.
        infoBox.setPosition(0, actionButton.getHeight() + spacing);

        addActor(infoBox);
        addActor(actionButton);
    }

    private void notifyCallback(ActionCallback listener, Object o) {
        // The visibility check drops clicks that arrive once hide() has finished its fade and
        // hidden the button; a null callback is tolerated.
        if (actionButton.isVisible() && listener != null) {
            listener.onAction();
        }
    }

    public static CarInfoPanel createBuyPanel() {
        return new CarInfoPanel(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_BUY"));
    }

    public static CarInfoPanel createSelectPanel() {
        CarInfoPanel panel = new CarInfoPanel(GameAssets.getInstance().getString("L_SELECT_CAR_INFO_SELECT"));
        // The price box is hidden here, and show() keeps it hidden.
        panel.infoBox.setVisible(false);
        // show() reads this flag and applies Actions.hide() instead of Actions.show(), so the
        // price box's alpha fade runs while it stays invisible.
        panel.priceBoxHidden = true;
        return panel;
    }

    public static CarInfoPanel createSalePanel() {
        return new CarInfoPanel(GameAssets.getInstance().getString("L_SALE_CAR_INFO_SALE"));
    }

    public void setCarData(Wallet wallet) {
        infoBox.setWallet(wallet);
    }

    public void setButtonDisabled(boolean disabled) {
        actionButton.setDisabled(disabled);
    }

    public void hide() {
        // Clearing pending actions stops a half-finished show() sequence from making an actor
        // visible again after this fade-out.
        infoBox.clearActions();
        actionButton.clearActions();
        actionButton.addAction(Actions.sequence(
                Actions.alpha(0, 0.3f, Interpolation.sine),
                Actions.hide()));
        infoBox.addAction(Actions.sequence(
                Actions.alpha(0f, 0.3f, Interpolation.sine),
                Actions.hide()
        ));
    }

    public void show() {
        infoBox.clearActions();
        actionButton.clearActions();
        // Visibility is set at the start of the sequence so the fade to alpha 1 is seen from
        // whatever alpha hide() left.
        infoBox.addAction(Actions.sequence(
                priceBoxHidden ? Actions.hide() : Actions.show(),
                Actions.alpha(1, 0.3f, Interpolation.sine)
        ));
        actionButton.addAction(Actions.sequence(
                Actions.show(),
                Actions.alpha(1, 0.3f, Interpolation.sine)
        ));
    }

    //вешает на кнопку экшен
    public void setCallback(ActionCallback callback) {
        actionButton.register((ClickEventListener) o -> notifyCallback(callback, o));
    }

    @Override
    public float getWidth() {
        // The panel reports a fixed 420 by 170, whatever the children's actual bounds.
        return 420;
    }

    @Override
    public float getHeight() {
        return 170;
    }

    public interface ActionCallback {
        void onAction();
    }
}

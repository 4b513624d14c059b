/*
 * Binds a buy/sell TwoChoiceBar: the first button posts CarBuySwitchEvent and the second posts
 * CarSaleSwitchEvent on the global event bus.
 */
package app.ui.hud.panels;

import app.GameApp;
import app.events.menu.CarBuySwitchEvent;
import app.events.menu.CarSaleSwitchEvent;
import app.ui.widgets2.ClickEventListener;

public class CarSwitchPanel extends TwoChoiceBar {
    public CarSwitchPanel() {
        super("L_SHOP_CAR_BUY_SWITCH", "L_SALE_CAR_SALE_SWITCH");
    }

    @Override
    public void initButtons() {
        this.firstButton.register((ClickEventListener) a -> GameApp.getInstance().getEventBus().post(new CarBuySwitchEvent()).now());

        this.secondButton.register((ClickEventListener) a -> GameApp.getInstance().getEventBus().post(new CarSaleSwitchEvent()).now());
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 772;
    }
}

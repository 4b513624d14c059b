/*
 * Tooltip whose title is the localized L_CAR_TITLE string and whose description is the car name
 * that GameApp returns for the car's level.
 */
package app.garage.carpreview;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.Tooltip;
import app.car.tuning.CarWrapper;

public class CarTitle extends Tooltip {
    public CarTitle() {
        setTitle(GameAssets.getInstance().getString("L_CAR_TITLE"));
        setDescription("");
    }

    public void setCarName(CarWrapper car) {
        setDescription(GameApp.getInstance().getCarName(car.getLevel()));
        requestRefresh();
    }
}

/*
 * Fills a tooltip with one row per car property: a localized label, an icon from the common atlas,
 * and a value text computed from the car. setCar sets the title from the car's level and rebuilds
 * the body, adding rows in the property enum's declaration order. The value in each row is chosen
 * by a switch over the property, and where it has a unit, the property's unit string key is used
 * as the format with the figure as its argument.
 */
package ui.car.tooltip;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.Tooltip;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;
import car.Car;

public class CarTooltip extends Tooltip {
    /**
     * Fixed size of the label cell in each row, so all icons and values line up in columns.
     */
    private final int WIDTH = 440;
    private final int HEIGHT = 38;

    /**
     * Title and description stay empty until setCar fills them.
     */
    public CarTooltip() {
        setTitle("");
        setDescription("");
    }

    private void addPropertyRow(CarTooltipProperty property, Car car, Table body) {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString(property.labelKey),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor057,
                25
        );
        AutoSizeLabel valueLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor137,
                25
        );

        SafeImage image = new SafeImage(commonAtlas.findRegion(property.iconName));

        // Every constant has a case here; a constant added without one would leave its value label
        // empty.
        switch (property) {
            case CLASS:
                valueLabel.setText(car.getClassName().toUpperCase());
                break;
            case SUBCLASS:
                valueLabel.setText(GameAssets.getInstance().getString("STOCK"));
                break;
            case DRIVE_TRACTION:

                // A wheelbase value of exactly 100 gives the rear-drive text, any other positive
                // value gives full drive, and zero or below gives front drive.
                if (car.getPhysicsBody().wheelbase.get() == 100) {
                    valueLabel.setText(GameAssets.getInstance().getString("L_CAR_TOOLTIP_REAR_DRIVE"));
                } else {
                    if (car.getPhysicsBody().wheelbase.get() > 0) {
                        valueLabel.setText(GameAssets.getInstance().getString("L_CAR_TOOLTIP_FULL_DRIVE"));
                    } else {
                        valueLabel.setText(GameAssets.getInstance().getString("L_CAR_TOOLTIP_FRONT_DRIVE"));
                    }
                }
                break;
            case GEARS:
                valueLabel.setText(GameUtils.formatGrouped(car.getPhysicsId()));
                break;
            case HP_MASS:
                // For example, a peak torque of 150 with lowRpmLimit 1000 gives 150 / (1000 *
                // 0.001) = 150, which is formatted as a whole number into the unit string.
                float val = car.getPhysicsBody().peakTorque() / (car.getPhysicsBody().lowRpmLimit.get() * 0.001F);

                valueLabel.setText(GameAssets.getInstance().getString(property.unitKey, GameUtils.formatWhole(val)));
                break;
            case HP:
                valueLabel.setText(GameAssets.getInstance().getString(property.unitKey, car.getPhysicsBody().peakTorque()));
                break;
            case ENGINE_VOLUME:
                valueLabel.setText(GameAssets.getInstance().getString(property.unitKey, GameUtils.formatOneDigit(car.getRearGrip())));
                break;
            case RPM:
                valueLabel.setText(GameAssets.getInstance().getString(property.unitKey, car.getFrontGrip()));
                break;
            case DRIVE:
                // For example, discType 0.3 and overheat 0.2 give (0.3 + 0.2) * 10 = 5, which is
                // passed to formatTwoDigits.
                float drive = car.getPhysicsBody().discType.get() + car.getPhysicsBody().overheat.get();
                valueLabel.setText(GameUtils.formatTwoDigits(drive * 10f));
                break;
            case WEIGHT:
                // The unit string gets three arguments; a rear mass of 45 supplies 45 and its
                // complement 100 - 45 = 55.
                valueLabel.setText(GameAssets.getInstance().getString(property.unitKey,
                        car.getPhysicsBody().lowRpmLimit.get(), car.getRearMass(), 100 - car.getRearMass()));
                break;
            case CX:
                valueLabel.setText(GameUtils.formatFourDigits(car.getPhysicsBody().dragCoefficient.get()));
                break;
        }

        body.add(label).size(WIDTH, HEIGHT).left();
        body.add(image).left();
        body.add(valueLabel).growX().left().padLeft(20f).row();
    }

    public void setCar(Car car) {
        setTitle(GameApp.getInstance().getCarName(car.getLevel()));
        setDescription(GameAssets.getInstance().getString("L_CAR_TITLE"));

        Table tooltipBody = getBody();
        // Clearing first keeps rows from piling up when setCar is called again for another car.
        tooltipBody.clear();

        CarTooltipProperty[] values = CarTooltipProperty.values();

        for (CarTooltipProperty property : values) {
            addPropertyRow(property, car, tooltipBody);
        }
    }
}

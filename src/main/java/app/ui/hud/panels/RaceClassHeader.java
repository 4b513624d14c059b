/*
 * Shows a car's class letter on a colored nine-patch badge next to the car's name, as a 464 by 100
 * profile card. setEntry and setRecord fill it the same way from two different car types. Class S
 * switches the badge to its own background, and every other class recolors the shared header patch
 * with that class's color. The car name is looked up from the car's level. Until one of them is
 * called, both labels are empty and the badge uses class A's color.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarClassIcons;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;

public class RaceClassHeader extends AbstractProfileCard {
    private final NinePatchDrawable headerBackground;
    private final NinePatchDrawable selectedBackground;
    private AutoSizeLabel classLabel;
    private AutoSizeLabel valueLabel;
    private Table container;

    public RaceClassHeader() {
        super();
        container = new Table();

        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        headerBackground = new NinePatchDrawable(atlas.createPatch("class_header_bg"));
        selectedBackground = new NinePatchDrawable(atlas.createPatch("s_class_bg"));
        // The patch is tinted in place, so each later class change reuses and recolors this one
        // drawable.
        headerBackground.getPatch().setColor(CarClassIcons.getColor("A"));
        container.setBackground(headerBackground);

        int padding = 20;
        classLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikMediumFont(), Color.WHITE, 44);
        valueLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikMediumFont(), Color.WHITE, 34);
        container.add(classLabel);

        ScaledWidget valueWrapper = new ScaledWidget(valueLabel);

        pad(6);
        add(container);
        add(valueWrapper).grow().padRight(padding);
    }

    public void setEntry(Car entry) {
        if (entry.getClassName().equals("S")) {
            // The S background is never tinted in this class, so it keeps the colors of its atlas
            // art.
            container.setBackground(selectedBackground);
        } else {
            headerBackground.getPatch().setColor(CarClassIcons.getColor(entry.getClassName()));
            container.setBackground(headerBackground);
        }
        classLabel.setText(entry.getClassName());

        String carName = GameApp.getInstance().getCarName(entry.getLevel());
        valueLabel.setText(carName);
    }

    public void setRecord(car.Car record) {
        if (record.getClassName().equals("S")) {
            container.setBackground(selectedBackground);
        } else {
            headerBackground.getPatch().setColor(CarClassIcons.getColor(record.getClassName()));
            container.setBackground(headerBackground);
        }
        classLabel.setText(record.getClassName());

        String carName = GameApp.getInstance().getCarName(record.getLevel());
        valueLabel.setText(carName);
    }

    @Override
    public float getWidth() {
        return 464;
    }

    @Override
    public float getHeight() {
        return 100;
    }
}

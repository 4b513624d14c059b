/*
 * Shows a car as a still image from the Cars atlas at a fixed 420 by 236.25 size, with a title
 * tooltip used for help. setCar looks up the car's region, sizes and lifts the image, and updates
 * the tooltip text. getHelpConfig passes that tooltip to HelpConfig under the CAR help type.
 */
package app.garage.carpreview;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameAssets;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.car.tuning.CarWrapper;

public class CarPreview extends ClearableWidgetGroup implements HelpProvider {
    private final SafeImage carImage;
    private float scrollOffset = 0f;

    /**
     * The two preferred sizes keep a 16:9 ratio: 420 * 9 / 16 = 236.25.
     */
    private final float prefWidthValue = 420f;
    private final float prefHeightValue = 236.25f;

    private CarTitle carTitle;

    public CarPreview() {
        carTitle = new CarTitle();
        carImage = new SafeImage();
        addActor(carImage);
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        HelpConfig config = HelpConfig.create(this, carTitle, "", HelpType.CAR);
        // scrollOffset starts at 0 and nothing in this class changes it.
        config.setDelay(scrollOffset);
        return config;
    }

    @Override
    public float getPrefHeight() {
        return prefHeightValue;
    }

    @Override
    public float getPrefWidth() {
        return prefWidthValue;
    }

    public void setCar(CarWrapper car) {
        // A null car is ignored, so the previous image and title stay in place.
        if (car == null) return;

        // The region is looked up by the name "car" and an index equal to the car's model id.
        TextureAtlas.AtlasRegion region = GameAssets.getInstance().loadAtlas("atlas/Cars.pack").findRegion("car", car.getLevel());
        carImage.setTextureRegion(region);
        carImage.pack();
        // setSize runs after pack, so whatever size pack picked is replaced and every car image is
        // drawn at 420 by 236.25.
        carImage.setSize(prefWidthValue, prefHeightValue);
        // The image sits 20 units above the group's bottom edge.
        carImage.setY(20);
        carTitle.setCarName(car);
    }
}

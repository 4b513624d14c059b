/*
 * Shows a car picture chosen by the model car's level: createContent loads the cars atlas and
 * creates the image, and setting the fallback model looks up the "car" region indexed by that
 * level and installs it.
 */
package ui.car.image;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.SafeImage;
import car.Car;

public class CarImageWidget extends SelectorWidget<app.game.logic.car.Car, Car> {
    private TextureAtlas atlas;
    private SafeImage image;
    private Drawable drawable;


    @Override
    public void setFallbackSource(Car car) {
        super.setFallbackSource(car);

        // Needs atlas and image, both set in createContent, and a non-null car, since its level is
        // read here.
        drawable =  new TextureRegionDrawable(atlas.findRegion("car", car.getLevel()));
        image.setDrawable(drawable);
    }

    @Override
    protected Actor createContent() {
        atlas = GameAssets.getInstance().loadAtlas("atlas/Cars.pack");

        image = new SafeImage();
        return image;
    }
}

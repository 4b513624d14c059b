/*
 * Shows a car class as a framed badge whose label text is the enum name, with art from the
 * tournament atlas; setCarClass rebuilds the drawables and text only when the class actually
 * changes.
 */
package app.tournament.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.car.tuning.CarClass;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class CarClassBadge extends Table {
    /**
     * Last class shown. It starts null, so a call with the same class, or a first call with null,
     * returns before any drawable or text is touched.
     */
    private CarClass carClass;

    private final SafeImage frame = new SafeImage();
    private final AutoSizeLabel label;



  public CarClassBadge(){
      // The frame fills the badge and is added as a free actor before the label cell, so it is
      // drawn underneath the label.
      frame.setFillParent(true);
      addActor(frame);

      label = AutoSizeLabel.createEmptyWithColor(
          GameAssets.getInstance().getRubikMediumFont(),
          ColorPalette.paletteColor002,

          31f
      );
      add(label);
  }

    protected void setCarClass(CarClass carClass) {
        GameAssets.getInstance().loadAtlas("atlas/Tournament.pack");
        if (carClass == this.carClass) return;
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Tournament.pack");
        this.carClass = carClass;
        Drawable bg;

        // Class S uses its own background region untinted, and every other class tints the shared
        // region with its class colour.
        if(carClass == CarClass.S) {
            bg = new TextureRegionDrawable(atlas.findRegion("car_class_s_bg"));
        }
        else{
            bg = new TextureRegionDrawable(atlas.findRegion("car_class_bg")).tint(carClass.getColor());
        }

        // A stroke tinted with a fixed palette colour and the background padded by 4 are combined
        // into one drawable, which is used both as the frame image and as the table background.
        Drawable drawable = new MultiDrawable(
            new TextureRegionDrawable(atlas.findRegion("car_class_stroke")).tint(ColorPalette.paletteColor167),
            new PaddedDrawable(bg).setPadding(4)
        );

        frame.setDrawable(drawable);
        setBackground(drawable);
        label.setText(carClass.name());
    }
}

/*
 * Shows one labelled value, with the title on the left and the number on the right, over an
 * optional near-transparent background image. The value reads "--" until it is set and whenever it
 * is negative; other values are formatted with no decimals.
 */
package app.ui.dyno2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.game.core.GameUtils;

public class ReadoutRow extends Table {
   private AutoSizeLabel titleLabel;
   private AutoSizeLabel valueLabel;
   private float value;

   public ReadoutRow(String label, Color textColor, Drawable drawable) {
      if (drawable != null) {
         Image background = new Image(drawable);
         // Alpha 0.05 keeps the shading faint, and the image is added as a plain actor filling the
         // row, so it sits behind the table cells.
         background.getColor().a = 0.05F;
         background.setFillParent(true);
         this.addActor(background);
      }

      this.titleLabel = AutoSizeLabel.createWithColor(label, GameAssets.getInstance().getRubikMediumFont(), textColor, 21.0F);
      this.valueLabel = AutoSizeLabel.createWithColor("--", GameAssets.getInstance().getRubikMediumFont(), textColor, 23.0F);
      this.pad(0.0F, 30.0F, 0.0F, 30.0F);
      this.add(this.titleLabel).expand().left();
      this.add(this.valueLabel).expand().right();
   }

   public void setValue(float value) {
      this.value = value;
      // A negative value stands for no reading: for example, -1 shows "--", while 0 is formatted
      // as a number.
      if (value < 0.0F) {
         this.valueLabel.setText("--");
      } else {
         this.valueLabel.setText(GameUtils.formatZeroDecimal(value));
      }
   }
}

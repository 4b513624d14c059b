/*
 * A key-value line with a title on the left, a value on the right and a faint divider below that
 * spans both columns. The value reads "--" from construction, and again after clearValue, until
 * setValue replaces it.
 */
package app.ui.paint.info;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

/**
 * Row of a paint key-value details
 */
public class InfoRow extends Table {
    private AutoSizeLabel titleLabel;
    private AutoSizeLabel valueLabel;

    public InfoRow(String title) {
        final GameAssets assets = GameAssets.getInstance();

        final DistanceFieldFont regularFont = assets.getRubikRegularFont();
        final Color lightColor = ColorPalette.paletteColor108;

        titleLabel = AutoSizeLabel.createWithColor(title, regularFont, lightColor, 25f);
        // Created empty; the constructor's final clearValue call sets it to the placeholder.
        valueLabel = AutoSizeLabel.createEmptyWithColor(assets.getRubikMediumFont(), lightColor, 25f);
        // Divider
        SafeImage dividerImage = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        dividerImage.setAlpha(0.22f);

        defaults().space(10);
        add(titleLabel).expandX().left();
        add(valueLabel).expandX().right();
        row();
        // colspan(2) makes the 3-unit divider run under both the title and the value.
        add(dividerImage).height(3).colspan(2).growX();
        clearValue();
    }

    public void clearValue() {
        valueLabel.setText("--");
    }

    public void setValue(String value) {
        valueLabel.setText(value);
    }
}

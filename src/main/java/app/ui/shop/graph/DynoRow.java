/*
 * Builds one stat row: a left-aligned caption, then an optional coloured change, a numeric value
 * and a unit, over a full-size background. The setters return the row so calls can be chained, and
 * setDelta picks the change label's visibility, colour and pattern from the sign of its argument.
 */
package app.ui.shop.graph;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

public class DynoRow extends Table {
    private Color gainColor = ColorPalette.paletteColor026;
    private Color lossColor = ColorPalette.paletteColor159;
    private PatternFormatter gainFormat = new PatternFormatter("(+{0})");
    private PatternFormatter lossFormat = new PatternFormatter("({0})");

    private AutoSizeLabel mainLabel;
    private AutoSizeLabel valueLabel;
    private AutoSizeLabel unitLabel;
    private AutoSizeLabel deltaLabel;

    public DynoRow(Drawable backgroundDrawable) {
        // The background is added as a plain child, not a cell, so it fills the row behind the
        // labels without taking part in the cell layout.
        SafeImage bg = new SafeImage(backgroundDrawable);
        bg.setFillParent(true);
        addActor(bg);
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
        Color fontColor = ColorPalette.paletteColor009;
        mainLabel = AutoSizeLabel.createWithColor("--", font, fontColor, 23);
        font = GameAssets.getInstance().getRubikMediumFont();
        valueLabel = AutoSizeLabel.createWithColor("--", font, fontColor, 23);
        font = GameAssets.getInstance().getUbuntuRegularFont();
        unitLabel = AutoSizeLabel.createWithColor("--", font, fontColor, 23);
        deltaLabel = AutoSizeLabel.createWithColor("--", GameAssets.getInstance().getRubikMediumFont(), gainColor, 23);
        pad(15);
        // The caption cell grows to take all spare width, which pushes the change, value and unit
        // labels to the right edge.
        add(mainLabel).grow().align(Align.left);
        add(deltaLabel).padRight(15);
        add(valueLabel).padRight(15);
        add(unitLabel).row();
        setUnitText("--");
        // Starting with a zero delta keeps the change label hidden until a non-zero value arrives.
        setValue(0.0f);
        setDelta(0.0f);
    }

    public DynoRow setDelta(float delta) {
        // A zero delta, negative zero included, only hides the label and leaves its last text and
        // colour. A delta of 2.5 takes the gain colour and the plus pattern. A delta of -2.5 takes
        // the loss colour and a pattern that adds no sign of its own.
        deltaLabel.setVisible(delta != 0.0f);
        if (delta > 0.0f) {
            deltaLabel.getStyle().fontColor = gainColor;
            deltaLabel.setText(gainFormat.formatObject(GameUtils.formatOneDigit(delta)));
        } else if (delta < 0.0f) {
            deltaLabel.getStyle().fontColor = lossColor;
            deltaLabel.setText(lossFormat.formatObject(GameUtils.formatOneDigit(delta)));
        }
        return this;
    }

    public DynoRow setCurrentText(String text) {
        mainLabel.setText(text);
        return this;
    }

    public DynoRow setUnitText(String text) {
        unitLabel.setText(text);
        return this;
    }

    public DynoRow setValue(float value) {
        valueLabel.setText(GameUtils.formatOneDigit(value));
        return this;
    }
}

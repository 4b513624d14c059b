/*
 * Settings for a slider's value label; the constructor fills in defaults so factories set only
 * what differs. The defaults are value not shown, 30 by 30, the regular font from GameAssets, one
 * palette color, no background, NONE orientation, precision 1 and zero padding.
 */
package app.ui.slider.style;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ColorPalette;
import app.GameAssets;

public class SliderLabelStyle {

    public boolean showValue;

    public float height;
    public float width;

    public BitmapFont font;
    public Drawable background;
    public Color color;

    public SliderOrientation orientation;
    public int precision;

    public float paddingBottom;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;

    /**
     * Reads the font from the GameAssets singleton, so creating a style needs that singleton to be
     * obtainable.
     */
    public SliderLabelStyle () {
        showValue = false;
        background = null;
        width = 30;
        font = GameAssets.getInstance().getUbuntuRegularFont();
        color = ColorPalette.paletteColor057;
        height = 30;
        orientation = SliderOrientation.NONE;
        precision = 1;
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        paddingBottom = 0;
    }
}

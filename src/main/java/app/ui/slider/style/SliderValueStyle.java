/*
 * Look of a slider's value box: background, font, color, size, orientation and padding.
 * Orientation defaults to NONE and padding to 0.
 */
package app.ui.slider.style;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SliderValueStyle {


    public Drawable background;

    public BitmapFont font;

    public Color color;

    public float width;
    public float height;

    public SliderOrientation orientation = SliderOrientation.NONE;
    public float padding = 0;
}

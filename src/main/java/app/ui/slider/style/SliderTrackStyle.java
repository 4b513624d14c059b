package app.ui.slider.style;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Drawables and size limits for a slider's track. background and scaleBackground may be null; no
 * factory in SliderStyles sets overlay, so it stays null.
 */
public class SliderTrackStyle {

    public Drawable background;
    public Drawable overlay;
    public Drawable scaleBackground;

    /**
     * Every factory sets min equal to pref except the map slider, whose track may shrink from 100
     * to 85 wide.
     */
    public float minWidth;
    public float minHeight;
    public float prefWidth;
    public float prefHeight;

    /**
     * Insets of the fill and the knob's travel inside the track.
     */
    public float padLeft;
    public float padRight;
    public float padTop;
    public float padBottom;

}

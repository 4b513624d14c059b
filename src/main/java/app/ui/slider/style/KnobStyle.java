/*
 * Images for a slider knob's up, down and disabled states, plus its preferred size.
 */
package app.ui.slider.style;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class KnobStyle {

    public Drawable up;
    public Drawable down;
    public Drawable disabled;

    public float prefHeight;
    public float prefWidth;
}

package app.ui.widgets2;

import app.ui.widgets2.drawable.TintDrawable;
import com.badlogic.gdx.graphics.Color;

/**
 * Image whose color is passed on to a TintDrawable instead of being kept on the actor.
 */
public class TintedImage extends SafeImage {

    private TintDrawable delegate;

    protected TintedImage() {

    }

    public static TintedImage create(Color tint) {
        TintDrawable drawable = new TintDrawable(tint);
        TintedImage image = new TintedImage();
        image.setDelegate(drawable);
        return image;
    }

    public void setDelegate(TintDrawable delegate) {
        this.delegate = delegate;
    }

    /**
     * Requires a delegate, which create always sets; the actor's own color is left unchanged.
     */
    @Override
    public void setColor(Color tint) {
        delegate.setTint(tint);
    }
}

package app.ui.widgets2;

import app.ui.widgets2.drawable.ShaderDrawable;
import com.badlogic.gdx.graphics.Color;

/**
 * Image whose color is passed on to a ShaderDrawable instead of being kept on the actor.
 */
public class TintedImage extends SafeImage {

    private ShaderDrawable delegate;

    protected TintedImage() {

    }

    public static TintedImage create(Color tint) {
        ShaderDrawable drawable = new ShaderDrawable(tint);
        TintedImage image = new TintedImage();
        image.setDelegate(drawable);
        return image;
    }

    public void setDelegate(ShaderDrawable delegate) {
        this.delegate = delegate;
        setDrawable(delegate);
    }

    /**
     * Requires a delegate, which create always sets; the actor's own color is left unchanged.
     */
    @Override
    public void setColor(Color tint) {
        delegate.setTint(tint);
    }
}

package mobi.sr.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.StageBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import car.Paint;

/**
 * Holds a texture region and a Paint base colour. Both draw overrides are empty, so placing this
 * drawable renders nothing.
 */
public class GradientTextureRegionDrawable extends TextureRegionDrawable {
    private static final TextureRegion REGION = new TextureRegion();
    private static final Color COLOR_A = new Color();
    private static final Color COLOR_B = new Color();

    /** base color */
    private Paint baseColor;

    /**
     * Creates an uninitialized drawable. The texture region must be set manually before use.
     */
    public GradientTextureRegionDrawable () {
    }

    /**
     * Creates a new drawable that renders the specified texture region.
     */
    public GradientTextureRegionDrawable (TextureRegion region) {
        // The base colour stays null until setBaseColor is called.
        this(region, null);
    }

    /**
     * Creates a new drawable that renders the specified texture region.
     */
    public GradientTextureRegionDrawable (TextureRegion region, Paint baseColor) {
        super(region);
        this.baseColor = baseColor;
    }

    /**
     * The superclass copies the given drawable's region and sizes; the paint is kept by reference.
     */
    public GradientTextureRegionDrawable (TextureRegionDrawable drawable, Paint paint) {
        super(drawable);
        this.baseColor = paint;
    }

    @Override
    public void draw (Batch batch, float x, float y, float width, float height) {
        // draws nothing
    }

    @Override
    public void draw (Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX,
            float scaleY, float rotation) {
        // draws nothing
    }

    private void drawGradient (StageBatch batch, float x, float y, float width, float height) {
    }

    public Paint getBaseColor () {
        return baseColor;
    }

    /**
     * Changing the paint has no visible effect, since drawing does nothing.
     */
    public void setBaseColor (Paint paint) {
        this.baseColor = paint;
    }
}

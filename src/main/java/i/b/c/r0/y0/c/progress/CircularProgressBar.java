/*
 * Circular progress ring of fixed 90 by 90 size: a background image with a fill image above it,
 * both filling the table. The fill is drawn with a radial cut shader that, on each draw, receives
 * the region's UV corners and the start and end angles. setProgress moves only the start angle,
 * and the next draw shows the change.
 */
package i.b.c.r0.y0.c.progress;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.SafeImage;

public class CircularProgressBar extends Table {
    private final SafeImage background;
    private final SafeImage fill;
    private final float height = 90.0f;
    private float maxProgress = 10.0f;
    private float progress = 0.0f;
    /**
     * Radians; π/2 here, and 5π/2 for the end angle below, one full turn further on.
     */
    private float startAngle = 1.5707964f;
    private final float width = 90.0f;
    private float endAngle = 7.8539815f;

    public CircularProgressBar(TextureAtlas atlas) {
        this.background = new SafeImage(atlas.findRegion("round_progress_bar_bg"));
        this.background.setFillParent(true);
        TextureRegion region = atlas.findRegion("round_progress_bar_fill");
        this.fill = new SafeImage(region);
        this.fill.setFillParent(true);
        // The fill region's UV corners in the atlas, captured once so the shader can locate the
        // region inside the atlas texture.
        final Vector2 vecUV = new Vector2(region.getU(), region.getV());
        final Vector2 vecUV2 = new Vector2(region.getU2(), region.getV2());
        this.fill.setShader(GameAssets.getInstance().getRadialCutNormalShader());
        // Runs when the fill draws and reads startAngle from the field, so a later setProgress
        // shows on the next frame.
        this.fill.setShaderCallback((shader, red, green, blue, alpha, x, y) -> {
            shader.setUniformf("u_vecUV", vecUV);
            shader.setUniformf("u_vecUV2", vecUV2);
            shader.setUniformf("u_start_angle", CircularProgressBar.this.startAngle);
            shader.setUniformf("u_end_angle", CircularProgressBar.this.endAngle);
        });
        addActor(this.background);
        addActor(this.fill);
    }

    // The arc runs from the start angle to the fixed end angle; full progress spans a whole turn.
    public void setProgress(float progress) {
        this.progress = progress;
        // With max 10: progress 0 gives 2π + π/2 = 5π/2, equal to the end angle, so the arc is
        // empty; progress 5 gives π + π/2 = 3π/2, half a turn; progress 10 gives π/2, a whole
        // turn.
        this.startAngle = (float) (((((double) (1.0f - (progress / this.maxProgress))) * 3.141592653589793d) * 2.0d) + 1.5707963267948966d);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * The max is stored before setProgress runs, so the new angle is computed against the new max.
     */
    public void setProgressAndMax(float progress, float max) {
        this.maxProgress = max;
        setProgress(progress);
    }

    @Override
    public float getHeight() {
        // Height and width are fixed at 90 whatever size the layout assigns, and the preferred
        // size follows them.
        return 90.0f;
    }

    @Override
    public float getWidth() {
        return 90.0f;
    }
}

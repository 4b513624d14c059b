/*
 * Crops a progress bar's knob image so that it shows only a fraction of the knob, and sizes and
 * positions the image actor to match. The constructor copies the knob's texture region when the
 * knob is a TextureRegionDrawable, so cropping changes only the copy and not the region held by
 * the style. apply shrinks the copied region's width and the actor's bounds by the same fraction,
 * or its height when setVertical(true) was called. Other drawables go to applyWithoutRegion, which
 * only scales the bounds.
 */
package app.ui.clip;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ui.loot.ProgressBar;
import app.ui.widgets2.SafeImage;

public class ProgressClipper {

    /**
     * Cropped in place on every apply call. It stays null when the knob is not a
     * TextureRegionDrawable, and that null sends apply to applyWithoutRegion.
     */
    private TextureRegion region = null;
    /**
     * These are the uncropped sizes taken at construction. Crops are computed from these values,
     * so calling apply again never shrinks the region cumulatively.
     */
    private int           regionWidth = 0;
    private int           regionHeight = 0;
    boolean vertical = false;

    private SafeImage           actor;
    ProgressBar.Style config;

    public ProgressClipper(ProgressBar.Style config) {
        this.actor = new SafeImage(config.knob);
        this.config = config;
        if(config.knob instanceof TextureRegionDrawable) {
            this.region = new TextureRegion(((TextureRegionDrawable) config.knob).getRegion());
            this.actor.setDrawable(new TextureRegionDrawable(region));
            this.regionWidth = region.getRegionWidth();
            this.regionHeight = region.getRegionHeight();
        }
    }

    /**
     * Example: horizontal, regionWidth 200, width 100, progress 0.25 gives a region width of
     * (int)50 and an actor width of 25. Progress 1.5 is clamped to a region width of 200 and an
     * actor width of 100. Only progress exactly 0 hides the actor on this path.
     */
    public void apply(float x, float y, float width, float height, float progress) {
        Drawable drawable = actor.getDrawable();
        boolean visible = true;
        if(progress == 0) {
            visible = false;
        }

        if(region == null || !(drawable instanceof TextureRegionDrawable)) {
            applyWithoutRegion(x, y, width, height, progress);
        } else {
            TextureRegion reg = ((TextureRegionDrawable)drawable).getRegion();
            if(vertical) {
                reg.setRegionHeight((int) MathUtils.clamp(regionHeight * progress,
                        0,
                        regionHeight
                ));
                actor.setBounds(x, y, width, MathUtils.clamp(progress, 0 , 1) * height);
            } else {
                reg.setRegionWidth((int) MathUtils.clamp(regionWidth * progress,
                        0,
                        regionWidth
                ));
                actor.setBounds(x, y, MathUtils.clamp(progress, 0 , 1) * width, height);
            }
            // The origin is the centre of the full area, not of the cropped bounds. With a
            // 180-degree rotation the fill therefore grows from the opposite end of the same area.
            // A 25-wide fill in a 100-wide area ends up covering 75 to 100.
            actor.setOrigin(width * 0.5f, height * 0.5f);
            if(config.direction == ProgressBar.Direction.HIGH_TO_LOW) {
                actor.setRotation(180f);
            } else {
                actor.setRotation(0f);
            }
        }
        actor.setVisible(visible);
    }

    public void applyWithoutRegion(float x, float y, float width, float height, float progress) {
        // The visibility test uses the clamped value, so on this path negative progress also hides
        // the actor. Example: vertical, height 50, progress 0.4 gives a bounds height of 20.
        float px = MathUtils.clamp(progress, 0 , 1);
        boolean visible = true;
        if(px == 0) {
            visible = false;
        }
        if(vertical) {
            actor.setBounds(x, y, width, px * height);
        } else {
            actor.setBounds(x, y, px * width, height);
        }
        actor.setOrigin(width * 0.5f, height * 0.5f);
        if(config.direction == ProgressBar.Direction.HIGH_TO_LOW) {
            actor.setRotation(180f);
        } else {
            actor.setRotation(0f);
        }
        actor.setVisible(visible);
    }

    public Actor getActor() {
        return actor;
    }

    public ProgressBar.Style getConfig() {
        return config;
    }

    /**
     * The new value is read only on the next apply call. Nothing is re-laid-out here.
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}

/*
 * Draws one drawable behind a WidgetGroup and lets it extend past the group's bounds by a padding
 * on each side. The padding is set on construction or through the chained setters and applied in
 * layout, which resizes and offsets the image. The static factories build frames from named
 * patches of the common atlas.
 */
package app.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.widgets2.SafeImage;

/**
 * WidgetGroup стилизованное изображение из набором отступов, соответствую элементу
 */
public class BackgroundFrame extends WidgetGroup {
    /**
     * The only child the frame adds itself; colour, alpha, patch and drawable changes all go to
     * it.
     */
    protected final SafeImage image;

    /**
     * Extra size on each side, applied in layout. The constructors take these in the order top,
     * left, right, bottom.
     */
    protected float top;
    protected float left;
    protected float right;
    protected float bottom;

    public BackgroundFrame(Drawable drawable) {
        this(drawable, 0,0,0,0);
    }

    public BackgroundFrame(Drawable drawable, float pad) {
        this(drawable, pad,pad,pad,pad);
    }

    public BackgroundFrame(Drawable drawable, float top, float left, float right, float bottom) {
        this.image = new SafeImage();
        this.image.setDrawable(drawable);
        addActor(this.image);
        this.setFillParent(true);

        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public BackgroundFrame(NinePatch patch) {
        this(new NinePatchDrawable(patch),0,0,0,0);
    }

    public BackgroundFrame(NinePatch patch, float pad) {
        this(new NinePatchDrawable(patch), pad,pad,pad,pad);
    }

    public BackgroundFrame(NinePatch patch, float top, float left, float right, float bottom) {
        this(new NinePatchDrawable(patch), top, left, right, bottom);
    }

    public static BackgroundFrame createFrame(){
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        return new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_with_frame")));
    }

    public static BackgroundFrame createNoMessageFrame(){
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        return new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("no_massage_bg")));
    }

    public static BackgroundFrame createProfileButtonFrame(){
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        return new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("profile_button_up")));
    }

    /**
     * Returns this for chaining. Nothing is invalidated here, so the new padding shows only after
     * the next layout pass.
     */
    public BackgroundFrame setUniformPadding(float pad) {
        this.top = pad;
        this.left = pad;
        this.right = pad;
        this.bottom = pad;

        return this;
    }

    public BackgroundFrame setEdgePadding(float top, float left, float right, float bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;

        return this;
    }

    public void setPatch(NinePatch patch) {
        this.image.setNinePatch(patch);
    }

    /**
     * Like setColor, only the image's alpha changes.
     */
    public void setAlpha(float alpha) {
        this.image.setAlpha(alpha);
    }

    @Override
    public void layout() {
        super.layout();
        float w = this.getWidth();
        float h = this.getHeight();
        // Grows the image by the padding and shifts it down and left. A 100 by 100 frame with
        // padding 10 gets a 120 by 120 image at -10, -10, which spills 10 past every edge.
        this.image.setSize(w + (this.left + this.right), h + (this.top + this.bottom));
        this.image.setPosition(-this.left, -this.bottom);
    }

    @Override
    public void setColor(Color color) {
        // Only the image is tinted; the group's own colour stays as it was.
        this.image.setColor(color);
    }

    public void setDrawable(Drawable drw) {
        image.setDrawable(drw);
    }
}

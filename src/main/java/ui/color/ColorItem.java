/*
 * Shows a colour swatch. The int colour becomes a libGDX Color, which feeds a ShaderDrawable
 * wrapped in a rounded drawable inside a BackgroundFrame that fills the item, and a highlight
 * image inset by the style's margins sits on top. setColor(int) changes that single Color instance
 * and hands it to the swatch again, so the same drawables serve every colour change.
 */
package ui.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class ColorItem extends ClearableWidgetGroup {
    private Style style;
    
    /**
     * Read as an RGBA8888 value by Color(int) and Color.set(int); for example, 0xFF0000FF is
     * opaque red.
     */
    private int color;
    private final Color tint;
    
    private ShaderDrawable swatch;
    private BackgroundFrame background;
    private SafeImage border;

    /**
     * The background is added before the border, so the highlight draws above the swatch.
     */
    protected ColorItem(Style style, int color) {
        this.style = style;
        this.color = color;
        
        tint = new Color(color);
        
        swatch = new ShaderDrawable(tint);
        background = new BackgroundFrame(ShaderDrawable.createRoundedWithDrawable(swatch, style.radius), 0.0f);
        background.setVisible(true);
        background.setFillParent(true);
        addActor(background);
        
        border = new SafeImage(style.highlight);
        addActor(border);
    }

    /**
     * Zero margins make the highlight cover the whole item; the corners are rounded with radius
     * 15.
     */
    public static ColorItem createDefault(int color) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        
        Style style = new Style();
        style.top = 0f;
        style.left = 0f;
        style.bottom = 0f;
        style.right = 0f;
        
        style.radius = 15f;
        
        style.highlight = new TextureRegionDrawable(atlas.findRegion("color_item_highlight"));
        
        ColorItem result = new ColorItem(style, color);
        result.setColor(color);
        return result;
    }
    
    public static ColorItem create(Style style, int color) {
        ColorItem result = new ColorItem(style, color);
        result.setColor(color);
        return result;
    }
    
    /**
     * Example: a 100x60 item with left and right margins of 10 and top and bottom margins of 5
     * puts the border at (10, 5) with size 80x50.
     */
    public void layout() {
        super.layout();
        
        float w = getWidth();
        float h = getHeight();
        
        border.setPosition(style.left, style.bottom);
        border.setSize(w - (style.left + style.right), h - (style.bottom + style.top));
    }

    /**
     * This overloads Actor.setColor(Color) rather than overriding it, so the actor's own tint is
     * left as it is.
     */
    public void setColor(int color) {
        this.color = color;
        
        background.setVisible(true);
        tint.set(color);
        swatch.setTint(tint);
    }

    public static class Style {
        public float top;
        public float left;
        public float bottom;
        public float right;
        public float radius;
        public Drawable highlight;
    }
}

/*
 * Shows a decal sprite from the DecalIcons atlas, chosen by an item's code, scaled to fit and
 * filling the group. A null or empty code clears the image, and draw then skips the whole group,
 * so an empty icon draws nothing. The minimum size is zero and the preferred size follows the
 * sprite, so a parent can shrink it freely.
 */
package ui.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import car.ItemStateData;

public class DecalIcon extends ClearableWidgetGroup {
    private ItemStateData source;

    private SafeImage image = new SafeImage();
    
    protected DecalIcon() {
        this(null);
    }
    
    public static DecalIcon create() {
        return new DecalIcon();
    }

    /**
     * The code is the region name looked up in the DecalIcons atlas; the atlas is requested on
     * every non-empty code.
     */
    private void loadIcon(String code) {
        if (code == null || code.isEmpty()) {
            image.clearDrawable();
            return;
        }
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/DecalIcons.pack");
        image.setSprite(atlas.createSprite(code));
    }
    
    public void draw(Batch batch, float parentAlpha) {
        if (image.getDrawable() == null) {
            return;
        }
        super.draw(batch, parentAlpha);
    }
    
    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    public float getPrefHeight() {
        return image.getPrefHeight();
    }

    public float getPrefWidth() {
        return image.getPrefWidth();
    }

    public void setSource(ItemStateData source) {
        this.source = source;
        loadIcon(source != null ? source.getCode() : null);
    }

    public void setTint(Color color) {
        image.setColor(color);
    }

    /**
     * The image field is initialised before this body runs, so it can be set up and added before
     * the first loadIcon.
     */
    protected DecalIcon(String code) {
        image.setScaling(Scaling.fit);
        image.setFillParent(true);
        addActor(image);
        
        loadIcon(code);
    }
}

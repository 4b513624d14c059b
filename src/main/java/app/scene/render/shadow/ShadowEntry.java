/*
 * Caches one shadow source's position, rotation, alpha and height, plus the UVs of its texture
 * region, for ShadowCache to write into a sprite.
 */
package app.scene.render.shadow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.render.material.attributes.OverlayTextureAttribute;

public class ShadowEntry {

    private TextureRegion region;
    private ShadowSource source;
    /**
     * Taken from OverlayTextureAttribute.nextId at construction and used as the sprite's id in the
     * material.
     */
    private int typeId;
    private int key;

    /**
     * All zero until the first refresh.
     */
    private float originX = 0;
    private float originY = 0;
    private float angle = 0;
    private float opacity = 0;
    private float scaleY = 0;

    public ShadowEntry(ShadowSource source, int key, TextureRegion region) {
        typeId = OverlayTextureAttribute.nextId();
        this.region = region;
        this.source = source;
        this.key = key;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getKey() {
        return key;
    }

    public int getTypeId() {
        return typeId;
    }

    public float getU() {
        // A null region gives zero for this and the other UV getters.
        return region == null ? 0 : region.getU();
    }

    public float getU2() {
        return region == null ? 0 : region.getU2();
    }

    public float getV() {
        return region == null ? 0 : region.getV();
    }

    public float getV2() {
        return region == null ? 0 : region.getV2();
    }

    public float getAngle() {
        return angle;
    }

    public float getOriginX() {
        return originX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getOriginY() {
        return originY;
    }

    public boolean isSourceDisposed() {
        // A null source never counts as disposed, so refreshEntries never retires its entry.
        return source != null && source.isDisposed();
    }

    // Copies the current state of the source
    public void refresh() {
        // With a null source the cached values keep their last state, which is zero if never
        // refreshed.
        if (source == null) return;

        originX = source.getX();
        originY = source.getY();
        angle = source.getRotation();
        opacity = source.getAlpha();
        scaleY = source.getHeight();

    }
}

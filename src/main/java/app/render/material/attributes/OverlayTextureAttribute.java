/*
 * A texture attribute for an overlay texture, drawn with repeat wrapping in both directions, that
 * also owns two bounded lists of billboard sprites, near and far. Adding past a list's cap drops
 * that list's oldest sprite. Sprites can be looked up by a combined index, with near sprites
 * first, or by id. Copying gives the new attribute its own copies of every sprite.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.utils.Array;

public class OverlayTextureAttribute extends TextureAttribute {
    /**
     * Shared by all instances; nextId returns 0 on its first call and one more on each later call.
     */
    private static int idCounter = 0;

    public static final long overlayType = register("overlayTexture");

    static {
        // TextureAttribute's constructor rejects any type that is not in Mask, so the new type
        // must be added here before any instance is built.
        Mask = Mask | overlayType;
    }

    private Texture texture;

    public static int maxNear = 2;
    public static int maxFar = 20;
    /**
     * Computed once when the class loads, so later changes to maxNear or maxFar do not update it.
     */
    public static int maxTotal = maxNear + maxFar;

    private Array<BillboardSprite> nearSprites = new Array<>();
    private Array<BillboardSprite> farSprites = new Array<>();

    public OverlayTextureAttribute(long type) {
        super(type);
        this.textureDescription.uWrap = Texture.TextureWrap.Repeat;
        this.textureDescription.vWrap = Texture.TextureWrap.Repeat;
    }

    /**
     * Appends, then removes at most one element from the front; with maxNear 2, adding a third
     * near sprite evicts the first one added.
     */
    private void addLimited(BillboardSprite sprite, Array<BillboardSprite> collection, int maxSize) {
        collection.add(sprite);

        if (collection.size > maxSize) {
            collection.removeIndex(0);
        }
    }

    // Ignored on purpose; the region is only applied through setTexture.
    @Override
    public void set(TextureRegion region) {
    }

    public static OverlayTextureAttribute create() {
        return new OverlayTextureAttribute(overlayType);
    }

    public static int nextId() {
        return idCounter++;
    }

    /**
     * Returns the sprite so the caller can set its size, position and id; it may later be evicted
     * by further adds.
     */
    public BillboardSprite addNear(float offsetU, float offsetV, float scaleU, float scaleV) {
        BillboardSprite sprite = new BillboardSprite(offsetU, offsetV, scaleU, scaleV);
        addLimited(sprite, nearSprites, maxNear);
        return sprite;
    }

    public BillboardSprite addFar(float offsetU, float offsetV, float scaleU, float scaleV) {
        BillboardSprite sprite = new BillboardSprite(offsetU, offsetV, scaleU, scaleV);
        addLimited(sprite, farSprites, maxFar);
        return sprite;
    }

    @Override
    public Attribute copy() {
        return new OverlayTextureAttribute(this);
    }

    public void clearNear() {
        nearSprites.clear();
    }

    public void clearFar() {
        farSprites.clear();
    }

    /**
     * Far sprites are searched before near ones, and the first sprite whose id matches is
     * returned.
     */
    public BillboardSprite findById(int id) {
        for (int i=0; i<farSprites.size; i++) {
            BillboardSprite sprite = farSprites.get(i);
            if (sprite.getIndex() == id) {
                return sprite;
            }
        }

        for (int i=0; i<nearSprites.size; i++) {
            BillboardSprite sprite = nearSprites.get(i);
            if (sprite.getIndex() == id) {
                return sprite;
            }
        }

        return null;
    }

    /**
     * Near sprites take indices from 0; far ones follow. With 2 near and 5 far, index 3 becomes 3
     * - 2 = 1, giving far sprite 1.
     */
    public BillboardSprite getByIndex(int index) {
        if (index < 0) {
            return null;
        } else if (index >= count()) {
            return null;
        }

        if (index < nearSprites.size) {
            return nearSprites.get(index);
        }

        index -= nearSprites.size;
        if (index < farSprites.size) {
            return farSprites.get(index);
        }

        return null;
    }

    public BillboardSprite getNear(int index) {
        if (index < 0) {
            return null;
        } else if (index >= nearSprites.size) {
            return null;
        }

        return nearSprites.get(index);
    }

    public BillboardSprite getFar(int index) {
        if (index < 0) {
            return null;
        } else if (index >= farSprites.size) {
            return null;
        }

        return farSprites.get(index);
    }

    /**
     * Removes only the first near sprite with this id; far sprites are never touched.
     */
    public void removeNearById(int id) {
        for (int i=0; i<nearSprites.size; i++) {
            BillboardSprite sprite = nearSprites.get(i);
            if (sprite.getIndex() == id) {
                nearSprites.removeIndex(i);
                return;
            }
        }
    }

    /**
     * Wraps the whole texture in a region and passes it to the parent's set, because this class's
     * own set(TextureRegion) does nothing.
     */
    public OverlayTextureAttribute setTexture(Texture texture) {
        super.set(new TextureRegion(texture));
        this.texture = texture;
        return this;
    }

    public int count() {
        return farSprites.size + nearSprites.size;
    }

    /**
     * Each sprite is copied through BillboardSprite.copy, so changes to the copy's sprites leave
     * the original's untouched.
     */
    public OverlayTextureAttribute(OverlayTextureAttribute other) {
        super(other.type, other.textureDescription, other.offsetU, other.offsetV, other.scaleU, other.scaleV, other.uvIndex);

        // Repeat wrapping is applied again so the copy wraps the same way as create gives.
        this.textureDescription.uWrap = Texture.TextureWrap.Repeat;
        this.textureDescription.vWrap = Texture.TextureWrap.Repeat;

        nearSprites.clear();
        for (int i=0; i<other.nearSprites.size; i++) {
            nearSprites.add(other.getNear(i).copy());
        }

        farSprites.clear();
        for (int i=0; i<other.farSprites.size; i++) {
            farSprites.add(other.getFar(i).copy());
        }
    }
}

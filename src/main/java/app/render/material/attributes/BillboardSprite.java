/*
 * Holds one billboard's ground-plane position (x, z), its size and its UV offset and scale, and
 * decides for each camera whether the billboard should be drawn. Size and position setters mark
 * the sprite dirty, and refresh rebuilds the cached bounding radius and world position only when
 * it is dirty. isVisible reads those cached values, so after setPosX or setPosZ the caller must
 * call refresh before the new position counts.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

public class BillboardSprite {
    /**
     * Shared by every sprite; isVisible compares against its square, so with 30 any billboard more
     * than 900 squared units away is culled.
     */
    public static float maxDistance = 30f;

    private int index;
    private float posX = 0f;
    private float posZ = 0f;
    private float width = 0f;
    private float height = 0f;

    private float offsetU = 0f;
    private float offsetV = 0f;

    private float scaleU = 0f;
    private float scaleV = 0f;
    private float uvIndex = 0f;

    private Vector3 position = new Vector3();
    /**
     * Scratch vector reused by isVisible so the distance check allocates nothing per frame.
     */
    private Vector3 tmpVector = new Vector3();
    private float radius = 0f;

    /**
     * Starts true so the first refresh always fills in radius and position.
     */
    private boolean dirty = true;

    /**
     * Width and height start at zero, so the culling radius stays zero until setWidth or setHeight
     * runs.
     */
    public BillboardSprite(float offsetU, float offsetV, float scaleU, float scaleV) {
        this.offsetU = offsetU;
        this.offsetV = offsetV;

        this.scaleU = scaleU;
        this.scaleV = scaleV;
    }

    /**
     * The radius is half the quad's diagonal, so the sphere covers the whole quad in any
     * orientation; for example, width 4 and height 3 give r1 2, r2 1.5 and radius 2.5.
     */
    private void computeRadius() {
        float r1 = width / 2f;
        float r2 = height / 2f;
        radius = (float) Math.sqrt(r1 * r1 + r2 * r2);
    }

    public BillboardSprite copy() {
        return new BillboardSprite(this);
    }

    public float getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public float getOffsetU() {
        return offsetU;
    }

    public float getScaleU() {
        return scaleU;
    }

    public float getOffsetV() {
        return offsetV;
    }

    public float getScaleV() {
        return scaleV;
    }

    public float getWidth() {
        return width;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosZ() {
        return posZ;
    }

    public float getUvIndex() {
        return uvIndex;
    }

    public boolean isVisible(Camera camera) {
        // Squared length avoids a square root.
        float dist = tmpVector.set(position).sub(camera.position).len2();
        if (dist > maxDistance * maxDistance) {
            return false;
        }

        // The world position always has y 0, so the sphere sits on the ground plane.
        return camera.frustum.sphereInFrustum(position, radius);
    }

    public BillboardSprite setHeight(float height) {
        // Dirty is set only on a real change; refresh then returns at once if nothing else
        // changed.
        if (this.height != height) {
            dirty = true;
        }
        this.height = height;
        refresh();
        return this;
    }

    public BillboardSprite setIndex(int index) {
        this.index = index;
        return this;
    }

    public BillboardSprite setWidth(float width) {
        if (this.width != width) {
            dirty = true;
        }
        this.width = width;
        refresh();
        return this;
    }

    public BillboardSprite setPosX(float posX) {
        if (this.posX != posX) {
            dirty = true;
        }
        this.posX = posX;
        return this;
    }

    public BillboardSprite setPosZ(float posZ) {
        if (this.posZ != posZ) {
            dirty = true;
        }
        this.posZ = posZ;
        return this;
    }

    public BillboardSprite setUvIndex(float uvIndex) {
        this.uvIndex = uvIndex;
        return this;
    }

    /**
     * Does nothing unless a setter changed a value since the last refresh.
     */
    public void refresh() {
        if (!dirty) {
            return;
        }

        computeRadius();
        position.set(posX, 0f, posZ);
        dirty = false;
    }

    /**
     * Radius and position are not copied but rebuilt, because dirty is forced true before refresh.
     */
    public BillboardSprite(BillboardSprite other) {
        this.index = other.index;
        this.posX = other.posX;
        this.posZ = other.posZ;
        this.width = other.width;
        this.height = other.height;

        this.offsetU = other.offsetU;
        this.offsetV = other.offsetV;

        this.scaleU = other.scaleU;
        this.scaleV = other.scaleV;
        this.uvIndex = other.uvIndex;

        this.dirty = true;
        refresh();
    }
}

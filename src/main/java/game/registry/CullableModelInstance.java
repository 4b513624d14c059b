/*
 * Model instance that keeps a cached bounding sphere for camera culling and attaches per-part data
 * to each renderable. The constructors and updateBounds measure the model's bounding box and store
 * its center, dimensions and half-diagonal radius. isVisible and isInFrustum test that radius,
 * placed at the transform's translation, against a camera. getRenderable sets each renderable's
 * userData from a per-instance TransformCache keyed by node part.
 */
package game.registry;

import app.game.core.GameUtils;
import app.scene.render.cache.TransformCache;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class CullableModelInstance extends ModelInstance {
    /**
     * Scratch box shared by every instance; updateBounds copies its center and dimensions into
     * this instance's fields before returning, so no value is kept here between calls.
     */
    private static final BoundingBox BOUNDS = new BoundingBox();
    private final Vector3 center = new Vector3();
    private final Vector3 dimensions = new Vector3();
    private float radius;
    private Vector3 tmpTranslation = new Vector3();
    private Vector3 tmpCameraOffset = new Vector3();
    private Quaternion tmpRotation = new Quaternion();
    private TransformCache userDataFactory = new TransformCache();


    public CullableModelInstance(Model model) {
        super(model);
        initialize();
    }

    private void initialize() {
        updateBounds();
    }

    public float getCenterX() {
        return center.x;
    }

    public float getCenterY() {
        return center.y;
    }

    public float getCenterZ() {
        return center.z;
    }

    public float getDimensionZ() {
        return dimensions.z;
    }

    public float getRadius() {
        return radius;
    }

    public float getDimensionX() {
        return dimensions.x;
    }

    /**
     * Turn of the instance around the vertical axis, in degrees.
     */
    public float getRotation() {
        return transform.getRotation(tmpRotation).getAngleAround(Vector3.Y);
    }

    /**
     * Reports only the X-axis scale, while isInFrustum uses the largest of the three.
     */
    public float getScale() {
        return transform.getScaleX();
    }

    @Override
    public Renderable getRenderable(Renderable out, Node node, NodePart nodePart) {
        Renderable result = super.getRenderable(out, node, nodePart);
        // Replaces whatever userData the base call produced with the cache's entry for this node
        // part.
        result.userData = userDataFactory.getOrCreate(nodePart, result);

        return result;
    }

    public boolean isVisible(Camera cam) {
        return isInFrustum(cam, false);
    }

    // Sphere test scaled by the largest axis scale; unless frustumOnly, the camera distance must also lie between near and far.
    public boolean isInFrustum(final Camera cam, boolean frustumOnly) {
        if (cam == null)
            return false;

        boolean result = false;
        transform.getTranslation(tmpTranslation);
        // Absolute values keep a mirrored axis from shrinking the sphere; for example, scale (1,
        // -2, 1) gives maxScale 2.
        float maxScale = GameUtils.maxOfThree(Math.abs(transform.getScaleX()), Math.abs(transform.getScaleY()), Math.abs(transform.getScaleZ()));
        // The tested radius is twice the half-diagonal, so the full diagonal, times maxScale. A
        // box with dimensions (2, 2, 1) has radius 1.5, so at maxScale 2 the sphere has radius 6.
        result = result |= cam.frustum.sphereInFrustum(tmpTranslation, radius * 2f * maxScale);

        if (frustumOnly)
            return result;

        float near = cam.near;
        float far = cam.far;
        transform.getTranslation(tmpTranslation);
        tmpCameraOffset.set(cam.position);
        tmpCameraOffset.sub(tmpTranslation);
        // Squared distances avoid a square root. With near 1 and far 100, a camera 50 units away
        // gives 2500, which lies inside 1..10000, so the sphere result stands.
        float dst2 = tmpCameraOffset.len2();
        float nearSqrt = near * near;
        float farSqrt = far * far;

        result = result && dst2 >= nearSqrt && dst2 <= farSqrt;

        return result;
    }

    public void updateBounds() {
        BoundingBox bounds = BOUNDS;
        calculateBoundingBox(bounds);
        bounds.getCenter(center);
        bounds.getDimensions(dimensions);
        // Half the box diagonal: dimensions (2, 2, 1) have length 3, giving radius 1.5.
        radius = dimensions.len() / 2f;
    }

    /**
     * Bounds are recomputed from the copied model rather than taken from copyFrom, and the new
     * instance gets its own TransformCache.
     */
    public CullableModelInstance(CullableModelInstance copyFrom) {
        super(copyFrom);
        initialize();
    }
}

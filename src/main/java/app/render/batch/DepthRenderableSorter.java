/*
 * Orders and culls the renderables of a libGDX ModelBatch frame. sort first removes every
 * renderable whose bounding sphere misses the camera frustum or whose angular size is not above
 * angleThreshold, then sorts the rest with compare. compare puts opaque before blended, orders
 * opaque near to far and blended far to near by the squared distance of the transformed mesh
 * center, and breaks ties by bones, material mask, vertex layout and environment. sort stores the
 * camera that compare reads, and every call shares the two scratch vectors, so one instance serves
 * one sort at a time.
 */
package app.render.batch;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.DefaultRenderableSorter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.game.core.GameUtils;

/**
 * Custom renderable sorter that prioritizes depth over material/mesh.
 *
 *
 * Opaque objects are sorted front-to-back and blended objects back-to-front.
 * Renderables outside the frustum or too small on screen are removed before sorting.
 *
 */
public class DepthRenderableSorter extends DefaultRenderableSorter {
    
    /**
     * Camera of the current sort call; compare reads its position, so compare only gives depth
     * order after sort has set it.
     */
    private Camera camera;
    // minimum angular size on screen (radians) for a renderable to be kept
    private float angleThreshold = 0.0021816615f;
    /**
     * Scratch vectors reused by the visibility tests and by compare to avoid allocation; each call
     * overwrites their contents.
     */
    private final Vector3 tmpPositionA = new Vector3();
    private final Vector3 tmpPositionB = new Vector3();
    
    
    /**
     * Angular size is 2*atan(radius/(2*d)), with d the distance from the camera to the transform's
     * translation. Example: radius 0.05 at d 10 gives about 0.005 rad, above the threshold, so it
     * is kept; radius 0.01 at d 10 gives about 0.001 rad and it is culled. At d 0 with a positive
     * radius the ratio is infinite and atan yields pi/2, so it is kept.
     */
    private boolean isLargeOnScreen(Camera camera, Renderable renderable) {
        renderable.worldTransform.getTranslation(tmpPositionA);
        tmpPositionA.sub(camera.position);
        float d = tmpPositionA.len();
        return ((float)Math.atan(worldRadius(renderable)/(2*d)))*2f > this.angleThreshold;
    }
    @Override
    public void sort (Camera camera, Array<Renderable> renderables) {
        this.camera = camera;
        // Scanning backwards means removeIndex only shifts entries already checked, so no
        // renderable is skipped.
        for (int i = renderables.size - 1; i >= 0; --i) {
            Renderable r = renderables.get(i);
            if (!isVisible(camera, r)) renderables.removeIndex(i);
        }
        renderables.sort(this);
    }

    /**
     * Renderables without bones sort after those with bones; between two skinned ones the shorter
     * bone array comes first. Only array lengths are compared, never the matrices.
     */
    private int compareBones(Renderable first, Renderable second) {
        final Matrix4[] b1 = first.bones;
        final Matrix4[] b2 = second.bones;
        if (b1 == null && b2 == null)
            return 0;
        else if (b1 == null && b2 != null)
            return 1;
        else if (b1 != null && b2 == null)
            return -1;

        final int result = b1.length - b2.length;
        return result == 0 ? 0 : result > 0 ? 1 : -1;
    }


    /**
     * Uses the largest absolute axis scale, so a mirrored axis with negative scale still yields a
     * positive radius.
     */
    private float maxScale (Matrix4 worldTransform) {
        return GameUtils.maxOfThree(Math.abs(worldTransform.getScaleX()),
                Math.abs(worldTransform.getScaleY()), Math.abs(worldTransform.getScaleZ()));
    }
    /**
     * Scaling the mesh part radius by the largest axis scale keeps the sphere enclosing the mesh
     * even under non-uniform scaling.
     */
    private float worldRadius(Renderable r) {
        return maxScale(r.worldTransform)*(r.meshPart.radius);
    }
    
    private boolean isInFrustum(Camera camera, Renderable renderable) {
        getTranslation(renderable.worldTransform, renderable.meshPart.center, tmpPositionA);
        float r = worldRadius(renderable);
        if(r < 0) {
            return false;
        }
        // The mesh center is transformed by the world transform here. The radius is floored at 1 so
        // tiny parts near the frustum edge are not culled.
        return camera.frustum.sphereInFrustum(tmpPositionA, Math.max(r, 1f));
    }

    /**
     * A material without a BlendingAttribute counts as opaque; with one, its blended flag decides.
     */
    public static boolean isBlended(final Material material) {
        if (material.has(BlendingAttribute.Type)) {
            final BlendingAttribute blending = ((BlendingAttribute) (material.get(BlendingAttribute.Type)));
            return blending.blended;
        } else {
            return false;
        }
    }

    /**
     * The && means the angular-size test runs only for renderables already inside the frustum.
     */
    private boolean isVisible(final Camera camera, final Renderable renderable) {
        return isInFrustum(camera, renderable) && isLargeOnScreen(camera, renderable);
    }


    /**
     * Picks the cheapest way to place the mesh center in world space. Example: translation
     * (5,0,0), center (0,1,0) and no rotation or scaling gives (5,1,0) by plain addition; with
     * rotation or scaling the center is multiplied by the full matrix.
     */
    private Vector3 getTranslation (final Matrix4 worldTransform, final Vector3 center, final Vector3 output) {
        if (center.isZero())
            worldTransform.getTranslation(output);
        else if (!worldTransform.hasRotationOrScaling())
            worldTransform.getTranslation(output).add(center);
        else
            output.set(center).mul(worldTransform);
        return output;
    }

    @Override
    public int compare (final Renderable o1, final Renderable o2) {
        final boolean o1Blend = isBlended(o1.material);
        final boolean o2Blend = isBlended(o2.material);
        // Opaque renderables always come before blended ones, whatever their depth.
        if (o1Blend != o2Blend) return o1Blend ? 1 : -1;

        getTranslation(o1.worldTransform, o1.meshPart.center, tmpPositionA);
        getTranslation(o2.worldTransform, o2.meshPart.center, tmpPositionB);
        // Squared distances are compared as floats, so far renderables keep their depth order.
        final float depth1 = camera.position.dst2(tmpPositionA);
        final float depth2 = camera.position.dst2(tmpPositionB);
        int diff = Float.compare(depth1, depth2);
        diff = diff < 0 ? -1 : (diff > 0 ? 1 : 0);
        // Both are blended or both opaque at this point; flipping the sign draws blended ones far
        // to near, so each composites over what lies behind it.
        diff = (o1Blend) ? -diff : diff;

        if (diff != 0) return diff;
        diff = compareBones(o1, o2);
        if (diff != 0) return diff;

        // The remaining keys group equal materials, then equal vertex layouts, so fewer state
        // changes occur; renderables with an environment go after those without.
        final long id1 = o1.material.getMask();
        final long id2 = o2.material.getMask();
        if (id1 < id2) return -1;
        if (id1 > id2) return 1;
        final long mask1 = o1.meshPart.mesh.getVertexAttributes().getMaskWithSizePacked();
        final long mask2 = o2.meshPart.mesh.getVertexAttributes().getMaskWithSizePacked();
        if (mask1 < mask2) return -1;
        if (mask1 > mask2) return 1;
        final boolean env1 = o1.environment != null;
        final Environment environment2 = o2.environment;
        final boolean env2 = environment2 != null;
        if (env1 != env2) return env1 ? 1 : -1;

        return 0;
    }




}

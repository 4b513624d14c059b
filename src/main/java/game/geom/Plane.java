/*
 * Models an infinite plane as a normal vector plus an offset, meaning the points p where normal·p
 * + offset = 0. It intersects Ray instances with the plane and measures their angle to it. The
 * three static planes are shared, mutable instances, so a set call on one changes it for every
 * user.
 */
package game.geom;

import com.badlogic.gdx.math.Vector3;

public class Plane {

    /**
     * Field initializers run before this body whatever their position in the source, so the 0f
     * defaults do not undo set.
     */
    public Plane(float nx, float ny, float nz, float planeOffset) {
        set(nx, ny, nz, planeOffset);
    }

    public Plane(Plane plane) {
        setFromPlane(plane);
    }

    private float normalX = 0f;
    private float normalY = 0f;
    private float normalZ = 0f;

    private float offset = 0f;

    public float getNormalX() {
        return normalX;
    }

    public Plane setNormalX(float x) {
        normalX = x;
        return this;
    }

    public float getNormalY() {
        return normalY;
    }

    public Plane setNormalY(float x) {
        normalY = x;
        return this;
    }

    public float getNormalZ() {
        return normalZ;
    }

    public Plane setNormalZ(float x) {
        normalZ = x;
        return this;
    }

    public float getOffset() {
        return offset;
    }

    public Plane setOffset(float x) {
        offset = x;
        return this;
    }

    public static Plane xAxis = new Plane(1, 0, 0, 0); // YZ plane
    public static Plane yAxis = new Plane(0, 1, 0, 0); // XZ plane
    public static Plane zAxis = new Plane(0, 0, 1, 0); // XY plane

    public Plane set(float nx, float ny, float nz, float d) {
        setNormalX(nx);
        setNormalY(ny);
        setNormalZ(nz);
        setOffset(d);
        return this;
    }

    public Plane setFromPlane(Plane src) {
        this.set(src.normalX, src.normalY, src.normalZ, src.offset);
        return this;
    }

    private float dotNormal(Ray ray) {
        return (normalX * ray.getDirX()) + 0f + (normalY * ray.getDirY())
                + (normalZ * ray.getDirZ());
    }

    public float angleWith(Ray ray) {
        // returns angle in degrees
        Vector3 normDir = ray.getNormalizedDirection();
        float x = normDir.x;
        float y = normDir.y;
        float z = normDir.z;
        // The sine of the angle between the ray and the plane is |n·d|/(|n||d|). For example,
        // normal (0,1,0) and direction (1,1,0) give 0.707/1, and asin gives 45 degrees. A ray
        // lying in the plane gives 0 and a ray along the normal gives 90.
        double m1 = Math.abs(normalX * x + normalY * y + normalZ * z);
        double m2 = Math
                .sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ)
                * Math.sqrt(x * x + y * y + z * z);
        // Reached when the normal or the ray direction has zero length, because normalizing a zero
        // vector leaves it zero.
        if (m2 == 0)
            throw new RuntimeException("Wrong line params or wrong plane params");
        return (float) (Math.asin(m1 / m2) * 180 / Math.PI);
    }

    public Vector3 intersect(Ray ray) {

        float denom = dotNormal(ray);

        // make sure we're not parallel, and therefore will never intersect
        if (denom == 0.0f) {
            return null;
        }
        // Solves normal·(origin + t·dir) + offset = 0 for t. For example, the XZ plane and a ray
        // from (0,2,0) with direction (0,-1,0) give denom -1, t 2 and the point (0,0,0). A
        // negative t, meaning a point behind the origin, is still returned.
        float t = -(ray.getOriginX() * normalX + 0f +
                ray.getOriginY() * normalY + ray.getOriginZ() * normalZ + offset) / denom;
        // The result is the ray's scratch vector, which the next pointAt or getNormalizedDirection
        // call on that ray overwrites; copy it to keep it.
        return ray.pointAt(t);
    }
}

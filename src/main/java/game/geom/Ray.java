/*
 * A ray given by an origin and an unnormalized direction equal to end minus start, so t = 0 is the
 * start point and t = 1 the end point. pointAt and getNormalizedDirection both write into one
 * shared scratch vector and return it, so a caller must copy the result before calling either
 * method again.
 */
package game.geom;

import com.badlogic.gdx.math.Vector3;

public class Ray {

    // the origin of the ray

    private float originX;
    private float originY;
    private float originZ;

    // the direction of the ray
    private float dirX;
    private float dirY;
    private float dirZ;

    /**
     * Reused by both vector-returning methods to avoid allocation; its contents change on every
     * such call.
     */
    private Vector3 scratch = new Vector3();

    public float getDirX() {
        return dirX;
    }

    public float getDirY() {
        return dirY;
    }

    public float getDirZ() {
        return dirZ;
    }


    public Vector3 getNormalizedDirection() {
        float a = (originX + dirX * 1f);
        float b = (originX + dirX * 2f);

        // The difference between the points at t = 2 and t = 1 equals the direction, up to float
        // rounding, and is then normalized; a zero direction stays zero.
        float x = b - a;
        float a2 = (originY + dirY * 1f);
        float b2 = (originY + dirY * 2f);
        float y = b2 - a2;

        float a3 = (originZ + dirZ * 1f);
        float b3 = (originZ + dirZ * 2f);
        float z = b3 - a3;

        scratch.set(x, y, z).nor();
        return scratch;
    }

    public Vector3 pointAt(float t) {
        float dx = dirX * t;
        float dy = dirY * t;
        float dz = dirZ * t;

        scratch.set(originX + dx, originY + dy, originZ + dz);
        return scratch;
    }
    //convenience methods
    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public float getOriginZ() {
        return originZ;
    }

    public Ray set(Vector3 origin, Vector3 end){
        setFromPoints(origin.x, origin.y, origin.z,
                end.x, end.y, end.z);
        return this;
    }

    public void setFromPoints(float x1, float y1, float z1, float x2, float y2,
                              float z2) {
        originX = x1;
        originY = y1;
        originZ = z1;
        // The direction keeps the segment's length: (0,0,0) to (0,3,4) gives (0,3,4), which has
        // length 5.
        dirX = x2 - x1;
        dirY = y2 - y1;
        dirZ = z2 - z1;
    }

}

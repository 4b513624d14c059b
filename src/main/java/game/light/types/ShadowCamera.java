/*
 * Holds a shadow direction and a softness, defaulting to straight down and zero. setDirection
 * copies the given vector rather than keeping it.
 */
package game.light.types;

import com.badlogic.gdx.math.Vector3;

public class ShadowCamera {
    private Vector3 direction = new Vector3(0, -1, 0);
    private float softness = 0f;

    public Vector3 getDirection() {
        return direction;
    }

    public float getSoftness() {
        return softness;
    }

    public ShadowCamera setDirection(Vector3 dir) {
        this.direction.set(dir);
        return this;
    }
    public ShadowCamera setSoftness(float softness) {
        this.softness = softness;
        return this;
    }

}

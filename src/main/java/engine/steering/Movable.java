/*
 * Exposes position and velocity; behaviours add them to aim at a predicted point.
 */
package engine.steering;

import com.badlogic.gdx.math.Vector3;

public interface Movable
{
    Vector3 getPosition();
    Vector3 getVelocity();
}

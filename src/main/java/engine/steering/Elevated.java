/*
 * Holds the camera at height 7, keeps the x and z captured from the camera, and aims at the target
 * plus offset.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import com.badlogic.gdx.math.Vector3;

public class Elevated extends SteeringBase
{
    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;
        
        Vector3 position = target.getPosition();

        output.position.y = 7;
        output.up.set(0, 1, 0);

        Vector3 offsets = getOffset();

        output.lookAtTarget.set(position).add(offsets);

        return output;
    }
}

/*
 * Moves only the camera's look-at point toward the target's predicted point, which is its position
 * plus velocity plus offset, and leaves the camera position as captured. Each call advances at
 * most maxSpeed per second, eased down near the goal and snapped onto it once within one step.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class Arrive extends SteeringBase
{
    private Vector3 toTarget = new Vector3();
    private Vector3 scratchPos = new Vector3();

    private float maxSpeed = 1.0f;
    private float slowRadius = 0.5f;
    private float tolerance = 0.005f;

    public Arrive(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;

        Vector3 offset = getOffset();
        toTarget.set(target.getPosition()).add(offset);
        toTarget.add(target.getVelocity()).sub(camera.getLookAtTarget());

        scratchPos.set(camera.getLookAtTarget());

        float speedMagnitude = deltaTime * maxSpeed;

        float distance = toTarget.len();
        // Speed fades inside slowRadius. At distance 0.25 with slowRadius 0.5, blend is 0.5 and
        // the sine ease gives 0.5, which halves the step.
        float blend = MathUtils.clamp(distance / slowRadius, 0, 1);

        speedMagnitude *= Interpolation.sine.apply(blend);
        // The floor keeps the last stretch closing, so the snap branch is reached.
        speedMagnitude = Math.max(tolerance, speedMagnitude);

        // A full step taken when the goal is closer than speedMagnitude would overshoot, so the
        // look-at is set straight to the goal instead.
        if (distance > speedMagnitude) {
            toTarget.nor().scl(speedMagnitude);
            scratchPos.add(toTarget);
        } else {
            scratchPos.set(target.getVelocity()).add(target.getPosition()).add(offset);
        }

        output.position.set(camera.position);
        output.lookAtTarget.set(scratchPos);
        output.up.set(0, 1, 0);

        return output;
    }
}

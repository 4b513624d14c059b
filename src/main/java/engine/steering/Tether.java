/*
 * Keeps the camera inside a distance band around the target plus offset and aims at that point.
 * Its height is the predicted target height plus a hover of 1.2 to 1.5 driven by a ProgressSource.
 * Beyond maxDistance the camera is pulled in by a share of the excess that grows with time since
 * creation. Inside minDistance it is pushed out to exactly minDistance.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import app.camera.effect.ProgressSource;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class Tether extends SteeringBase
{
    private float maxLift = 0;
    private float minHover = 1.2f;
    private float maxHover = 1.5f;

    private float lateralOffset = 0.0f;
    private float baseLimit = 0.0f;
    private float limitGain = 1.0f - baseLimit;
    private float elapsedTime = 0;

    private float minDistance = 0.0f;
    private float maxDistance = 0.0f;
    private ProgressSource source;

    private Vector3 scratch = new Vector3();


    public Tether(float minDistance, float maxDistance, ProgressSource source) {
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.source = source;
    }

    private float computeHover(float deltaTime, GameCamera camera, Movable target) {
        scratch.set(target.getPosition()).add(target.getVelocity());
        float t = source.evaluate(deltaTime, camera, target);
        // blend is 1 for t of 50 or less and 0 from 150 up. At t = 100 it is 0.5, giving a hover
        // of 1.35.
        float blend = 1 - MathUtils.clamp((t - 50) / 100, 0, 1);
        return scratch.y + (minHover + (maxHover - minHover) * blend);
    }

    private float clampMagnitude(float number, float limit) {
        
        float magnitude = Math.abs(number);
        float sign = number / Math.abs(number);

        if (magnitude <= limit)
            return number;

        return limit * sign;
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;

        Vector3 offset = getOffset();
        // Hover is computed first because it also writes scratch, and the distance vector built
        // below must stay intact.
        float hover = computeHover(deltaTime, camera, target);

        Vector3 targetPos = target.getPosition();

        scratch.set(targetPos).add(offset).sub(camera.position);
        float distance = scratch.len();

        if (distance > maxDistance) {
            float difference = distance - maxDistance;
            // With baseLimit 0 and limitGain 1, the allowance is elapsedTime times the excess. At
            // elapsedTime 0.5 with an excess of 2, the pull is 1 unit. At elapsedTime 0 there is
            // no pull, and from elapsedTime 1, after 6 seconds of updates, the full excess is
            // closed.
            float allowance = (baseLimit + limitGain * elapsedTime) * difference;

            scratch.nor().scl(clampMagnitude(difference, allowance));
            output.position.set(camera.position).add(scratch);
        }

        if (distance < minDistance) {
            scratch.nor().scl(minDistance);
            output.position.set(targetPos).add(offset).sub(scratch);
        }

        // elapsedTime is never reset, not even by init.
        elapsedTime += deltaTime / 6.0f;

        float targetOffsetX = 0;

        output.offset.x = lateralOffset;
        // The output uses the previous value, which then decays toward zero by a fraction
        // deltaTime.
        lateralOffset += (targetOffsetX - lateralOffset) * deltaTime;

        output.position.y = hover;
        output.lookAtTarget.set(targetPos).add(offset);
        output.up.set(0, 1, 0);

        return output;
    }

    @Override
    public void init(GameCamera camera, Movable target) {
        lateralOffset = maxLift;
    }
}

/*
 * Keeps the camera at height 4 and level with the target on x, slides it by the target's offset
 * from the current look-at point, and aims at the target plus offset plus a spring offset. The
 * spring eases toward desiredOffset on each update. The field of view comes from a ProgressSource
 * value. init snaps the spring to the default offset.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import app.camera.effect.ProgressSource;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class SpringFollow extends SteeringBase
{    
    private float maxSpeed = 3.0f;
    private Vector3 desiredOffset = new Vector3(0, 0, 0);
    private Vector3 springPosition = new Vector3(0, 0, 0);

    private ProgressSource source;
    private Vector3 scratchDelta = new Vector3();
    private Vector3 scratchVelocity = new Vector3();
    private Vector3 defaultOffset = new Vector3(3, 0.5f, 0);
    private Interpolation easing = Interpolation.sine;

    private float minDistance = 25.0f;
    private float maxDistance = 32.0f;
    private Vector3 scratchPos = new Vector3();
    private float smoothedDistance = 0.0f;
    private float lastDistance = 0.0f;

    public SpringFollow(ProgressSource source) {
        this.source = source;
    }

    /**
     * Each call moves a fraction deltaTime / rateSeconds of the remaining gap, so rateSeconds acts
     * as a time constant. A gap of 1 with deltaTime 0.1 and rate 3 closes by about 0.033. A rate
     * of zero or less snaps, which init relies on.
     */
    private void moveTowardDesired(float deltaTime, float rateSeconds) {
        if (rateSeconds <= 0.0f) {
            springPosition.set(desiredOffset);
            return;
        }

        scratchDelta.set(desiredOffset).sub(springPosition);

        float length2 = scratchDelta.len2();

        if (length2 == 0.0f)
            return;

        springPosition.x += scratchDelta.x * deltaTime / rateSeconds;
        springPosition.y += scratchDelta.y * deltaTime / rateSeconds;
        springPosition.z += scratchDelta.z * deltaTime / rateSeconds;
    }
    private void stepSpring(float deltaTime) {
        moveTowardDesired(deltaTime, maxSpeed);
    }

    private float computeDistanceBlend (float distance)
    {
        // Source values from 50 to 200 map to 0 to 1. A value of 50 or less gives 25, 200 or more
        // gives 32, and 125 eases to 0.5 for 28.5.
        float blendFactor = MathUtils.clamp((distance - 50) / (100 + 50), 0, 1);
        float easedFactor = Interpolation.sine.apply(blendFactor);

        return minDistance + (maxDistance - minDistance) * easedFactor;
    }

    @Override
    public Vector3 getOffset()
    {
        // Only the spring's x and y are added; its z is ignored. The returned vector is reused, so
        // each call overwrites the previous result.
        scratchVelocity.set(super.getOffset());

        scratchVelocity.x += springPosition.x;
        scratchVelocity.y += springPosition.y;
        
        return scratchVelocity;
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;

        stepSpring(deltaTime);
        output.fieldOfView = computeDistanceBlend(source.evaluate(deltaTime, camera, target));

        scratchPos.set(target.getPosition());

        Vector3 offsets = getOffset();

        Vector3 lookTarget = camera.getLookAtTarget();
        Vector3 cameraPos = camera.position;

        scratchDelta.set(scratchPos);
        scratchDelta.sub(lookTarget);

        // Shifting by target minus look-at keeps the camera's placement relative to what it views.
        // Because x and y are overridden next, only z keeps this shift.
        output.position.set(cameraPos).add(scratchDelta);

        output.position.x = scratchPos.x;
        output.position.y = 4;
        // offset.x carries the combined horizontal offset, spring included.
        output.offset.x = offsets.x;
        output.lookAtTarget.set(scratchPos).add(offsets);
        
        return output;
    }

    @Override
    public void init(GameCamera camera, Movable target) {
        super.init(camera, target);

        desiredOffset.set(defaultOffset);
        moveTowardDesired(0, 0);
    }

    public void setDesiredOffset(float x, float y, float z) {
        desiredOffset.x = x;
        desiredOffset.y = y;
        desiredOffset.z = z;
    }
}

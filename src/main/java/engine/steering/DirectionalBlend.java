/*
 * Frames a target against a second Movable given to setTarget. Without that second Movable it
 * passes through the Tether chaser's output. With it, the camera sits currentLength behind the
 * target on the side away from the second Movable and 2 units higher. That framing is blended
 * toward the chaser's state when the second Movable lies at larger x, or toward the LazyFollow
 * wanderer's state otherwise, and more strongly the further apart the two are along x. init seeds
 * currentLength and both sub-behaviours.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import app.camera.effect.ProgressSource;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class DirectionalBlend extends SteeringBase
{
    private CameraState forwardOutput = new CameraState();
    private CameraState reverseOutput = new CameraState();  

    private float currentLength = 0.0f;
    private float targetLength = 5.0f;

    private Vector3 diff = new Vector3();
    private Vector3 scratch = new Vector3();
    private ProgressSource source;
    private Tether chaser;
    private LazyFollow wanderer;

    private Movable target;
    private float blendDistance = 20.0f;

    public DirectionalBlend(float targetLength, float blendDistance, ProgressSource source) {
        this(source);
        this.blendDistance = blendDistance;
        this.targetLength = targetLength;
    }

    public DirectionalBlend(ProgressSource source) {
        this.source = source;
        chaser = new Tether(6, 6, source);
        wanderer = new LazyFollow();
    }

    private float offsetLength (Vector3 cameraPosition, Vector3 targetPosition, Vector3 targetVelocity) {
        scratch.set(cameraPosition);
        scratch.sub(targetPosition).sub(targetVelocity);
        return scratch.len();
    }

    /**
     * Moves currentLength toward targetLength at 2.5 units per second and snaps once within one
     * step. Going from 3 toward 5 with delta 0.1 gives 3.25.
     */
    private float approachLength (float delta) {
        float speed = 2.5f * delta;
        float difference = targetLength - currentLength;

        if (currentLength != targetLength) {
            if (Math.abs(difference) <= speed) {
                currentLength = targetLength;
            } else {
                float increment = speed * (difference / Math.abs(difference));
                currentLength += increment;
            }
        }

        return currentLength;
    }

    @Override
    public void setOffset(Vector3 offset) {
        super.setOffset(offset);

        chaser.setOffset(offset);
        wanderer.setOffset(offset);
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float elapsedTime) {
        if (!prepare(camera, target))
            return output;

        if (this.target == null) {
            output.reset();
            output.copyFrom(chaser.update(camera, target, elapsedTime));
            return output;
        }

        approachLength(elapsedTime);

        // Both sub-behaviours update every frame, so the one not chosen stays current for when the
        // side flips.
        forwardOutput.copyFrom(chaser.update(camera, target, elapsedTime));
        reverseOutput.copyFrom(wanderer.update(camera, target, elapsedTime));

        diff.set(this.target.getPosition()).sub(target.getPosition());

        boolean headingRight = diff.x > 0;
        // The floor on blendDistance prevents a division by zero. With blendDistance 20 and an x
        // gap of 10, the clamp gives 0.5 and the sine ease gives 0.5.
        float blendAmount = Interpolation.sine.apply(MathUtils.clamp(Math.abs(diff.x) / Math.max(blendDistance, 0.001f), 0.0f, 1.0f));

        CameraState choice = headingRight ? forwardOutput : reverseOutput;
        // If the two Movables coincide, libGDX nor leaves the zero vector, and the camera sits 2
        // units straight above the target plus offset.
        diff.nor().scl(currentLength);

        output.reset();
        output.position.set(target.getPosition()).add(getOffset()).sub(diff);
        output.position.y += 2;
        output.lookAtTarget.set(target.getPosition()).add(getOffset());
        output.up.set(0, 1, 0);

        CameraState.lerp(output, output, choice, blendAmount);

        return output;
    }

    @Override
    public void init(GameCamera camera, Movable target) {
        // Seeding from the camera's actual distance to the predicted point lets approachLength
        // ease from there instead of jumping.
        currentLength = offsetLength(camera.position, target.getPosition(), target.getVelocity());

        wanderer.init(camera, target);
        wanderer.setTargetLag(5);
        chaser.init(camera, target);
    }

    public DirectionalBlend setTarget(Movable target) {
        this.target = target;
        return this;
    }
}

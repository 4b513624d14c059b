/*
 * Blends the camera states of two behaviours, fading from first to second as eased progress runs
 * from 0 to 1 over duration. startCrossfade moves the current second into first, installs the new
 * one and sets pending, so the next update calls init on the incoming behaviour before blending.
 * An empty slot contributes the camera state captured by prepare, so the first crossfade fades in
 * from wherever the camera already is.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class Crossfade extends SteeringBase
{
    private SteeringBehavior        first;
    private SteeringBehavior        second;
    private CameraState             firstOutput = new CameraState();
    private CameraState             secondOutput = new CameraState();
    private float                   elapsed = 0;
    private float                   duration = 1;
    private float                   progress = 0;
    private Interpolation           easing = Interpolation.sine;

    private boolean                 pending = false;

    public Crossfade(float duration) {
        this.duration = duration;
    }

    private CameraState blendOutputs (GameCamera camera, Movable target, float deltaTime) {
        // Both behaviours update every frame, even at the ends, so their own state keeps advancing
        // while they are being mixed.
        if (first == null)
            firstOutput.copyFrom(output);
        else
            firstOutput.copyFrom(first.update(camera, target, deltaTime));

        if (second == null)
            secondOutput.copyFrom(output);
        else
            secondOutput.copyFrom(second.update(camera, target, deltaTime));

        if (progress >= 1)
            return output.copyFrom(secondOutput);

        if (progress <= 0.0f)
            return output.copyFrom(firstOutput);

        // This is first + (second - first) * progress. At progress 0.25, positions 4 units apart
        // give a result 1 unit from first's.
        output.copyFrom(secondOutput).subtract(firstOutput).scale(progress).add(firstOutput);
        return output;
    }


    private void restart() {
        elapsed = 0;
        progress = 0;
        pending = true;
    }

    /**
     * The offset is only forwarded to the children; Crossfade does not store its own copy.
     */
    @Override
    public void setOffset(Vector3 offset) {
        if (first instanceof SteeringBase)
            ((SteeringBase) first).setOffset(offset);

        if (second instanceof SteeringBase)
            ((SteeringBase) second).setOffset(offset);
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;

        if (pending) {
            second.init(camera, target);
            pending = false;
        }
        
        elapsed += deltaTime;
        // With duration 2 and 0.5 seconds elapsed, the clamp gives 0.25 and the sine ease gives
        // about 0.146.
        progress = easing.apply(MathUtils.clamp(elapsed / duration, 0, 1));

        return blendOutputs(camera, target, deltaTime);
    }

    public Crossfade setEasing(Interpolation easing) {
        this.easing = easing;
        return this;
    }

    public void crossfadeTo(SteeringBehavior next) {
        crossfadeOver(next, duration);
    }

    public void crossfadeOver(SteeringBehavior next, float duration) {
        startCrossfade(next, duration, easing);
    }

    public void startCrossfade(SteeringBehavior next, float duration, Interpolation easing) {
        // The outgoing behaviour stays in first, so it keeps updating while it fades out.
        first = second;
        second = next;
        this.duration = duration;
        this.easing = easing;
        restart();
    }
}

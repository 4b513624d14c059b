/*
 * Carries the camera along by however far the target moved since the previous update, which keeps
 * their spacing, and aims at the target plus offset. The first update only records the target's
 * position. A further small step toward or away from the target follows the gap between
 * currentLag, which init seeds from the camera distance, and targetLag.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import com.badlogic.gdx.math.Vector3;

public class LazyFollow extends SteeringBase
{
    private Vector3 lagged = new Vector3();
    private boolean initialized = false;
    private Vector3 delta = new Vector3();
    private float targetLag = 5.0f;
    private float currentLag = 5.0f;

    /**
     * This is an exponential approach: currentLag 9, targetLag 5 and deltaTime 0.1 give 8.6.
     */
    private float smoothLag (float deltaTime) {
        return currentLag += (targetLag - currentLag) * deltaTime;
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;

        if (initialize(target))
            return output;
        
        smoothLag(deltaTime);
      
        Vector3 position = target.getPosition();

        delta.set(position).sub(lagged);

        output.position.set(camera.position).add(delta);

        delta.set(position).sub(output.position);
        // The factor is positive while currentLag exceeds targetLag, pulling the camera toward the
        // target, and negative when it is below, pushing it away.
        delta.nor().scl((targetLag - currentLag) * deltaTime);
        output.position.add(delta);

        output.lookAtTarget.set(position).add(getOffset());
        output.up.set(0, 1, 0);

        // Recording the position last means the next call measures only the next frame's movement.
        lagged.set(position);

        return output;
    }

    public boolean initialize (Movable target) {
        if (initialized)
            return false;

        lagged.set(target.getPosition());
        initialized = true;

        return true;
    }

    @Override
    public void init(GameCamera camera, Movable target) {
        delta.set(target.getPosition()).add(target.getVelocity()).sub(camera.position);
        currentLag = delta.len();
    }

    public LazyFollow setTargetLag(float targetLag) {
        this.targetLag = targetLag;
        return this;
    }
}

/*
 * Defines the contract for camera behaviours: init runs when one becomes active, then update runs
 * every frame and returns a camera state. isRunning reports false unless overridden, as Transition
 * does.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import app.camera.Prioritized;

public interface SteeringBehavior extends Prioritized
{
    default boolean isRunning() {
        return false;
    }

    CameraState update(GameCamera camera, Movable target, float deltaTime);

    void init(GameCamera camera, Movable target);
}

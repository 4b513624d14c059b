/*
 * Shared base for behaviours. Each behaviour writes into its own output, which prepare refreshes
 * from the camera before any early return, and holds an offset that is added to aim points.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import com.badlogic.gdx.math.Vector3;

public abstract class SteeringBase implements SteeringBehavior
{
    protected Vector3   offset = new Vector3();
    protected CameraState output = new CameraState();

    protected boolean prepare(GameCamera camera, Movable target) {
        // Capturing before the checks means that a false return for a null target hands back the
        // camera's current state.
        output.captureFrom(camera);
        if (camera == null)
            return false;
		
        return target != null;
    }


    @Override
    public void init(GameCamera camera, Movable target) {
        return;
    }

    public void setOffset(Vector3 offset) {
        this.offset.set(offset);
    }

    /**
     * Returns the stored vector itself, so changing it changes the offset.
     */
    public Vector3 getOffset() {
        return offset;
    }
    
}

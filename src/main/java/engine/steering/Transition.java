/*
 * Shifts the look-at point sideways from the target by current units, along the camera's
 * horizontal direction turned a quarter turn about Y. The camera moves by the same amount as the
 * look-at point. start eases current from its present value to a new one over duration seconds,
 * and isRunning reports whether that is still under way.
 */
package engine.steering;

import app.camera.CameraState;
import app.camera.GameCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Transition extends SteeringBase
{
    private float                 current           = 0.0f;
    private float                 from              = 0.0f;
    private float                 to                = 0.0f;
    private float                 elapsed           = 0.0f;
    private float                 duration          = 0.0f;
    private Interpolation         easing            = Interpolation.sine;
   
    protected boolean running = false;

  private Vector3                         scratchA = new Vector3();
  private Vector3                         scratchB = new Vector3();
  private Vector3                         scratchC = new Vector3();
    public boolean                          enabled;
    private Matrix4                         transform = new Matrix4();
        

    public Transition() 
    {
        // Turns a direction a quarter turn around the Y axis
        transform.val[Matrix4.M00] = 0.0f; transform.val[Matrix4.M01] = 0.0f; transform.val[Matrix4.M02] = 1.0f; transform.val[Matrix4.M03] = 0.0f;
        transform.val[Matrix4.M10] = 0.0f; transform.val[Matrix4.M11] = 1.0f; transform.val[Matrix4.M12] = 0.0f; transform.val[Matrix4.M13] = 0.0f;
        transform.val[Matrix4.M20] = -1.0f; transform.val[Matrix4.M21] = 0.0f; transform.val[Matrix4.M22] = 0.0f; transform.val[Matrix4.M23] = 0.0f;
        transform.val[Matrix4.M30] = 0.0f; transform.val[Matrix4.M31] = 0.0f; transform.val[Matrix4.M32] = 0.0f; transform.val[Matrix4.M33] = 0.0f;

        enabled = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public CameraState update(GameCamera camera, Movable target, float deltaTime) {
        if (!prepare(camera, target))
            return output;

        scratchA.set(target.getPosition());
        scratchA.add(getOffset());

        // Only x and z remain. y is zeroed without renormalizing, so a camera looking steeply down
        // shifts by less than current.
        scratchB.set(camera.direction).nor().mul(transform);
        scratchB.y = 0.0f;
        scratchB.scl(current);
        scratchA.add(scratchB);

        Vector3 lookTarget = camera.getLookAtTarget();

        scratchC.set(scratchA).sub(lookTarget);

        // Adding the look-at change keeps the camera's placement relative to the point it views.
        output.position.set(camera.position).add(scratchC);
        output.lookAtTarget.set(scratchA);
        output.up.set(0.0f, 1.0f, 0.0f);

        // Compute transition
        if (elapsed >= 1.0f || duration <= 0.0f)
        {
            current = to;
            running = false;
            return output;
        } else {
            current = from + (to - from) * easing.apply(elapsed);
            elapsed = MathUtils.clamp(elapsed + deltaTime / Math.max(duration, 0.01f), 0.0f, 1.0f);
        }

        return output;
    }

    public void start(float to, float duration)
    {
        this.to = to;
        // Starting from current lets a new start issued mid-transition continue without a jump.
        this.from = current;
        this.elapsed = 0.0f;
        this.duration = duration;
        this.running = true;
    }
}

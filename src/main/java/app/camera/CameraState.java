package app.camera;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
    Captures a subset of GameCamera state values.
    Used to get a snapshot of the GameCamera (at a given time) to allow interpolating between two states.
*/
public class CameraState {
    /**
     * Scratch states shared by every lerp call, so lerp allocates nothing per call.
     */
    private static final CameraState tempA = new CameraState();
    private static final CameraState tempB = new CameraState();

    /**
     * reset restores fieldOfView to this value, not to zero.
     */
    private float defaultFieldOfView = 50;
    public float fieldOfView = defaultFieldOfView;
    public Vector3 position = new Vector3();
    public Vector3 offset = new Vector3();
    public Vector3 lookAtTarget = new Vector3();
    public Vector3 up = new Vector3();
   
    /*
        interpolates between two states by an alpha value for tweening a state value over time (ex: position)
    */
    public static CameraState lerp(CameraState out, CameraState a, CameraState b, float alpha) {
        // With one side null, the other is copied as is and alpha is ignored. With both null, out
        // comes back untouched.
        if(a == null && b == null) {
            return out;
        }

        if (b == null) {
            out.copyFrom(a);
            return out;
        }

        if(a == null) {
            out.copyFrom(b);
            return out;
        }

        tempA.reset();; tempB.reset();
        // Inputs are copied into the temps before out is written, so out may be the same object as
        // a or b.
        tempA.copyFrom(a);
        tempB.copyFrom(b);

        // Alpha is clamped to 0..1. For example, alpha 0.25 with fov a=40 and b=80 gives 0.75*40 +
        // 0.25*80 = 50.
        alpha = MathUtils.clamp(alpha, 0, 1);
        tempA.scale(1f - alpha);
        tempB.scale(alpha);

        out.reset();
        // Every field, up included, is blended linearly and left unnormalized.
        // GameCamera.applyState normalizes up.
        out.copyFrom(tempA).add(tempB);

        return out;
    }

    /*
        --- Add ---
        Adds another camera state to the current one.
    */
    public CameraState add(CameraState other) {
        fieldOfView += other.fieldOfView;
        position.add(other.position);
        offset.add(other.offset);
        lookAtTarget.add(other.lookAtTarget);
        up.add(other.up);
        return this;
    }

    /*
        --- Reset ---
        Resets the state to its default values.
    */
    public CameraState reset() {
        fieldOfView = defaultFieldOfView;
        position.set(0, 0, 0);
        offset.set(0,0,0);
        lookAtTarget.set(0,0,0);
        // Up resets to +Y rather than zero, so a reset state still has a usable up vector.
        up.set(0, 1 ,0);
        return this;
    }

    /*
        --- Scale ---
        Scales the state by some amount (ex: 0.5)
    */
    public CameraState scale(float alpha) {
        fieldOfView *= alpha;
        position.scl(alpha);
        offset.scl(alpha);
        lookAtTarget.scl(alpha);
        up.scl(alpha);
        return this;
    }

    /*
        --- Copy from ---
        Copies a source camera state to this one.
    */
    public CameraState copyFrom(CameraState other) {
        fieldOfView = other.fieldOfView;
        position.set(other.position);
        offset.set(other.offset);
        lookAtTarget.set(other.lookAtTarget);
        up.set(other.up);
        return this;
    }

    /**
        Captures the state of a GameCamera.
        A null camera resets the state.
    */
    public void captureFrom(GameCamera cam) {
        if(cam == null) {
            this.reset();
            return;
        }

        fieldOfView = cam.fieldOfView;
        position.set(cam.position);
        offset.set(cam.cameraOffset);
        lookAtTarget.set(cam.getLookAtTarget());
        up.set(cam.up);
    }

    /*
        Subtracts two states.
    */
    public CameraState subtract(CameraState other) {
        // Componentwise difference. a.subtract(b) followed by add(b) restores a.
        fieldOfView -= other.fieldOfView;
        position.sub(other.position);
        offset.sub(other.offset);
        lookAtTarget.sub(other.lookAtTarget);
        up.sub(other.up);

        return this;
    }
}

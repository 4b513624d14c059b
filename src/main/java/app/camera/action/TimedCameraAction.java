package app.camera.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import app.camera.GameCamera;

/*
    Action based on the passage of time.
    This allows caculating progress based on a duration of time to perform an action in.
*/
public abstract class TimedCameraAction implements CameraAction, Pool.Poolable {
    protected boolean begun = false, finished = false;
    protected GameCamera camera;

	protected Interpolation interpolation = Interpolation.linear; // interpolated based on a 0 - 1 alpha start / end value.
    protected float duration, elapsed;

    public TimedCameraAction() {
        this.duration = 0f;
        this.elapsed = 0f;
    }

    /* 
        Returns this camera action to its pool.
    */
    public void free() {
        // libGDX Pools call reset on Poolable objects when freed, clearing begun, finished and
        // elapsed.
        Pools.free(this);
    }

    public GameCamera getCamera() {
        return this.camera;
    }

    public boolean act(float delta) {
        if(!begun) {
            // start resets the progress and calls begin, so begin reads camera state on the first
            // act, not on creation.
            this.start();
        }

        // finish instantly if its an invalid duration state.
        if(duration <= 0) {
            this.update(1);
            finished = true;
            this.end();
            return finished;
        }

        elapsed += delta;
        finished = elapsed >= duration;
        // Example: duration 2 and elapsed 0.5 give 0.25 before interpolation.
        float percent = finished ? 1f : (elapsed / duration);
        percent = interpolation.apply(percent);

        this.update(percent);

        // Completion is judged on elapsed time, so a curve passing 1 early does not end the
        // action early. update then runs twice with the final value.
        if(finished) {
            this.update(percent);
            finished = true;
            this.end();
        }

        return finished;
    }

    /**
        Sets the duration for the camera action.
        Needed to complete the action.
    */
    public void setDuration(float duration) {
        // Zero or a negative value finishes on the first act with update(1).
        this.duration = duration;
    }

    public void setInterpolation(Interpolation interp) {
        this.interpolation = interp;
    }

    public void setCamera(GameCamera camera) {
        this.camera = camera;
    }

    public void start() {
        this.reset();
        this.begin();
        this.begun = true;
    }

    /**
     * Keeps duration, interpolation and camera. Only progress flags and elapsed are cleared.
     */
    public void reset() {
        this.begun = false;
        this.finished = false;
        this.elapsed = 0f;
    }
}

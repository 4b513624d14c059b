/*
 * Tweens the camera field of view from its value at begin to the target, using the timed progress.
 */
package app.camera.action;

public class FieldOfViewAction extends TimedCameraAction {

    private float targetFov, startFov; // ending fov, starting fov

    public void begin() {
        startFov = camera.fieldOfView;
    }

    public void setTargetFov(float targetFov){
        this.targetFov = targetFov;
    }

    public void update (float percent) {
        // With a start of 60, a target of 90 and a percent of 0.5, this gives 75.
        float alpha = startFov + (targetFov - startFov) * percent;
        this.getCamera().fieldOfView = alpha;
    }

    public void end () {

    }
}

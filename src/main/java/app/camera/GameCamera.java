package app.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import app.camera.action.ActionManager;
import app.camera.action.CameraAction;
import app.camera.effect.CameraEffect;
import app.camera.effect.EffectList;
import engine.steering.Movable;
import engine.steering.SteeringBehavior;

/**
 * Main 3D camera.
 * Each step it applies its camera effects, actions and steering controller.
 */
public class GameCamera extends PerspectiveCamera {

    public Vector3 origin;
    public Vector3 cameraOffset;

    private Vector3 lookAtTarget; // used for orbiting.
    private Vector3 tmpA; // temporary buffers for calculations
    private Vector3 tmpB;

    private CameraLimits limits; // camera limits
    /**
     * When null, step skips the controller pass and setController accepts null.
     */
    private SteeringBehavior controller; // Allows switching camera controller (ex: driver camera, or steering camera, etc);
    private Movable context; // This is the movable context to pass through to the steering camera.

    private EffectList modules;
    private ActionManager actions; // For actions instead of chained steering.

    // Snapshot of the combined matrix.
    public Matrix4 combinedSnapshot = new Matrix4();
    /**
     * Guards initialize so the vectors, modules and action manager are created only once.
     */
    private boolean initialized = false;

    public GameCamera() {
        // Default field of view is 60. The viewport comes from Gdx.graphics, so graphics must
        // already be available.
        this(60);
    }

    /**
     * The final position is state position plus offset. lookAt adjusts up from the previous value,
     * and then the state's up replaces it. nor() normalizes the state's own vector in place.
     */
    private void applyState(CameraState state) {
        this.fieldOfView = state.fieldOfView;
        this.position.set(state.position);
        this.position.add(state.offset);
        this.lookAt(state.lookAtTarget);
        this.up.set(state.up.nor());
    }

    /**
     * Creates the vectors, limits, modules and action manager once.
     */
    private void initialize() {
        if(initialized) {
            return;
        }

        initialized = true;
        origin = new Vector3(0f,0f,0f);
        cameraOffset = new Vector3(0,0,0);	
        lookAtTarget = new Vector3(0,0,0);	

        tmpA = new Vector3(0,0,0);
        tmpB = new Vector3(0,0,0);

        limits = new CameraLimits();
        modules = new EffectList();
        actions = new ActionManager(this);
    }

    /**
     * Order: lower-priority modules, then actions, then the controller state, then higher-priority
     * modules. With controller priority 10 the bounds are 0..11, then 11..1000.
     */
    public void step(float delta) {

        // get priority to act betwen behavior and modules.
        int low = (controller == null ? 1000 : controller.getPriority()) + 1;

        // Apply modules first (in a low priority ordering)
        modules.applyEffects(delta, this, context, 0, low);

        // update and apply action to the camera state.
        actions.advance(delta);

        // update steering behavior and apply its state to the camera.
        if(controller!= null) {
            // This state replaces fov, position, look target and up, including values that actions
            // set earlier in this step.
            CameraState state = controller.update(this, context, delta);
            applyState(state);
        }

        // Apply modules that are high priority
        modules.applyEffects(delta, this, context, low, 1000);
    }

    /**
     * Sets an action for the camera.
     * @param action - the action to set.
     */
    public void addAction (CameraAction action) {
        // The manager ignores the action if one of the same class, or a subclass of it, is already
        // present.
        action.setCamera(this);
        actions.add(action);
    }

    /**
     * Adds a single GameCamera module.
     */
    public void addModule(CameraEffect module) {
        modules.addEffect(module);
    }

    /**
     * Adds an array of GameCamera modules.
     * @param modules
     */
    public void addModules(CameraEffect... modules) {
        this.modules.addEffects(modules);
    }

    /**
     * Cancels all actions on the GameCamera.
     */
    public void cancelActions () {
        actions.clear();
    }

    /**
     * Clear out all modules on the camera.
     */
    public void clearModules() {
        modules.getEffects().clear();
    }
    /*
     Getter / Setter.
     */
    public SteeringBehavior getController() {
        return controller;
    }

    public Vector3 getLookAtTarget() {
        return lookAtTarget;
    }

    /**
     * Returns true if the controller is currently active.
     * @returns if true, the current controller is active.
     */
    public boolean isControllerActive() {
        return this.controller != null && this.controller.isRunning();
    }

    /**
     * Removes a single GameCamera module by class if it is found.
     */
    public void removeModule(Class<? extends CameraEffect> module) {
        modules.removeEffect(module);
    }

	/*
        --- looking-at targets ----
    */

    /**
     * Look at target point.
     * @param target - the point to look at.
     */
    @Override
    public void lookAt(Vector3 target) {
        // Routes through the overridden float version so lookAtTarget is recorded.
        lookAt(target.x, target.y, target.z);
    }

    /*
        --- orbit ----
    */

    /**
     * Orbit pitch.
     * @param offset - the camera pitch orbit offset.
     */
    public void orbitPitch(float offset) {

        // dist is the orbit radius. tmpA now holds position minus lookAtTarget.
        float dist = tmpA.set(this.position).sub(this.lookAtTarget).len();

        // axis built from the view offset and the up vector.
        float nx = tmpA.y * this.up.z - tmpA.z * this.up.y;
        float ny = tmpA.z * this.up.x - tmpA.x * this.up.z;
        float nz = tmpA.x * this.up.y - tmpA.y * this.up.x;

        // tilt the view offset around that axis.
        tmpA.set(nx, ny, nz);
        tmpB.set(this.position).sub(this.lookAtTarget);
        // Vector3.rotate takes degrees. For example, offset 10 at speed 0.1 rotates by -1 degree.
        tmpB.rotate(tmpA, -offset * limits.rotationSpeed);

        // close circle offset with look at point.
        tmpB.scl(-1);
        tmpA.set(tmpB).nor().scl(dist).add(this.position).sub(lookAtTarget);

        // tmpB is the candidate position after the tilt. Only its height is checked against the
        // limits.
        tmpB.set(this.position).sub(tmpA);

        // bounds checks
        if ((tmpB.y >= limits.minY && offset > 0) || (tmpB.y <= limits.maxY && offset < 0)) {
            // reset nx, ny nz
            tmpA.set(nx, ny, nz);
            this.rotate(tmpA, -offset * limits.rotationSpeed);

            // Places position at lookAtTarget - direction*dist, so the radius stays dist after
            // rotating.
            tmpA.set(this.direction).nor().scl(dist).add(this.position).sub(lookAtTarget);
            this.position.sub(tmpA);

        }
    }

    /**
     * Orbit yaw.
     * @param offset - orbit offset, scaled by the rotation speed.
     */
    public void orbitYaw(float offset) {	

        // Yaw has no limit checks and always turns around world Y.
        float dist = tmpA.set(this.position).sub(this.lookAtTarget).len();

        // rotate around y axis
        this.rotate(Vector3.Y, -offset * limits.rotationSpeed);

        // Same re-placement as pitch: position becomes lookAtTarget - direction*dist.
        tmpA.set(this.direction)
                .nor()
                .scl(dist)
                .add(this.position)
                .sub(lookAtTarget);

        this.position.sub(tmpA);

    }

    /*
        Sets the context for the game camera.
    */
    public GameCamera setContext(Movable context) {
        this.context = context;
        return this;
    }

    /**
     * Sets a controller for this GameCamera.
     * @param controller - the controller to set.
     */
    public GameCamera setController(SteeringBehavior controller) {
        this.controller = controller;
        return this;
    }

    /*
        ---- Snapshot helper methods ---
    */

    /**
     * Copies the view settings of another camera.
     * @param cam - the GameCamera to copy from.
     */
    public void copyFrom(GameCamera cam) {
        // Only view parameters are copied. lookAtTarget and cameraOffset stay as they were, and
        // matrices change only on the next update.
        this.viewportWidth = cam.viewportWidth;
        this.viewportHeight = cam.viewportHeight;
        this.near = cam.near;
        this.far = cam.far;
        this.fieldOfView = cam.fieldOfView;
        this.position.set(cam.position);
        this.direction.set(cam.direction);
        this.up.set(cam.up);
    }

    /**
     * Snapshots the combined matrix.
     */
    public void snapshotCombined() {
        // Holds combined as of the last update call, not the current one.
        this.combinedSnapshot.set(this.combined);
    }

    @Override
    public void update() {
        super.update();
    }

    public GameCamera(float fieldOfView) {
        // Needs Gdx.graphics to exist when constructed.
        this(fieldOfView, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Override lookat to also update lookat point.
     * This is used for orbiting around an object (adjusts position based on look-at + direction / rotation).
     * @param x
     * @param y
     * @param z
     */
    @Override
    public void lookAt(float x, float y, float z) {
        // The parent lookAt runs first, then the point is stored for the orbit methods.
        super.lookAt(x, y, z);
        this.lookAtTarget.x = x;
        this.lookAtTarget.y = y;
        this.lookAtTarget.z = z;
    }

    /**
     * Constructs a perspective camera with supplied viewport.
     * @param fieldOfView - the field of view in degrees.
     * @param viewportWidth - the viewport width. 
     * @param viewportHeight - the viewport height.
     */
    public GameCamera(float fieldOfView, int viewportWidth, int viewportHeight) {
        super(fieldOfView, viewportWidth, viewportHeight);
        // Runs after the parent constructor and field initializers, so every vector exists before
        // any lookAt call.
        initialize();
        // Recomputes the matrices without refreshing the frustum.
        this.update(false);
    }
}

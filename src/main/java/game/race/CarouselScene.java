/*
 * Shows up to three cars on fixed slots around a circle and moves the camera between them. The
 * constructor builds the slots, a SmoothTarget that the camera's look-at follows, and a controller
 * that keeps the camera at the center aiming at that target. assignSlots first removes every
 * CarEntity recorded through trackEntity since the previous call, then spawns one car per Contest
 * into the slots in list order. focusSlot starts a glide toward the slot holding a given Contest
 * and rotates the slot list so that slot comes first, and act advances the glide each frame after
 * the base scene.
 */
package game.race;

import app.core.proto.model.messages.GroundProto;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.camera.CameraState;
import app.camera.GameCamera;
import app.car.CarParams;
import app.game.logic.car.Car;
import app.contest.Contest;
import app.effects.particles.ParticleSystemProvider;
import app.settings.Settings;
import app.settings.WorldWidget;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import engine.steering.Movable;
import engine.steering.SteeringBase;
import game.scene.SceneData;
import terrain.SkySettings;

public class CarouselScene extends WorldWidget {

    /**
     * Slots in their current order; focusSlot rotates this list, so index 0 is the focused slot
     * and the next assignSlots fills slots starting from it.
     */
    private Array<Slot> slots;
    /**
     * Index of the slot to bring to the front; rotateSlots consumes it and resets it to 0.
     */
    private int currentIndex;
    private GameCamera camera;
    private SmoothTarget follower;

    /**
     * Every CarEntity passed to trackEntity since the last assignSlots, removed on the next one.
     */
    private Array<CarEntity> pendingCars;

    public CarouselScene(ParticleSystemProvider particleSystemProvider, Settings cfg, SceneData sceneData, String mapScreen) {
        super(particleSystemProvider, cfg, sceneData, mapScreen);

        slots = new Array<>();
        currentIndex = 0;

        setCarSpec(new SkySettings().setTexture(GroundProto.GroundType.GROUND_ENEMY));
        createSlots();

        camera = getSkybox().getCamera();

        // Built after the camera is fetched because SmoothTarget measures distances from
        // camera.position; snapping to slot 0 places it without a glide, which needs createSlots
        // to have run.
        follower = new SmoothTarget(camera);
        follower.snapTo(slots.get(0).localPosition);

        pendingCars = new Array<>();
        setDragEnabled(false);

        camera.setContext(follower);

        camera.setController(new SteeringBase() {

            // One state object is reused and returned every frame, so when prepare fails the
            // previous frame's values are returned.
            CameraState state = new CameraState();

            @Override
            public CameraState update(GameCamera camera, Movable entity, float deltaTime) {
                if (!prepare(camera, entity)) {
                    return state;
                }

                Vector3 car = entity.getPosition();
                Vector3 follow = entity.getVelocity();

                // The camera stays at the circle's center, 1.5 above the origin, and only turns
                // toward the target.
                state.position.set(0, 1.5f, 0);
                state.up.set(0, 1, 0);
                // For a SmoothTarget entity, getVelocity returns the fixed offset (0, 0.5, 0), so
                // the view aims half a unit above the target before getOffset() is added.
                state.lookAtTarget.set(car).add(follow).add(getOffset());

                return state;
            }
        });
    }

    /**
     * Removes each recorded car from the scene and then forgets them, so every car tracked since
     * the previous call leaves the scene.
     */
    private void flushPending() {
        for (int i = 0; i < pendingCars.size; i++) {
            removeCar(pendingCars.get(i));
        }
        pendingCars.clear();
    }

    // Places three slots evenly on a circle of radius 5 around the origin.
    private void createSlots() {
        for (int i = 0; i < 3; i++) {
            // Angles are 0, 2pi/3 and 4pi/3. Example: slot 1 lands at (-2.5, 0.1, 4.33) with
            // facing -120 + 145 = 25 degrees, where 57.2957... converts radians to degrees.
            double angle = (float) (i / 3f * 2 * Math.PI);
            float x = (float) Math.cos(angle) * 5;
            float z = (float) Math.sin(angle) * 5;

            Slot slot = new Slot();
            // The height 0.1 matches the y that SmoothTarget.update forces, so the glide stays
            // level with the slots.
            slot.setLocalPosition(new Vector3(x, 0.1f, z));
            slot.setAngle(-(float) (angle * 57.29577951308232) + 145);

            slots.add(slot);
        }
    }

    public void assignSlots(Array<Contest> cars) {
        // Runs before the null check, so even null or empty input removes recorded cars, while the
        // slots keep their previous Contest until a non-empty call clears them.
        flushPending();

        if (cars == null || cars.size == 0)
            return;

        for (int i = 0, n = slots.size; i < n; i++) {
            slots.get(i).clearCar();
        }

        // Contests past the number of slots (three) are ignored; with fewer, the remaining slots
        // stay empty.
        for (int i = 0; i < cars.size && i < slots.size; i++) {
            Contest car = cars.get(i);
            Slot slot = slots.get(i);

            Car score = car.getScore();

            CarParams dataWorld = CarParams.fromCarInfo(score)
                    .setPosition(slot.localPosition)
                    .setScale(slot.angle)
                    .setWear(i)
                    .setLocked(true);

            spawnCar(score, dataWorld);

            // Stored so focusSlot can find this slot by Contest id.
            slot.setCar(car);
        }
    }

    /**
     * If no slot holds a Contest with that id, nothing moves, and because rotateSlots leaves
     * currentIndex at 0 the order stays too; if several match, the last one wins.
     */
    public void focusSlot(Contest on) {
        for (int i = 0, n = slots.size; i < n; i++) {
            Slot slot = slots.get(i);

            Contest car = slot.getCar();
            if (car != null && car.getId() == on.getId()) {
                follower.moveTo(slot.localPosition);
                currentIndex = i;
            }
        }

        rotateSlots();
    }

    // Rotates the slot list so the current slot becomes the first one.
    public void rotateSlots() {
        // slots always holds the three entries from createSlots, so the modulo never divides by
        // zero. Example: currentIndex 2 turns [A, B, C] into [B, C, A] and then [C, A, B].
        currentIndex = currentIndex % slots.size;

        for (int i = 0, n = currentIndex; i < n; i++) {
            Slot slot = slots.removeIndex(0);
            slots.add(slot);
        }

        currentIndex = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the glide once per frame, after the base scene's step.
        follower.update(delta);
    }

    @Override
    protected void trackEntity(BaseEntity car) {
        super.trackEntity(car);

        if (car instanceof CarEntity){
            pendingCars.add((CarEntity) car);
        }
    }

    /**
     * Point the camera aims at, gliding between slots along an arc around the camera: the eased
     * position is pushed out to a distance from the camera that changes linearly from the start
     * distance to the end distance.
     */
    private static class SmoothTarget implements Movable {
        private Vector3 position;
        private Vector3 delta;
        private Vector3 start;
        private Vector3 offset;

        private float duration;
        private float elapsed;

        private boolean moving;
        private float progress;
        private float eased;

        private float startDistance;
        private float endDistance;

        private Vector3 tmpVector;

        private GameCamera target;

        public SmoothTarget(GameCamera camera) {
            position = new Vector3(0, 0, 0);
            delta = new Vector3(0, 0, 0);
            start = new Vector3(0, 0, 0);
            offset = new Vector3(0, 0.5f, 0);
            moving = false;
            // A glide lasts 0.75 seconds of accumulated update deltas.
            duration = 0.75f;
            startDistance = 0;
            endDistance = 0;
            tmpVector = new Vector3(0, 0, 0);

            target = camera;
        }

        private float lerpDistance(float t) {
            t = MathUtils.clamp(t, 0f, 1f);
            return startDistance + (endDistance - startDistance) * t;
        }

        public void moveTo(float x, float y, float z) {
            // Distances are measured from where the camera is now; if it moves during the glide,
            // update keeps these lengths but measures them from its new position.
            start.set(position);
            delta.set(x, y, z).sub(start);

            startDistance = tmpVector.set(position).sub(target.position).len();
            endDistance = tmpVector.set(x, y, z).sub(target.position).len();

            elapsed = 0f;
            moving = true;
        }

        public void moveTo(Vector3 pos) {
            moveTo(pos.x, pos.y, pos.z);
        }

        /**
         * Does not clear moving; a running glide continues with zero delta and holds this point
         * until its time runs out.
         */
        public SmoothTarget snapTo(float x, float y, float z) {
            position.set(x, y, z);
            start.set(position);
            delta.setZero();

            startDistance = tmpVector.set(position).sub(target.position).len();
            endDistance = startDistance;

            return this;
        }

        public SmoothTarget snapTo(Vector3 pos) {
            snapTo(pos.x, pos.y, pos.z);
            return this;
        }

        /**
         * Progress uses elapsed before this frame's delta is added, so the first call after moveTo
         * stays at the start and the last lands exactly on progress 1. Example: with deltas of
         * 0.25, progress goes 0, 1/3, 2/3, 1 and the glide stops on the fourth call.
         */
        public void update(float delta) {
            if (!moving) return;

            progress = MathUtils.clamp(elapsed / duration, 0f, 1f);
            // Sine easing shapes the position along the path, while lerpDistance uses the raw
            // progress.
            eased = Interpolation.sine.apply(progress);

            tmpVector.set(this.delta).scl(eased).add(start);

            // keep the point on an arc around the camera, interpolating its distance
            tmpVector.sub(target.position).nor()
                    .scl(lerpDistance(progress))
                    .add(target.position);

            // Forced to slot height, dropping any height the projection added.
            tmpVector.y = 0.1f;

            position.set(tmpVector);

            elapsed += delta;

            // Resets the camera's up vector on every update while gliding.
            target.up.set(0, 1, 0);

            if (progress >= 1f) moving = false;
        }

        @Override
        public Vector3 getPosition() {
            return position;
        }

        @Override
        public Vector3 getVelocity() {
            // Returns the fixed offset by reference, so changing the returned vector shifts every
            // later look-at point.
            return offset;
        }
    }

    /**
     * Remembers which Contest occupies a position on the circle and the facing angle, in degrees,
     * given to its car.
     */
    private static class Slot {
        private Contest car;
        private Vector3 localPosition = new Vector3(0, 0, 0);
        private float angle = 0;

        public Contest getCar() {
            return car;
        }

        public void clearCar() {
            car = null;
        }

        public Slot setLocalPosition(Vector3 localPosition) {
            // Copies the coordinates, so the slot never shares the caller's vector.
            this.localPosition.set(localPosition);
            return this;
        }

        public Slot setCar(Contest car) {
            this.car = car;
            return this;
        }

        public Slot setAngle(float angle) {
            this.angle = angle;
            return this;
        }
    }
}

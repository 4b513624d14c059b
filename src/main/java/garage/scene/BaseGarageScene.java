/*
 * Shows one car in a garage world, with a scene camera that chases the car, can orbit, and can
 * have its offset from the car set at once or eased in. A car is added in one of two ways. If the
 * stage is a BaseStage and the car is not in ObjectCache, three queued load tasks load its parts,
 * clear the old car and spawn the new one. Otherwise it is spawned at once. Spawning records the
 * car's key in carId and sets carPending; act then checks each frame until the entity with that
 * key is bound, and only then makes it the shown car, the camera's context and the owner of a
 * layout actor. act advances a running placement before its pause check, so easing goes on while
 * paused, and it disposes at most one car per frame whose request id differs from carCounter.
 */
package garage.scene;

import app.core.proto.model.messages.GroundProto;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.ObjectCache;
import app.camera.GameCamera;
import app.camera.effect.ChaseCamera;
import app.camera.effect.OrbitEffect;
import app.car.CarParams;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import app.core.game.screen.BoundLayoutActor;
import app.core.game.screen.LayoutActor;
import app.core.game.screen.menu.BaseScreen;
import app.effects.particles.ParticleSystemProvider;
import app.scene.flag.Flag;
import app.settings.WorldWidget;
import app.stage.BaseStage;
import app.weather.TimeOfDay;
import app.world.entity.CarEntity;
import car.render.CarView;
import car.render.PartController;
import engine.steering.Transition;
import game.core.app.world.scene.objects.SceneObject;
import game.scene.SceneData;
import game.tasks.RunnableTask;
import terrain.SkySettings;

import java.util.Iterator;

import net.engio.mbassy.listener.Handler;

public class BaseGarageScene extends WorldWidget {

    /**
     * Length of an animated placement in seconds; updatePlacement divides delta by it, so
     * placeTime runs from 0 to 1 over this time.
     */
    private static final float PLACE_DURATION = 0.5f;

    /**
     * When true, act still advances the camera placement but skips disposing old cars and binding
     * the pending one.
     */
    private boolean paused;


    /**
     * The car on show, set in act only once its entity is bound, and dropped by clearCar.
     */
    private CarEntity carScene;
    /**
     * Actor made for carScene by createCarActor and added as a child; clearCar removes it.
     */
    private LayoutActor carActor;


    /**
     * Set after a spawn request; act clears it once findCarByKey(carId) returns a bound entity,
     * and clearCar leaves it alone, so a pending car is still picked up after a clear.
     */
    private boolean carPending;
    /**
     * Key for findCarByKey: car.getId() for cars added through addCar, car.getLevel() for cars
     * added through addRemoteCar.
     */
    private long carId;

    // The camera offset being eased in by placeCarAtWith, and who waits for it.
    private final Vector3 placeFrom = new Vector3();
    private final Vector3 placeTo = new Vector3();
    /**
     * -1 means no placement is running; otherwise it is the elapsed fraction of PLACE_DURATION,
     * from 0 to 1.
     */
    private float placeTime = -1;
    /**
     * Called once and then cleared when the current placement ends.
     */
    private PlacementListener placeListener;


    /**
     * The sky uses the garage ground texture, the config's period as time of day, and the config's
     * scale as fog density.
     */
    public BaseGarageScene(ParticleSystemProvider g, GarageSceneConfig config, SceneData sceneData, String cin) {
        super(g, new SkySettings()
                .setTexture(GroundProto.GroundType.GROUND_GARAGE)
                .setTimeOfDay(config.getPeriod())
                .setTimeScale(-10)
                .setSunIntensity(10)
                .setFogDensity(config.getScale())
                , config, sceneData, cin);
        setTimeOfDay(config.getPeriod());

        GameCamera camera = skybox.getCamera();
        camera.far = 50;
        // ChaseCamera holds the view between heights 1 and 3 and distances 4.5 and 5.5;
        // OrbitEffect is added with amplitudes 100 and 30 at speed 0.5, then removed again when
        // auto-rotate is off.
        camera.addModules(new ChaseCamera()
                        .setMinHeight(1.0f)
                        .setMaxHeight(3)
                        .setMinDistance(4.5f)
                        .setMaxDistance(5.5f)
                , new OrbitEffect()
                .setAmplitudeX(100)
                .setAmplitudeY(30)
                .setSpeed(0.5f));
        if (!config.isAutoRotate()) {
            camera.removeModule(OrbitEffect.class);
        }
        camera.setController(new Transition());

        getSkybox().getRenderer().setLimit(1000000);
    }

    /**
     * Sets the camera offset at once and notifies no listener.
     */
    public void teleportCar(float cx, float cy, float cz) {
        placeCarAt(cx, cy, cz, true, false, false);
    }

    public void positionCar(final BaseScreen screen) {
        positionCarAt(screen, true);
    }

    /**
     * Also sets the offset at once: animate is false, and teleport only matters together with
     * animate.
     */
    public void moveCar(float cx, float cy, float cz) {
        placeCarAt(cx, cy, cz, false, false, false);
    }

    private void placeCarAt(float cx, float cy, float cz, boolean teleport, boolean animate, boolean b3) {
        placeCarAtWith(cx, cy, cz, teleport, animate, b3, null);
    }

    /**
     * offsetY becomes the z part of the offset, so placeCar(1, 2, true, 3) eases the offset to (1,
     * 2, 3).
     */
    public void placeCar(float cx, float cy, boolean animate, float offsetY) {
        placeCarWithDetails(cx, cy, offsetY, animate, null);
    }

    public void placeCarWithDetails(float cx, float cy, float offsetY, boolean animate, PlacementListener listener) {
        placeCarAtWith(cx, cy, offsetY, false, animate, false, listener);
    }

    /**
     * Sets the scene camera's offset from the shown car (the same offset ChaseStage.setCameraOffset
     * sets; the ChaseCamera keeps the result within its height and distance limits). With animate and
     * without teleport the offset is eased in from its current value over 0.5 s; otherwise it
     * is set at once. A placement still running is replaced. The listener hears when the offset is
     * reached.
     */
    private void placeCarAtWith(float cx, float cy, float cz, boolean teleport, boolean animate, boolean b3, PlacementListener listener) {
        GameCamera camera = skybox.getCamera();
        placeTo.set(cx, cy, cz);
        // A placement still running loses its listener here without a call, so whoever waited on
        // it is never told.
        placeListener = listener;
        // teleport wins over animate: both true sets the offset at once.
        if (animate && !teleport) {
            // Easing starts from the current offset, so an interrupted placement continues from
            // wherever the camera is.
            placeFrom.set(camera.cameraOffset);
            placeTime = 0;
        } else {
            placeTime = -1;
            camera.cameraOffset.set(placeTo);
            // In this case the listener runs synchronously, before placeCarAtWith returns.
            finishPlacement();
        }
    }

    private void updatePlacement(float delta) {
        if (placeTime < 0) {
            return;
        }
        // With delta 0.1, placeTime grows by 0.1 / 0.5 = 0.2 per frame; the clamp at 1 makes the
        // last frame land exactly on placeTo.
        placeTime = Math.min(placeTime + delta / PLACE_DURATION, 1f);
        // Sine easing starts and ends slowly; at placeTime 0.5 alpha is 0.5.
        float alpha = Interpolation.sine.apply(placeTime);
        // The offset vector is changed in place, starting from placeFrom each frame rather than
        // adding up steps.
        skybox.getCamera().cameraOffset.set(placeFrom).lerp(placeTo, alpha);
        if (placeTime >= 1f) {
            // Cleared before the listener runs, so a listener that starts a new placement is not
            // cut off.
            placeTime = -1;
            finishPlacement();
        }
    }

    private void finishPlacement() {
        PlacementListener listener = placeListener;
        // Cleared before the call, so a listener that places again keeps its new listener.
        placeListener = null;
        if (listener != null) {
            listener.onPlaced(this);
        }
    }

    /**
     * Does nothing unless a car is shown and a screen is given.
     */
    private void positionCarAt(BaseScreen screen, boolean teleport) {
        if (carScene != null && screen != null) {
            Vector3 pt = getCarSpawnOffset(screen);

            if (teleport) {
                teleportCar(pt.x, pt.y, pt.z);
            } else {
                moveCar(pt.x, pt.y, pt.z);
            }
        }
    }

    /**
     * The base version always returns a new zero vector.
     */
    public Vector3 getCarSpawnOffset(BaseScreen screen) {
        return new Vector3(0, 0, 0);
    }

    /**
     * Projects the world point (x, y, 0) through the scene camera onto the stage and stores it in out.
     */
    public void toStageCoords(Vector2 out, float x, float y) {
        // The viewport is the whole stage from (0, 0); the depth from the projection is dropped.
        Vector3 point = getSkybox().getCamera().project(new Vector3(x, y, 0f), 0, 0, getStage().getWidth(), getStage().getHeight());
        out.set(point.x, point.y);
    }

    /**
     * The position from offset may be replaced by spawnCar with the scene's GarageCarPosition.
     */
    private void spawnCarAt(Car car, Vector3 offset) {
        carId = car.getId();
        CarParams carProps = CarParams.fromCarInfo(car)
                .setPosition(offset)
                .setRaceStarted(false)
                .setSiren(true)
                .setDamage(0.5f)
                .setEnabled(GameApp.getInstance().getSettings().isEffects());

        spawnCar(car, carProps);
        // Set after spawnCar, so the entity is bound on a later act, not in this call.
        carPending = true;
    }


    public CarEntity getCarScene() {
        return carScene;
    }

    /**
     * -1 when no car is shown; otherwise the id from the shown entity's car wrapper.
     */
    public long getCarSceneId() {
        return carScene != null ?
                carScene.getCarWrapper().getCarId() :
                -1
                ;
    }

    public LayoutActor getCarActor() {
        return carActor;
    }

    public void clearCar() {
        if (carScene != null) {
            // Disposed only if the entity has not been disposed already.
            if (!carScene.isDisposed()) {
                carScene.dispose();
            }
            carScene = null;
        }
        if (carActor != null) {
            carActor.remove();
            carActor = null;
        }
    }

    /**
     * Builds the actor act adds for a newly bound car; the base version uses BoundLayoutActor.
     */
    protected LayoutActor createCarActor(BaseGarageScene garage, CarEntity carScene) {
        return BoundLayoutActor.create(garage, carScene);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updatePlacement(delta);
        if (paused)
            return;

        Array<CarEntity> cars = getCars();

        // Dispose at most one car per frame that belongs to an older generation.
        Iterator<CarEntity> iterator = cars.iterator();
        while (iterator.hasNext()) {
            CarEntity car = iterator.next();
            // Cars already disposed are skipped, so the one disposal per frame goes to a car that
            // still needs it; the list itself is not changed here.
            if (car.getParams().getRequestId() != carCounter && !car.isDisposed()) {
                car.dispose();
                break;
            }
        }

        if (carPending) {
            CarEntity nextCar = findCarByKey(carId);
            // Until the entity is bound, carPending stays set and the check runs again next frame.
            if (nextCar != null && nextCar.isBound()) {
                carPending = false;
                carScene = nextCar;
                skybox.getCamera().setContext(carScene);

                carScene.setVisible(true);

                // carActor is assigned and added in the same step.
                addActor(carActor = createCarActor(this, carScene));
            }
        }
    }

    public void addCar(Car car, Vector3 offset) {
        Stage stage = getStage();
        // The queued tasks are, in this order: part loading, clearCar, then spawning. The direct
        // path spawns without calling clearCar.
        if (stage instanceof BaseStage && !ObjectCache.getInstance().contains(car.getId())) {
            BaseStage baseStage = (BaseStage) stage;
            baseStage.enqueueLoad(new PartController(
                    new CarWrapper(car), new CarView.CarSettings()));
            baseStage.enqueueLoad(new RunnableTask(() -> {
                clearCarOnEnter();
            }));
            baseStage.enqueueLoad(new RunnableTask(() -> {
                spawnCarDelayed(car, offset);
            }));
        } else {
            spawnCarAt(car, offset);
        }
    }

    private void spawnCarDelayed(Car car, Vector3 offset) {
        spawnCarAt(car, offset);
    }

    private void clearCarOnEnter() {
        clearCar();
    }

    public void addRemoteCar(car.Car car, Vector3 offset) {
        // Does nothing when the shown entity has no car and offers this car's level as an option.
        if (carScene != null && carScene.hasNoCar() && carScene.hasOption(car.getLevel())) {
            return;
        }
        Stage stage = getStage();
        if (stage instanceof BaseStage && !ObjectCache.getInstance().contains(car.getLevel())) {
            BaseStage baseStage = (BaseStage) stage;
            baseStage.enqueueLoad(new PartController(
                    new CarWrapper(car), new CarView.CarSettings()));
            baseStage.enqueueLoad(new RunnableTask(() -> {
                clearCarOnLeave();
            }));

            baseStage.enqueueLoad(new RunnableTask(() -> {
                addCarOnLeave(car, offset);
            }));
        } else {
            addCarFromSource(car, offset);
        }
    }

    private void addCarFromSource(car.Car car, Vector3 offset) {
        // Remote cars are keyed by level, and act searches with that key.
        carId = car.getLevel();
        addCarToGarage(car, offset);
        carPending = true;
    }

    private void addCarOnLeave(car.Car car, Vector3 offset) {
        addCarFromSource(car, offset);
    }

    private void clearCarOnLeave() {
        clearCar();
    }

    public void addCarToGarage(car.Car car, Vector3 offset) {
        if (car == null || offset == null) {
            // The message names both arguments, so a null is easy to spot.
            throw new IllegalArgumentException(car + " " + offset);
        }

        SceneData data = getLevelData();

        if (data != null) {
            SceneObject go = data.findSceneObjectByName("GarageCarPosition");
            if (go != null) {
                Vector3 pos = go.getTransform().getTranslation(new Vector3());
                // Overwrites the caller's offset vector in place with the scene's
                // GarageCarPosition.
                offset.set(pos);
            }
        }

        // The wrapper is registered under the level key before the car is created.
        entityRegistry.put(car.getLevel(), new CarWrapper(car));

        super.createCar(CarParams.fromCarRef(car)
                .setPosition(offset)
                .setTimeOfDay(getTimeOfDay())
                .setSiren(true)
                .setDamage(0.5f)
                .setReady(getConfig() != null && getConfig().getEnabled())
        );
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public interface PlacementListener {
        void onPlaced(BaseGarageScene scene);
    }

    @Handler
    public void onEnableRenderEvent(Flag flag) {
        setUpdating(flag.isEnabled());
    }

    @Override
    public void spawnCar(Car car, CarParams carProps) {
        SceneData data = getLevelData();

        // The given position is kept when there is no scene data or no GarageCarPosition object.
        if (data != null) {
            SceneObject go = data.findSceneObjectByName("GarageCarPosition");
            if (go != null) {
                Vector3 pos = go.getTransform().getTranslation(new Vector3());
                carProps.getPosition().set(pos);
            }
        }

        super.spawnCar(car, carProps);
    }

    @Override
    public void setTimeOfDay(TimeOfDay period) {
        super.setTimeOfDay(period);
    }

}

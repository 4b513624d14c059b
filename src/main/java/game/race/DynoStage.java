/*
 * Runs a dyno scene with one player car on rollers. spawnCar disposes any earlier car, records the
 * new car's id in playerId and asks the base class to spawn it. When the matching car entity comes
 * back through addEntity, it gets a sound simulator, an asphalt surface and semi-automatic
 * shifting, and the CarReadyListener is told. The rollers arrive through a create-entity event and
 * are stopped at once. startRollers and stopRollers act on them only after that event and only
 * while ground is set. dispose releases the overpass, the rollers and the car before the base
 * class.
 */
package game.race;

import app.core.proto.model.messages.GroundProto;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.car.CarParams;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.audio.engine.CarSoundFactory;
import app.core.tween.WorldManager;
import app.effects.particles.ParticleSystemProvider;
import app.weltetix.model.RollerSpec;
import terrain.SkySettings;
import game.scene.SceneData;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import app.world.entity.CreateEntityEvent;
import app.world.entity.DynoRollersEntity;
import app.world.entity.OverpassEntity;
import app.settings.Settings;
import app.settings.WorldWidget;
import app.settings.rules.ActorApplier;
import app.kart.Surface;
import app.util2.Logger;
import app.game.logic.car.Car;

import net.engio.mbassy.listener.Handler;

public class DynoStage extends WorldWidget implements Disposable {
    public static final Vector2 ZERO2 = new Vector2(0, 0);
    public static final Vector3 ZERO3 = new Vector3(0, 0, 0);
    private CarEntity car;		// reference to active car
    private boolean dynoRunning;
    private boolean ready;
    private CarReadyListener callback;
    private float startOffset = 0;
    private float endOffset = 0;
    private OverpassEntity dynoEntity;
    private DynoRollersEntity rollerEntity;
    private long playerId;
    private RaceCamera.ChaseCameraController cameraRig;
    private Car dynoModel;

    public DynoStage(ParticleSystemProvider partSys, Settings settings, SceneData scene, String name) {
        super(partSys, settings, scene, name);
        setCarSpec(new SkySettings().setTexture(GroundProto.GroundType.GROUND_DYNO)
                .setTimeOfDay(settings.getPeriod()).setCloudCover(-4)
                .setWindSpeed(15).setTimeScale(-10).setSunIntensity(10)
                .setFogDensity(4));

        setTimeOfDay(settings.getPeriod());
        cameraRig = new RaceCamera.ChaseCameraController().setLookOffset(0);
        // The camera's far plane is set to 200 units, so nothing beyond that distance is drawn.
        skybox.getCamera().far = 200;
    }

    /**
     * The key argument is not read: the lookup always uses the id stored by the last spawnCar, so
     * every caller gets the dyno car.
     */
    @Override
    public CarEntity findCarByKey(long key) {
        return super.findCarByKey(playerId);
    }

    public void stopRollers() {
        // With no ground this does nothing at all, and dynoRunning keeps its old value.
        if (ground != null) {
            dynoRunning = false;
            DynoRollersEntity entity = rollerEntity;
            if (entity != null) {
                entity.getRopeSpec().stop();
            }
        }
    }

    public CarEntity getCar() {
        return car;
    }

    public DynoRollersEntity getRollerEntity() {
        return rollerEntity;
    }

    public void startRollers() {
        // Same guard as stopRollers: without ground neither the flag nor the rollers change.
        if (ground != null) {
            dynoRunning = true;
            DynoRollersEntity entity = rollerEntity;
            if (entity != null) {
                entity.getRopeSpec().start();
            }
        }
    }

    public void setCallback(CarReadyListener callback) {
        this.callback = callback;
    }

    /**
     * The radius comes from the car's downforce scaled by 0.001, so a downforce of 1500 gives a
     * radius of 1.5; x, y and the size are fixed. dynoModel is read here, so spawnCar must have
     * run first.
     */
    public void showNotification(float t) {
        RollerSpec spec = new RollerSpec();
        spec.setRadius(dynoModel.getDownforce() * 0.001f);
        spec.setX(0f);
        spec.setY(0f);
        spec.setWidth(0.2f);
        spec.setHeight(0.42f);
        WorldManager.current().sendEvent(spec);
    }

    public void spawnCar(Car car) {
        // A null car is ignored and the current car stays in place.
        if (car == null) {
            return;
        }
        dynoModel = car;
        // The earlier car is disposed first, so the stage holds at most one car.
        if (this.car != null) {
            if (!this.car.isDisposed()) {
                this.car.dispose();
            }
            this.car = null;
        }

        // The car spawns 0.1 above the ground at the origin, with the camera following it, the
        // race not started, lights on, and enabled only when effects are on.
        spawnCar(car, CarParams.fromCarInfo(car).setPosition(new Vector3(0f, 0.1f, 0f)).setUseCamera(true).setRaceStarted(false).setEnabled(GameApp.getInstance().getSettings().isEffects()).setLightsOn(true));
        // addEntity and findCarByKey both key on this id.
        playerId = car.getId();
        ready = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void dispose() {
        if (dynoEntity != null) {
            dynoEntity.dispose();
        }
        if (rollerEntity != null) {
            rollerEntity.dispose();
        }
        if (car != null) {
            if (!car.isDisposed()) {
                car.dispose();
            }
            car = null;
        }
        dynoEntity = null;
        rollerEntity = null;
        // Base cleanup runs last, after this stage's own entities are released.
        super.dispose();
    }

    @Override
    @Handler
    public void handleCreateEntityEvent(CreateEntityEvent e) {
        super.handleCreateEntityEvent(e);
        Logger.trace(TAG, String.valueOf(e.getEntity().getBody()));
            switch (e.getEntity().getBody()) {
                // The rollers are stored, tracked and stopped right away, so they stay idle until
                // startRollers.
                case DYNO_ROLLERS:
                    rollerEntity = (DynoRollersEntity) e.getEntity();
                    trackEntity(rollerEntity);
                    stopRollers();
                    break;
            }
    }

    @Override
    public void addEntity(BaseEntity other) {
        switch (other.getBody()) {
            case CAR:
                // Every car entity gets an ActorApplier, including cars that are not the player's.
                effectManager.add(new ActorApplier((CarEntity) other));
                break;
        }
        super.addEntity(other);
        if (!(other instanceof CarEntity)) {
            return;
        }
        CarEntity carEntity = (CarEntity) other;
        // only the player's car is set up for the dyno
        if (carEntity.getParams().getCarId() != playerId) {
            return;
        }
        car = carEntity;
        car.setSimulator(CarSoundFactory.create(car));
        car.getSimulator().setSurface(Surface.ASPHALT);
        car.getCarObject().setDriveMode(ShiftMode.SEMIAUTOMAT);
        // The listener must be set before the car arrives; a car added while callback is null is
        // not reported later.
        if (callback != null) {
            callback.onCarReady(car);
        }
    }

    public interface CarReadyListener {
        void onCarReady(CarEntity car);
    }
}

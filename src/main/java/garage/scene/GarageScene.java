/*
 * Fills its parent and shows the player's active car, changing it when a Player event reports a
 * different active car. init adds the active car of the app's user at the zero offset, and onEvent
 * calls moveCarTo when the active car id differs from the shown one. Both use the inherited addCar
 * path, so the new car appears once its entity is bound. Each entity created through the protected
 * addCar becomes the camera's context, and clearCar also drops a second entity and its actor.
 */
package garage.scene;

import com.badlogic.gdx.math.Vector3;

import app.GameApp;
import app.car.preview.CarSceneVariant;
import app.game.logic.car.Car;
import app.core.game.screen.LayoutActor;
import app.core.listeners.Listener;
import app.garage.cars.CarGarage;
import app.kart.Direction;
import app.player.Player;
import app.render.constants.Vectors;
import app.world.entity.CarEntity;
import app.effects.particles.ParticleSystemProvider;
import events.SettingsEvent;
import game.scene.SceneData;

import net.engio.mbassy.listener.Handler;

public class GarageScene extends BaseGarageScene implements Listener {

    private CarSceneVariant overlay;
    private boolean needsUpdate;

    /**
     * Second entity and actor; clearCar disposes and detaches them after the base clear.
     */
    private CarEntity carScene2;
    private LayoutActor carActor2;

    private Callback callback;

    /**
     * Seconds left, counted down in act and held at zero.
     */
    private float cooldown;

    public GarageScene(ParticleSystemProvider g, Settings config, SceneData sceneData, String cin) {
        super(g, config, sceneData, cin);
        setFillParent(true);
        needsUpdate = true;
        carScene2 = null;
        carActor2 = null;
        cooldown = 0;
    }

    @Override
    public void clearCar() {
        super.clearCar();

        needsUpdate = false;
        if (carScene2 != null) {
            carScene2.dispose();
            carScene2 = null;
        }
        if (carActor2 != null) {
            carActor2.remove();
            carActor2 = null;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (cooldown > 0) {
            cooldown -= delta;
            // With 0.2 left and delta 0.3 the value reaches -0.1 and is set to 0.
            if (cooldown < 0) {
                cooldown = 0;
            }
        }

        updateCooldown();
    }

    @Handler
    public void handleSettingsEvent(SettingsEvent event) {
    }

    @Override
    public void onEvent(Object type, int msg) {
        if (type instanceof Player) {
            Player player = (Player) type;
            CarGarage cars = player.getSocial();
            if (cars.getActiveCarId() != getCarSceneId()) {
                moveCarTo(cars.getActiveCar(), Direction.FORWARD);
            }
        }
    }

    @Override
    public void addCar(Car car, Vector3 off) {
        super.addCar(car, off);
    }

    @Override
    public void addRemoteCar(car.Car position, Vector3 offset) {
        super.addRemoteCar(position, offset);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (overlay != null) {
        }
    }

    public void requestUpdate() {
        needsUpdate = true;
    }

    @Override
    protected void onStageAttached() {
        postSignal(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

    }

    /**
     * direction is only checked for null; either branch adds the car at Vectors.ZERO and sets
     * needsUpdate.
     */
    public void moveCarTo(Car car, Direction direction) {
        if (direction == null) {
            throw new IllegalArgumentException("direction cannot be null");
        }

        if (getCarScene() == null) {
            addCar(car, Vectors.ZERO);
            needsUpdate = true;
        } else {
            addCar(car, Vectors.ZERO);
            needsUpdate = true;
        }
    }

    public void init() {
        CarGarage carGarage = GameApp.getInstance().getUser().getSocial();

        if (carGarage.getActiveCar() != null) {
            addCar(carGarage.getActiveCar(), Vectors.ZERO);
            needsUpdate = true;
        }
        // scene2d's validate runs layout if the widget needs it.
        validate();
    }

    @Override
    public void layout() {
        super.layout();

        if (overlay != null) {
            float width = getWidth();
            float height = getHeight();
        }
    }

    // Lets the camera follow each newly created car.
    @Override
    protected void addCar(CarEntity car) {
        super.addCar(car);
        skybox.getCamera().setContext(car);
    }

    /**
     * Config type the constructor takes; it adds nothing to GarageSceneConfig.
     */
    public static class Settings extends GarageSceneConfig {

    }

    private void updateCooldown() {
    }
}

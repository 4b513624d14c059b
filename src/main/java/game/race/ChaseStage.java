package game.race;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector3;

import app.car.CarParams;
import app.effects.particles.ParticleSystemProvider;
import game.scene.SceneData;
import app.world.entity.CarEntity;
import garage.scene.BaseGarageScene;
import garage.scene.GarageSceneConfig;
import app.game.logic.car.Car;

/**
 * Garage scene holding a left and a right car. It starts paused.
 */
public class ChaseStage extends BaseGarageScene {
    private CarEntity leftCar;
    private CarEntity rightCar;
    private boolean waitingLeft;
    private boolean waitingRight;
    private long leftCarId;
    private long rightCarId;
    private int leftOwner;
    private int rightOwner;
    // The two cars stand this far left and right of the centre, as in SplitRaceStage.
    private static final float SIDE_OFFSET = 3f;

    public ChaseStage(ParticleSystemProvider partSys, Config config, SceneData settings, String name) {
        super(partSys, config, settings, name);
        setPaused(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Each frame, cars whose request id matches neither owner are removed through the iterator
        // and disposed. Removing through the iterator avoids modifying the collection while
        // looping over it.
        Iterator<CarEntity> iter = getCars().iterator();
        while (iter.hasNext()) {
            CarEntity car = iter.next();
            // drop cars that belong to neither request
            int reqId = car.getParams().getRequestId();
            if (reqId != leftOwner && reqId != rightOwner) {
                iter.remove();
                if (!car.isDisposed()) {
                    car.dispose();
                }
            }
        }
        if (waitingLeft) {
            // find car
            CarEntity car = findCarByKey(leftCarId);
            // A car is taken only once it is bound. It is then locked, and its waiting flag is
            // cleared so the lookup stops.
            if (car != null && car.isBound()) {
                waitingLeft = false;
                leftCar = car;
                car.getCarObject().setTurbo(true);
            }
        }
        if (waitingRight) {
            // find car
            CarEntity car = findCarByKey(rightCarId);
            if (car != null && car.isBound()) {
                waitingRight = false;
                rightCar = car;
                car.getCarObject().setTurbo(true);
            }
        }
    }

    /**
     * Can be called more than once. Already-disposed cars are not disposed again, and both
     * references end up null.
     */
    public void disposeCars() {
        if (leftCar != null) {
            if (!leftCar.isDisposed()) {
                leftCar.dispose();
            }
            leftCar = null;
        }
        if (rightCar != null) {
            if (!rightCar.isDisposed()) {
                rightCar.dispose();
            }
            rightCar = null;
        }
    }

    public void setCameraOffset(float x, float y, float z) {
        skybox.getCamera().cameraOffset.set(x, y, z);
    }

    /**
     * Shows the car picked on the left. Its request becomes the left owner, so act() drops the car
     * shown there before and takes the new one once it is bound.
     */
    public void onCarAdded(Car car) {
        leftCar = null;
        leftCarId = car.getId();
        leftOwner = spawnAt(car, -SIDE_OFFSET);
        waitingLeft = true;
    }

    /**
     * Same as onCarAdded for the car picked on the right.
     */
    public void onCarRemoved(Car car) {
        rightCar = null;
        rightCarId = car.getId();
        rightOwner = spawnAt(car, SIDE_OFFSET);
        waitingRight = true;
    }

    /**
     * Spawns the car at x and returns the request id createCar gave it.
     */
    private int spawnAt(Car car, float x) {
        CarParams params = CarParams.fromCarInfo(car).setPosition(new Vector3(x, 0f, 0f));
        spawnCar(car, params);
        return params.getRequestId();
    }

    public static class Config extends GarageSceneConfig {

    }
}

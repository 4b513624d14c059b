package app.car;

import app.core.tween.Transition;
import app.core.tween.WorldManager;
import app.vehicle.drivetrain.EngineSnapshot;

/**
 * Base for car objects. attachTo and setOverrideId store their argument and return this for
 * chaining.
 */
public abstract class CarObject
extends Transition<CarState, CarControl> {
    protected WorldManager owner;
    protected long id;
    private EngineSnapshot telemetry;

    @Override
    public CarObject attachTo(WorldManager worldManager) {
        this.owner = worldManager;
        return this;
    }

    @Override
    protected CarObject setOverrideId(long l) {
        this.id = l;
        return this;
    }

    // Follows copyObject() until an object returns itself.
    public CarObject getRoot() {
        CarObject carObject = this;
        // copyObject is called twice per step and must give the same result both times for the
        // walk to follow one chain. With the default copyObject the loop ends at once.
        while (carObject != carObject.copyObject()) {
            carObject = carObject.copyObject();
        }
        return carObject;
    }

    @Override
    public void setDefinition(CarState carState) {
    }

    @Override
    public CarObject copyObject() {
        return this;
    }

    @Override
    public long getId() {
        return this.id;
    }

    /**
     * Speed, wheel speeds and position read from this object's CarState.
     */
    public EngineSnapshot getTelemetry() {
        if (this.telemetry == null) {
            this.telemetry = new EngineSnapshot(this.getId(), this.getDefinition(), this);
        }
        return this.telemetry;
    }

    /**
     * Applies the commands this object holds back. The base holds none and passes the call on
     * to the object it stands for.
     */
    public void commit() {
        if (this.copyObject() != this) {
            this.copyObject().commit();
        }
    }

    /**
     * The int key render caches file this car under, folded from the id.
     */
    public int getKey() {
        return Long.hashCode(this.getId());
    }

    @Override
    public String toString() {
        return "CarObject{id=" + this.id + '}';
    }

    abstract void initialize();
}

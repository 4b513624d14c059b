/*
 * Stands in for a car whose inputs arrive over the network. It listens on an Endpoint, keeps
 * CONTROL events addressed to its worldId, and replays them on a delegate CarObject's body. Two
 * control types act at once in onEvent; all others wait in a priority queue until update calls
 * flushPending with the current time and the event's timestamp has reached a cutoff built from
 * lastInputTime and delayMillis. Its own body, DelayedControl, discards local input except
 * setHazards, which resets lastInputTime. dispose tears down the listener, the queue and the
 * delegate in that order.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.race.network.WorldNetEvent;
import app.race.telemetry.TelemetryRegistry;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.state.CarState;
import app.vehicle.state.WorldCarControl;
import app.car.tuning.CarConfig;
import car.drivetrain.DriveType;
import i.b.d.i0.input.InputRecording;

import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

import mobi.sr.lobby.Endpoint;

public class DelayedVehicle extends CarObject implements Endpoint.WorldNetEventListener {
    /**
     * Source of WorldNetEvents; this vehicle registers with it in the constructor and unregisters
     * in dispose.
     */
    private Endpoint             endpoint;
    private CarState             state;
    private DelayedControl       control;
    /**
     * Holds events in WorldNetEvent's natural ordering; PriorityBlockingQueue lets onEvent offer
     * while flushPending peeks and polls on another thread. dispose sets it to null.
     */
    private Queue<WorldNetEvent> pendingEvents;
    /**
     * Zero until setHazards is called, so at first the cutoff is simply now minus delayMillis.
     */
    private long                 lastInputTime;
    /**
     * Set to 0 in the constructor and not changed in this class.
     */
    private long                 delayMillis;
    /**
     * Car id that incoming controls must match in onEvent; kept apart from the object id passed to
     * setOverrideId.
     */
    private long                 worldId;
    /**
     * The CarObject that actually receives the commands, and is updated and disposed along with
     * this one.
     */
    private CarObject            delegate;
    /**
     * Body returned by getBody. Every control call is a no-op except setHazards, and
     * getInputRecording and getTelemetry return null, so local input never reaches the delegate.
     */
    public static class DelayedControl implements CarControl {
        DelayedVehicle vehicle;

        public DelayedControl(DelayedVehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void setKinematic(boolean kinematic) {
        }

        @Override
        public void setAwake(boolean awake) {
        }

        @Override
        public void clearForces() {
        }

        @Override
        public void setDamping(float damping) {
        }

        @Override
        public void setForward(boolean forward) {
        }

        @Override
        public void stop() {
        }

        @Override
        public void reset() {
        }

        @Override
        public void placeCar(CarConfig config, Vector3 position) {
        }

        @Override
        public void resetTrack() {
        }

        @Override
        public void applyForce(Vector3 position) {
        }

        @Override
        public void setSteering(float value) {
        }

        @Override
        public void setThrottle(float value) {
        }

        @Override
        public void releaseGas() {
        }

        @Override
        public void setBrake(float value) {
        }

        @Override
        public void releaseBrake() {
        }

        @Override
        public void resetSteering() {
        }

        @Override
        public void unstick() {
        }

        @Override
        public void shiftUp() {
        }

        @Override
        public void shiftDown() {
        }

        @Override
        public void setClutch(boolean enabled) {
        }

        @Override
        public void setRearDrive(boolean enabled) {
        }

        @Override
        public void setFrontDrive(boolean enabled) {
        }

        @Override
        public void setLights(boolean enabled) {
        }

        @Override
        public void stopWipers() {
        }

        @Override
        public void setTurbo(boolean value) {
        }

        @Override
        public void setBoost(float value) {
        }

        @Override
        public void repair() {
        }

        @Override
        public void setAutoShift(boolean enabled) {
        }

        @Override
        public void setHeadlights(boolean enabled) {
        }

        @Override
        public void setHazards(boolean enabled) {
            // Queued events are replayed relative to this moment
            vehicle.lastInputTime = System.currentTimeMillis();
        }

        @Override
        public void launch() {
        }

        @Override
        public void honk() {
        }

        @Override
        public void setEngineOn(boolean enabled) {
        }

        @Override
        public void resetAll() {
        }

        @Override
        public void setInputRecording(InputRecording recording) {
        }

        @Override
        public void setDriveType(DriveType drive) {
        }

        @Override
        public InputRecording getInputRecording() {
            return null;
        }

        @Override
        public void setRacePhase(ClutchMode mode) {
        }

        @Override
        public void applyImpulses(Array<Vector2> data, boolean cpu) {
        }

        @Override
        public void setRpmLimit(int rpm) {

        }

        @Override
        public void clearFaults() {

        }

        @Override
        public TelemetryRegistry getTelemetry() {
            return null;
        }

        @Override
        public void setGear(int gear) {
        }

        @Override
        public void setDriveMode(Gearbox.ShiftMode mode) {
        }
    }

    public DelayedVehicle(long objectId, long carId, Endpoint endpoint, CarObject source) {
        this.state = new CarState();
        this.pendingEvents = new PriorityBlockingQueue<WorldNetEvent>();
        this.lastInputTime = 0;
        this.delayMillis = 0;
        this.control = new DelayedControl(this);
        this.setOverrideId(objectId);
        this.worldId = carId;
        this.endpoint = endpoint;
        this.delegate = source;
        // Registration comes last, so any event delivered from now on finds the queue, worldId and
        // delegate already set.
        endpoint.addListener(this);
    }

    @Override
    public CarObject copyObject() {
        // Returns the delegate when there is one, otherwise this vehicle itself.
        return this.delegate == null ? this : this.delegate;
    }

    /**
     * Maps one queued network control onto the delegate's body, which is fetched without a null
     * check, so a delegate is required here. Unlisted types fall to the default and do nothing.
     * This includes REFILL_STATIC_DATA and UPDATE_BORDER, which onEvent handles directly.
     */
    protected void applyCommand(WorldNetEvent event) {
        WorldCarControl control = event.getControl();
        float value = control.getValue();
        CarControl body = this.delegate.getBody();
        // Any non-zero value counts as on: 0.5 enables and 0 disables.
        boolean enable = value == 0 ? false : true;
        switch (control.getType()) {
            case ACCELERATE:
                body.setThrottle(value);
                break;
            case BRAKE:
                body.setBrake(value);
                break;
            case CALC_MIN_Y:
                body.reset();
                break;
            case SET_TRANSMISSON_MODE:
                Gearbox.ShiftMode[] modes = Gearbox.ShiftMode.values();
                // The float is truncated, so 1.7 selects modes[1]; a negative or too-large index
                // is skipped rather than applied.
                int index = (int) value;
                if (index >= 0 && index < modes.length) {
                    body.setDriveMode(modes[index]);
                }
                break;
            case LOCK_TIRES_TEMP:
                body.setHeadlights(enable);
                break;
            case MOVE_BACKWARD:
                body.resetTrack();
                break;
            case MOVE_FORWARD:
                body.launch();
                break;
            case SET_CLUTCH:
                body.setClutch(enable);
                break;
            case SET_HAND_BRAKING:
                body.setTurbo(enable);
                break;
            case SET_HEATTED:
                body.setAutoShift(enable);
                break;
            case SET_NEUTRAL:
                body.releaseGas();
                break;
            case SHIFT_DOWN:
                body.shiftDown();
                break;
            case SHIFT_UP:
                body.shiftUp();
                break;
            case START_ENGINE:
                body.releaseBrake();
                break;
            case STOP:
                body.stop();
                break;
            case STOP_ENGINE:
                body.resetSteering();
                break;
            default:
                break;
        }
    }

    @Override
    public CarControl getBody() {
        return control;
    }

    @Override
    public CarState getDefinition() {
        // Cast to CarState; null when there is no delegate.
        return delegate == null ? null : (CarState) this.delegate.getDefinition();
    }

    // Applies queued events whose timestamp lies before now minus the input time and delay
    protected void flushPending(long now) {
        if (this.pendingEvents == null || this.pendingEvents.isEmpty()) {
            return;
        }
        WorldNetEvent event;
        while ((event = this.pendingEvents.peek()) != null) {
            // Worked example: lastInputTime 1000, delayMillis 0 and now 1500 give a cutoff of 500.
            // A head with timestamp 400 is polled and applied, while one at 600 stops the loop and
            // waits for a later call.
            long elapse = now - (this.lastInputTime + this.delayMillis);
            if (event.getTimestamp() <= elapse) {
                this.applyCommand(this.pendingEvents.poll());
                continue;
            }
            break;
        }
    }

    @Override
    public void dispose() {
        // Unregistering first stops new events from being offered while the queue is cleared and
        // nulled.
        this.endpoint.removeListener(this);
        this.endpoint = null;
        this.pendingEvents.clear();
        this.pendingEvents = null;
        // Disposing this vehicle also disposes the CarObject that was passed in as source.
        this.delegate.dispose();
        this.delegate = null;
        super.dispose();
    }

    @Override
    void initialize() {

    }

    @Override
    public boolean isActive() {
        return this.delegate.isActive();
    }

    @Override
    public boolean isFinished() {
        return this.delegate.isFinished();
    }

    @Override
    public void update(float delta) {
        // Due events are applied before the delegate advances, so they take effect in this frame's
        // update.
        this.flushPending(System.currentTimeMillis());
        if (this.delegate != null)
            this.delegate.update(delta);
    }

    @Override
    public boolean equals(Object other) {
        // With a non-zero id, any CarObject with the same id is equal; an id of 0 falls back to
        // the inherited equality.
        if (!(other instanceof CarObject) || this.id == 0) {
            return super.equals(other);
        }
        return this.id == ((CarObject) other).id;
    }

    @Override
    public void onEvent(WorldNetEvent event) {
        switch (event.getType()) {
            case CONTROL:
                // Events of other types, or for another car id, are ignored.
                if (event.getControl().getCarId() == this.worldId) {
                    switch (event.getControl().getType()) {
                        // REFILL_STATIC_DATA and UPDATE_BORDER skip the delay and act on the
                        // delegate's body at once; every other control type is queued.
                        case REFILL_STATIC_DATA:
                            this.delegate.getBody().unstick();
                            break;
                        case UPDATE_BORDER:
                            this.delegate.getBody().applyImpulses(event.getControl().getPoints(), false);
                            break;
                        default:
                            this.pendingEvents.offer(event);
                    }
                }
                break;
            default:
                break;

        }
    }
}

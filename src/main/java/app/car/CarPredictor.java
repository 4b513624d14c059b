/*
 * CarPredictor stands in for a car in an online race. Control calls made on its body are turned
 * into network events and sent through the endpoint. Server state arrives through setDefinition
 * into carData, and updatePrediction turns it into predictedCar, which getDefinition returns. When
 * prediction is enabled, the constructor asks the endpoint for a neural network; once one arrives,
 * a SimStepper is built. While any cooldown in activeActions is still running, server state is
 * merged with locally held fields and the simulator is stepped on every second update. Some body
 * calls act only on the local delegate's body, and others do nothing.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.vehicle.state.CarState;
import app.vehicle.state.WorldCarControl;
import app.util2.Logger;
import app.neural.NeuralNetwork;
import app.messages.CarProto.CommandMessage.CommandKind;
import app.messages.CarProto.Message.Kind;
import app.car.tuning.CarConfig;
import app.drive.physics.SimStepper;
import app.race.network.WorldNetEvent;
import i.b.d.i0.input.InputRecording;
import app.race.telemetry.TelemetryRegistry;
import car.drivetrain.DriveType;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import mobi.sr.lobby.Endpoint;
import mobi.sr.lobby.OnlineConfig;

/**
 * A car object that sends its controls through the lobby endpoint
 * and can predict the state of the car.
 */
public class CarPredictor extends CarObject implements OnlineConfig {

    /**
     * Tag used for the trace output written by updatePrediction.
     */
    private static final String LOG_TAG = "i";

    /**
     * Available action types.
     */
    public enum ControlKind {
        /**
         * Keys of the cooldown map; updatePrediction checks BRAKE, ACCELERATE, CLUTCH, SHIFTING
         * and GEAR to decide which locally held inputs survive a server update.
         */
        GEAR, SHIFTING, ACCELERATE, BRAKE, CLUTCH, PREDICTION
    }

    /**
     * Sends the car controls to the server through the endpoint.
     */
    public static class ControlEventSender implements CarControl {

        /**
         * Because this is a nested class, it reads the predictor's private raceId, endpoint and
         * delegate, and writes its lastManualInputTime and transmissionMode.
         */
        private CarPredictor carPredictor; /** Predictor. */

        /**
         * Creates the sender.
         *
         * @param carPredictor Predictor.
         */
        public ControlEventSender(CarPredictor carPredictor) {
            this.carPredictor = carPredictor;
        }

        /**
         * Sends a control action to the server with a single
         * command and it's value.
         *
         * @param kind The control type.
         * @param value The value of the action.
         */
        private void sendAction(CommandKind kind, float value) {
            // Each call builds a new CONTROL event stamped with the local wall clock in
            // milliseconds, carrying this car's id, the race id and a single scalar value.
            WorldNetEvent event = new WorldNetEvent()
                    .setType(Kind.CONTROL)
                    .setTimestamp(System.currentTimeMillis())
                    .setControl(WorldCarControl.withType(kind)
                            .setCarId(carPredictor.getCarId())
                            .setValue(value))
                    .setRaceId(carPredictor.raceId);
            // Uses the endpoint held by the predictor at the moment of the call, so it must run
            // before dispose clears that field.
            carPredictor.endpoint.sendEvent(event);
        }

        /**
         * Sends a control action to the server with a single
         * command and it's points.
         *
         * @param kind The control type.
         * @param points The control points.
         */
        private void sendPointsAction(CommandKind kind, Array<Vector2> points) {
            // Same event shape as sendAction, but it carries a list of points instead of a scalar;
            // the array reference is handed to the control as it is.
            WorldNetEvent event = new WorldNetEvent()
                    .setType(Kind.CONTROL)
                    .setTimestamp(System.currentTimeMillis())
                    .setControl(WorldCarControl.withType(kind)
                            .setCarId(carPredictor.getCarId())
                            .setPoints(points))
                    .setRaceId(carPredictor.raceId);
            carPredictor.endpoint.sendEvent(event);
        }

        /**
         * Sends the SET_HEATTED command.
         *
         * @param enabled Is it enabled?
         */
        @Override
        public void setAutoShift(boolean enabled) {
            // Booleans are encoded as 1.0 or 0.0, the same convention used by the other on/off
            // commands below.
            this.sendAction(CommandKind.SET_HEATTED, enabled ? 1.0f : 0.0f);
        }

        /**
         * Sets the drive type.
         */
        @Override
        public void setDriveType(DriveType type) {
            // Front wheels send 100, rear wheels 0 and full 4WD 50. Any other enum value sends
            // nothing, and a null type throws a NullPointerException from the switch.
            switch (type) {
                case FRONT_WHEELS:
                    this.sendAction(CommandKind.SET_DRIVE, 100.0f);
                    break;
                case REAR_WHEELS:
                    this.sendAction(CommandKind.SET_DRIVE, 0.0f);
                    break;
                case FULL_4WD:
                    this.sendAction(CommandKind.SET_DRIVE, 50.0f);
                    break;
            }
        }

        /**
         * Lights travel as LOCK_DESTROY_TIRES with 1 or 0.
         */
        @Override
        public void setLights(boolean enabled) {
            this.sendAction(CommandKind.LOCK_DESTROY_TIRES, enabled ? 1.0f : 0.0f);
        }

        /**
         * Ignored: no event is sent and no local body is touched.
         */
        @Override
        public void applyForce(Vector3 dir) {
            // NOP
        }

        /**
         * The impulse list goes out as UPDATE_BORDER points; the used flag is not sent.
         */
        @Override
        public void applyImpulses(Array<Vector2> imp, boolean used) {
            this.sendPointsAction(CommandKind.UPDATE_BORDER, imp);
        }

        @Override
        public void setBoost(float value) {
            // NOP
        }

        @Override
        public void setInputRecording(InputRecording left) {
            // NOP
        }

        /**
         * @param gear The gear.
         */
        @Override
        public void setGear(int gear) {
            // NOP
        }

        /**
         * @param value The value.
         */
        @Override
        public void setRpmLimit(int value) {
            // NOP
        }

        /**
         * Steering produces no network event.
         */
        @Override
        public void setSteering(float value) {
            // NOP
        }

        /**
         * Telemetry comes from the local delegate's body; it is null when there is no delegate, as
         * after dispose.
         */
        @Override
        public TelemetryRegistry getTelemetry() {
            return carPredictor.delegate != null ?
                    carPredictor.delegate.getBody().getTelemetry() : null;
        }

        /**
         * Follows the same rule as getTelemetry: null without a delegate.
         */
        @Override
        public InputRecording getInputRecording() {
            return carPredictor.delegate != null ?
                    carPredictor.delegate.getBody().getInputRecording() : null;
        }

        /**
         * This and the following empty overrides, down to repair, have no effect and send nothing.
         */
        @Override
        public void clearFaults() { }

        @Override
        public void resetTrack() { }

        @Override
        public void setFrontDrive(boolean enabled) { }

        @Override
        public void stopWipers() { }

        @Override
        public void setRearDrive(boolean left) { }

        @Override
        public void placeCar(CarConfig carConfig, Vector3 position) { }

        @Override
        public void resetAll() { }

        @Override
        public void launch() { }

        @Override
        public void repair() { }

        /**
         * The manual-input time is recorded before the delegate check, so it is updated even with
         * no delegate; getLastManualInputTime exposes it.
         */
        @Override
        public void setHazards(boolean left) {
            carPredictor.lastManualInputTime = System.currentTimeMillis();
            if (carPredictor.delegate != null)   {
                carPredictor.delegate.getBody().setHazards(left);
            }
        }

        /**
         * Honking stays local to the delegate; nothing is sent to the server.
         */
        @Override
        public void honk() {
            if (carPredictor.delegate != null)  {
                carPredictor.delegate.getBody().honk();
            }
        }

        /**
         * This and the physics-body calls below affect only the local delegate body; with no
         * delegate they silently do nothing.
         */
        @Override
        public void setKinematic(boolean kinematic) {
            if (carPredictor.delegate != null) {
                carPredictor.delegate.getBody().setKinematic(kinematic);
            }
        }

        @Override
        public void setAwake(boolean awake) {
            if (carPredictor.delegate != null) {
                carPredictor.delegate.getBody().setAwake(awake);
            }
        }

        @Override
        public void clearForces() {
            if (carPredictor.delegate != null) {
                carPredictor.delegate.getBody().clearForces();
            }
        }

        @Override
        public void setDamping(float damping) {
            if (carPredictor.delegate != null) {
                carPredictor.delegate.getBody().setDamping(damping);
            }
        }

        @Override
        public void setForward(boolean forward) {
            if (carPredictor.delegate != null) {
                carPredictor.delegate.getBody().setForward(forward);
            }
        }

        /**
         * Sends REFILL_STATIC_DATA with a zero value; the command alone carries the meaning.
         */
        @Override
        public void unstick() {
            this.sendAction(CommandKind.REFILL_STATIC_DATA, 0);
        }

        /**
         * Turbo goes out as SET_HAND_BRAKING with 1 or 0.
         */
        @Override
        public void setTurbo(boolean enabled) {
            this.sendAction(CommandKind.SET_HAND_BRAKING, enabled ? 1 : 0);
        }

        /**
         * Engine on/off goes out as SET_CRUISE_CONTROL.
         */
        @Override
        public void setEngineOn(boolean enabled) {
            this.sendAction(CommandKind.SET_CRUISE_CONTROL, enabled ? 1 : 0);
        }

        /**
         * reset sends CALC_MIN_Y.
         */
        @Override
        public void reset() {
            this.sendAction(CommandKind.CALC_MIN_Y, 0);
        }

        /**
         * resetSteering sends STOP_ENGINE.
         */
        @Override
        public void resetSteering() {
            this.sendAction(CommandKind.STOP_ENGINE, 0);
        }

        @Override
        public void shiftDown() {
            this.sendAction(CommandKind.SHIFT_DOWN, 0);
        }

        @Override
        public void shiftUp() {
            this.sendAction(CommandKind.SHIFT_UP, 0);
        }

        @Override
        public void setClutch(boolean clutch) {
            this.sendAction(CommandKind.SET_CLUTCH, clutch ? 1 : 0);
        }

        /**
         * The throttle amount is forwarded raw; no clamping happens here.
         */
        @Override
        public void setThrottle(float gas) {
            this.sendAction(CommandKind.ACCELERATE, gas);
        }

        /**
         * releaseGas sends SET_NEUTRAL, and releaseBrake below sends START_ENGINE.
         */
        @Override
        public void releaseGas() {
            this.sendAction(CommandKind.SET_NEUTRAL, 0);
        }

        @Override
        public void releaseBrake() {
            this.sendAction(CommandKind.START_ENGINE, 0);
        }

        @Override
        public void setBrake(float brake) {
            this.sendAction(CommandKind.BRAKE, brake);
        }

        @Override
        public void setDriveMode(ShiftMode mode) {
            // The mode is stored locally before sending. On the wire it is the enum ordinal, so
            // reordering ShiftMode constants changes the value the server receives.
            carPredictor.transmissionMode = mode;
            this.sendAction(CommandKind.SET_TRANSMISSON_MODE, mode.ordinal());
        }

        @Override
        public void setHeadlights(boolean left) {
            // Headlights go out as LOCK_TIRES_TEMP with 1 or 0.
            this.sendAction(CommandKind.LOCK_TIRES_TEMP, left ? 1.0f : 0.0f);
        }

        /**
         * Stops the car.
         */
        @Override
        public void stop() {
            this.sendAction(CommandKind.STOP, 0);
        }

        @Override
        public void setRacePhase(ClutchMode mode) {
            // NOP
        }
    }

    /**
     * A cooldown period of a control kind.
     */
    public static class Cooldown {

        /**
         * Both values are in milliseconds and are compared against System.currentTimeMillis. A
         * cooldown ends once elapsed time reaches duration, so a duration of 0 expires on its
         * first check.
         */
        private long startTime; /** Initial time. */
        private long duration; /** Cooldown duration. */

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }
    }

    private final long raceId; /** Id of the race. */
    private final long carId; /** Id of the car. */
    /**
     * Local car object used by several body calls, copyObject and isActive; it becomes null after
     * dispose.
     */
    private CarObject delegate; /** Delegate car. */
    private Endpoint endpoint; /** Server endpoint. */
    private CarConfig world; /** The car config. */
    /**
     * Stays null until a model arrives; while it is null, hasActiveActions reports false, so
     * prediction is a plain copy of server state.
     */
    private SimStepper predictor; /** The predictor. */
    private boolean predictionEnabled;
    /**
     * Latest server state, rewritten by each setDefinition call.
     */
    private CarState carData = new CarState();
    /**
     * Time step handed to the SimStepper on each prediction step.
     */
    private double predictionStep;
    private ControlEventSender controlSender = new ControlEventSender(this);
    private Queue<WorldNetEvent> eventQueue = new PriorityBlockingQueue<>();
    /**
     * Milliseconds of the last setHazards call; 0 until one happens.
     */
    private long lastManualInputTime = 0;
    private long lastEventTime = 0;

    /**
     * The active control cooldowns by kind.
     */
    private Map<ControlKind, Cooldown> activeActions = new ConcurrentHashMap<ControlKind, Cooldown>();

    /**
     * Defaults to AUTOMAT and is overwritten by setDriveMode before the mode is sent.
     */
    private ShiftMode transmissionMode = ShiftMode.AUTOMAT;
    /**
     * Counts updatePrediction calls made while cooldowns are active; the simulator steps when it
     * reaches 2.
     */
    private int tickCount;

    /**
     * Returned directly by getDefinition and mutated in place, so callers see every update.
     */
    private CarState predictedCar = new CarState();
    private CarState scratchCar = new CarState();

    /**
     * Predictor constructor.
     *
     * @param playerId The override id.
     * @param raceId The race id.
     * @param carId The car id.
     * @param endpoint The endpoint implementation.
     * @param delegate The car object.
     * @param predictionEnabled Is prediction enabled?
     * @param world The car configuration.
     */
    public CarPredictor(long playerId, long raceId, long carId,
                        Endpoint endpoint, CarObject delegate, boolean predictionEnabled,
                        CarConfig world) {
        this.setOverrideId(playerId);
        this.raceId = raceId;
        this.carId = carId;
        this.delegate = delegate;
        this.endpoint = endpoint;
        this.world = world;

        // The callback may come at any later time; until it sets predictor, updates only copy
        // server state.
        if (predictionEnabled) {
            final CarPredictor self = this;

            // Request the prediction model of this car.
            endpoint.requestAsync(carId, (network) -> {
                self.onModelReceived(network);
            });
        }

        this.predictionEnabled = predictionEnabled;
    }

    /**
     * Snapshots fields from the previous prediction, overwrites everything with carData, and
     * restores input fields whose cooldowns are still active. It always restores the other
     * snapshotted fields, sets derived flags, steps the simulator on every second call, and
     * finally takes the parts list from the server.
     */
    private void updatePrediction() {
        if (this.hasActiveActions()) {
            // The brake light counts as on if either of the two flags was set.
            boolean brakeLight = this.predictedCar.hasLamps || this.predictedCar.hasSunroof;
            boolean gasLight = this.predictedCar.hasDoors;
            boolean clutchEnabled = this.predictedCar.isLocked2;
            boolean shiftEnabled = this.predictedCar.isBoosted;
            int gear = this.predictedCar.gearIndex;
            float rpm = this.predictedCar.exhaustFlow;
            float wheelTemp = this.predictedCar.downforce;
            float aWheelTemp = this.predictedCar.verticalSpeed;
            float rearWheelTemp = this.predictedCar.restitution;
            double shifting = this.predictedCar.fuelUse;
            float engineRpm = this.predictedCar.engineRpm;
            float upshiftPoint = this.predictedCar.dampingRate;
            float downshiftPoint = this.predictedCar.rollAngle;
            float accel = this.predictedCar.springRate;
            float gear3 = this.predictedCar.pitchAngle;

            // copyFrom overwrites every field, which is why the snapshots above must be taken
            // first.
            this.predictedCar.copyFrom(carData);

            // Keep the locally predicted inputs while their cooldowns are active.
            if (this.isActive(ControlKind.BRAKE)) {
                this.predictedCar.hasSunroof = brakeLight;
                this.predictedCar.hasLamps = brakeLight;
            }
            if (this.isActive(ControlKind.ACCELERATE)) {
                this.predictedCar.hasDoors = gasLight;
            }
            if (this.isActive(ControlKind.CLUTCH)) {
                this.predictedCar.isLocked2 = clutchEnabled;
            }
            if (this.isActive(ControlKind.SHIFTING)) {
                this.predictedCar.isBoosted = shiftEnabled;
            }
            // Gear and exhaustFlow are kept together, so a pending gear change keeps its paired
            // value.
            if (this.isActive(ControlKind.GEAR)) {
                this.predictedCar.gearIndex = gear;
                this.predictedCar.exhaustFlow = rpm;
            }

            // These fields are restored whenever any cooldown is active, regardless of kind, so
            // their server values are ignored for that whole period.
            this.predictedCar.downforce = wheelTemp;
            this.predictedCar.verticalSpeed = aWheelTemp;
            this.predictedCar.restitution = rearWheelTemp;
            this.predictedCar.fuelUse = shifting;
            this.predictedCar.engineRpm = (int) engineRpm;
            this.predictedCar.dampingRate = upshiftPoint;
            this.predictedCar.rollAngle = downshiftPoint;
            this.predictedCar.springRate = accel;
            this.predictedCar.pitchAngle = gear3;

            // With hasDoors, hasLamps and gear 1, a wheelbase of 49.9 sets isAirborne, while 50.0
            // sets hasTrailer. The flag is not cleared here; the next copyFrom replaces it.
            if (this.predictedCar.hasDoors && this.predictedCar.hasLamps &&
                    this.predictedCar.gearIndex == 1) {
                if (this.world.wheelbase.get() < 50.0f) {
                    this.predictedCar.isAirborne = true;
                } else {
                    this.predictedCar.hasTrailer = true;
                }
            }

            // The pre-increment makes the first call skip and the second call step, then resets
            // the count. It is not reset when cooldowns end, so counting resumes where it left
            // off.
            if (++this.tickCount == 2) {
                // The chain sets the step, loads the predicted state, steps once, and copies the
                // result back into predictedCar.
                this.predictedCar.copyFrom(this.predictor.setTimeStep(this.predictionStep).
                        update(this.predictedCar).step());
                // The traces compare the predicted and server downforce values and their
                // difference.
                Logger.trace(LOG_TAG, "predictedData.rearWheelTemperature = " +
                        this.predictedCar.downforce);
                Logger.trace(LOG_TAG, "carData.rearWheelTemperature = " + this.carData.downforce);
                Logger.trace(LOG_TAG, "delta = " + (this.predictedCar.downforce - this.carData.downforce));
                this.tickCount = 0;
            }
            // Parts always come from the server copy, replacing whatever the simulator step
            // produced.
            this.predictedCar.parts.clear();
            this.predictedCar.parts.addAll(this.carData.parts);
        } else {
            // With no cooldowns or no model, the prediction equals server state exactly.
            predictedCar.copyFrom(carData);
        }
    }

    /**
     * Gets the last active action with selected type.
     *
     * @param action The active action type.
     * @return The last active action.
     */
    private Cooldown getActiveAction(ControlKind action) {
        // Expiry is lazy: an ended cooldown is removed here when it is first looked up.
        Cooldown last = this.activeActions.get(action);

        if (null != last) {
            // For example, with start 1000 and duration 300, a time of 1299 gives elapsed 299,
            // which is still active; at 1300 the entry is removed and null is returned.
            long elapsed = System.currentTimeMillis() - last.getStartTime();
            if (elapsed >= last.getDuration()) {
                this.activeActions.remove(action);
                last = null;
            }
        }

        return last;
    }

    /**
     * Checks whether the action is active or not.
     *
     * @param action The action to check.
     * @return Is this action active?
     */
    private boolean isActive(ControlKind action) {
        return null != this.getActiveAction(action);
    }

    /**
     * Is there any cooldown present?
     *
     * @return Are there active actions?
     */
    private boolean hasActiveActions() {
        // Without a model it reports none, and stored cooldowns stay in the map until a later
        // check.
        if (predictor == null) {
            return false;
        }
        // Remove the actions that have been completed.
        for (Map.Entry<ControlKind, Cooldown> entry : this.activeActions.entrySet()) {
            Cooldown curr = entry.getValue();
            long elapsed = System.currentTimeMillis() - curr.getStartTime();
            if (elapsed >= curr.getDuration()) {
                this.activeActions.remove(entry.getKey());
            }
        }

        return this.activeActions.size() > 0;
    }

    /**
     * Triggers when the model has been received.
     *
     * @param network New network.
     */
    private void onModelReceived(NeuralNetwork network) {
        // A null network is ignored, and predictor keeps its previous value.
        if (network != null) {
            this.predictor = new SimStepper(network, world);
        }
    }

    @Override
    void initialize() {
        // Clears both part lists so no stale parts carry over, then initializes the delegate if
        // there is one.
        carData.parts.clear();
        if (predictedCar != null) predictedCar.parts.clear();
        if (delegate != null) {
            delegate.initialize();
        }
    }

    @Override
    public void setDefinition(app.car.CarState state) {
        // The incoming state is copied by way of its message form rather than shared.
        carData.readFrom(state.toMessage());

        // Once the car is finished, the predicted attached part is taken from the server only
        // while its position heading (the car length) is still 0. This makes it a one-time replacement.
        if (this.isFinished() && this.predictedCar.attachedPart.getPosition().heading == 0) this.predictedCar.attachedPart = this.carData.attachedPart.copy();

        // Prediction runs once per server update, not per frame.
        updatePrediction();
    }

    @Override
    public CarObject copyObject() {
        // Returns the delegate when present, otherwise this predictor.
        return delegate == null ? this : delegate;
    }


    /**
     * Car ID.
     *
     * @return The car id.
     */
    public long getCarId() {
        return this.carId;
    }

    /**
     * Car control.
     */
    @Override
    public CarControl getBody() {
        // Callers driving this car get the network sender, so their controls reach the server
        // rather than the delegate directly.
        return this.controlSender;
    }

    /**
     * Car state.
     */
    @Override
    public CarState getDefinition() {
        return predictedCar;
    }

    /**
     * Get the last manual input time.
     */
    public long getLastManualInputTime() {
        return this.lastManualInputTime;
    }

    @Override
    public void dispose() {
        // After this, any sender method that sends an event reaches a null endpoint.
        if (endpoint != null) endpoint = null;
        if (delegate != null) {
            // The delegate is disposed and dropped, so delegate-backed body calls become no-ops or
            // return null.
            delegate.dispose();
            delegate = null;
        }
    }

    @Override
    public void update(float delta) {
        // Does nothing per frame; state changes only through setDefinition.
        return;
    }

    @Override
    public boolean isActive() {
        // Reports inactive when there is no delegate.
        return delegate != null && delegate.isActive();
    }

    @Override
    public boolean isFinished() {
        // Finished means an attached part exists and its position heading (the car length) is above 0.
        final CarData br = carData.attachedPart;
        // Depends only on the server copy: a null attached part, or a heading of 0 or less, means
        // not finished.
        return br != null && br.getPosition().heading > 0;
    }
}

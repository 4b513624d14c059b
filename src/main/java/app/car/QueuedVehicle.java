/*
 * Lets any thread drive a car simulated by a CarController. Its body, CommandSender, turns each
 * control call into a WorldCarControl on a concurrent queue. That queue is emptied onto the model
 * only inside commit or begin, and only once isFinished reports true. attachModel supplies the
 * model and sets modelAttached after an update(0) call; detachModel disposes the model once and
 * marks the vehicle disposed. As a Transition.Steps participant it runs begin, step and finish,
 * all sharing the one CarState that getDefinition returns.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.car.tuning.CarConfig;
import app.core.tween.Box2DWorldWorker;
import app.core.tween.GameObject;
import app.core.tween.Transition;
import app.messages.CarProto.CommandMessage.CommandKind;
import app.race.telemetry.TelemetryRegistry;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.state.CarState;
import app.vehicle.state.WorldCarControl;
import car.drivetrain.DriveType;
import i.b.d.i0.input.InputRecording;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedVehicle extends CarObject implements Transition.Steps {
    /**
     * Stored from the constructor's Box2DWorldWorker and cleared by detachModel.
     */
    private GameObject              world;
    /**
     * FIFO queue that CommandSender fills from any thread and that is drained on the thread
     * calling commit or begin.
     */
    private Queue<WorldCarControl>  commandQueue;
    /**
     * Shared snapshot passed to model.loadState in step and to model.saveState in finish; its id
     * matches this vehicle's id.
     */
    private CarState                state;
    private CommandSender           control;
    /**
     * Null until attachModel and again after detachModel; every applyCommand case dereferences it.
     */
    private CarController           model;
    /**
     * Set only at the end of attachModel and never cleared in this class, so after detachModel it
     * is canStart that makes isFinished false.
     */
    private boolean                 modelAttached;
    /**
     * Volatile, so the write in dispose is visible to isActive2 on any thread.
     */
    private volatile boolean        closing;
    /**
     * Guards detachModel so the model is disposed at most once; isActive reports it.
     */
    private boolean                 disposed;
    /**
     * Most methods only enqueue a command. unstick, honk, getInputRecording, getTelemetry and the
     * body and direction setters, which have no command, call the model directly on the caller's
     * thread and bypass the queue.
     */
    public static class CommandSender implements CarControl {
        private QueuedVehicle vehicle;
        CommandSender(QueuedVehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void stop() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.STOP));
        }

        @Override
        public void reset() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.CALC_MIN_Y));
        }

        @Override
        public void placeCar(CarConfig config, Vector3 position) {
            // A null position is passed through as null. Otherwise a copy is queued, so the caller
            // may reuse or change its vector before the command is applied.
            if (position == null)
                this.vehicle.commandQueue
                        .offer(WorldCarControl.withType(CommandKind.UPDATE_CONFIG).setConfig(config).setPosition(null));
            else
                this.vehicle.commandQueue
                        .offer(WorldCarControl.withType(CommandKind.UPDATE_CONFIG).setConfig(config).setPosition(position.cpy()));
        }

        @Override
        public void resetTrack() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.MOVE_BACKWARD));
        }

        @Override
        public void applyForce(Vector3 position) {
            // Copied for the same reason as in placeCar; when applied, TRANSLATE moves the model
            // to this point's x, y and z.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.TRANSLATE).setPosition(position.cpy()));
        }

        @Override
        public void setSteering(float value) {
            // The steering value travels as SET_FRONT_WHEEL_TEMPERATURE and ends up in the front
            // wheel's setRadius when applied.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_FRONT_WHEEL_TEMPERATURE).setValue(value));
        }

        @Override
        public void setThrottle(float value) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.ACCELERATE).setValue(value));
        }

        @Override
        public void releaseGas() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_NEUTRAL));
        }

        @Override
        public void setBrake(float value) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.BRAKE).setValue(value));
        }

        @Override
        public void releaseBrake() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.START_ENGINE));
        }

        @Override
        public void resetSteering() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.STOP_ENGINE));
        }

        @Override
        public void unstick() {
            // Read once into a local, so the null check and the call use the same reference even
            // if detachModel clears the field in between.
            CarController model = this.vehicle.model;
            if (model != null) {
                model.clearRecording();
            }
        }

        @Override
        public void setForward(boolean forward) {
            // These body setters have no command; they reach the model directly on the caller's
            // thread and do nothing when no model is attached.
            if (this.vehicle.model != null) {
                this.vehicle.model.setDataSent(forward);
            }
        }

        @Override
        public void setKinematic(boolean kinematic) {
            if (this.vehicle.model != null) {
                this.vehicle.model.setKinematic(kinematic);
            }
        }

        @Override
        public void setAwake(boolean awake) {
            if (this.vehicle.model != null) {
                this.vehicle.model.setAwake(awake);
            }
        }

        @Override
        public void clearForces() {
            if (this.vehicle.model != null) {
                this.vehicle.model.clearForces();
            }
        }

        @Override
        public void setDamping(float damping) {
            if (this.vehicle.model != null) {
                this.vehicle.model.setDamping(damping);
            }
        }

        @Override
        public void shiftUp() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SHIFT_UP));
        }

        @Override
        public void shiftDown() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SHIFT_DOWN));
        }

        @Override
        public void setClutch(boolean enabled) {
            // Boolean controls go through setValueFromBoolean and are read back with isPositive in
            // applyCommand.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_CLUTCH).setValueFromBoolean(enabled));
        }

        @Override
        public void setRearDrive(boolean enabled) {
            this.vehicle.commandQueue
                    .offer(WorldCarControl.withType(CommandKind.SET_REAR_WHEEL_TEMPERATURE_LOCKED).setValueFromBoolean(enabled));
        }

        @Override
        public void setFrontDrive(boolean enabled) {
            this.vehicle.commandQueue
                    .offer(WorldCarControl.withType(CommandKind.SET_FRONT_WHEEL_TEMPERATURE_LOCKED).setValueFromBoolean(enabled));
        }

        @Override
        public void setLights(boolean enabled) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.LOCK_DESTROY_TIRES).setValueFromBoolean(enabled));
        }

        @Override
        public void stopWipers() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.POST_STARTED_EVENT));
        }

        @Override
        public void setTurbo(boolean value) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_HAND_BRAKING).setValueFromBoolean(value));
        }

        @Override
        public void setBoost(float value) {
            // Boost travels as SET_REAR_WHEEL_TEMPERATURE and is applied through the rear wheel's
            // setRadius.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_REAR_WHEEL_TEMPERATURE).setValue(value));
        }

        @Override
        public void repair() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.UPDATE_BEHAVIOR_TIRES_HEAT));
        }

        @Override
        public void setAutoShift(boolean enabled) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_HEATTED).setValueFromBoolean(enabled));
        }

        @Override
        public void setHeadlights(boolean enabled) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.LOCK_TIRES_TEMP).setValueFromBoolean(enabled));
        }

        @Override
        public void setHazards(boolean enabled) {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.START_BEHAVIOR_UPDATE).setValueFromBoolean(enabled));
        }

        @Override
        public void launch() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.MOVE_FORWARD));
        }

        @Override
        public void honk() {
            CarController model = this.vehicle.model;
            if (model != null) {
                model.stopRecording();
            }
        }

        @Override
        public void setEngineOn(boolean enabled) {
            // Encoded directly as 1.0f or 0 rather than with setValueFromBoolean; applyCommand
            // reads it back with isPositive for model.setEngineOn.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_CRUISE_CONTROL).setValue(enabled ? 1.0f : 0));
        }

        @Override
        public void resetAll() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.UPDATE_BEHAVIOR_RPM));
        }

        @Override
        public void setInputRecording(InputRecording recording) {
            // The recording object itself is queued, and applyCommand passes it to
            // model.setReplay.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_BEHAVIOR).setSettings(recording));
        }

        @Override
        public void setDriveType(DriveType drive) {
            // The enum is stored with setValueFromEnum; applyCommand reads it back with getKind
            // for model.setSurface.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_DRIVE).setValueFromEnum(drive));
        }

        @Override
        public InputRecording getInputRecording() {
            CarController model = this.vehicle.model;
            // Returns null when no model is attached.
            return model == null ? null : model.getReplayOutput();
        }

        @Override
        public void setRacePhase(ClutchMode mode) {
            // applyCommand turns the stored value back into a ClutchMode by casting it to int and
            // indexing ClutchMode.values().
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.CHANGE_ENGINE_STATE).setValueFromEnum(mode));
        }

        @Override
        public void applyImpulses(Array<Vector2> data, boolean cpu) {
            // The points and the cpu flag are handed to model.applyImpulses when the command is
            // applied.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.UPDATE_BORDER).setPoints(data).setEnabled(cpu));
        }

        @Override
        public void setRpmLimit(int rpm) {
            // The value is cast back to int when applied and goes to model.setShiftCount.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_ODOMETER).setValue(rpm));
        }

        @Override
        public void clearFaults() {
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.CREATE_RECORDER));
        }

        @Override
        public TelemetryRegistry getTelemetry() {
            CarController model = this.vehicle.model;
            return model == null ? null : model.getTelemetry();
        }

        @Override
        public void setGear(int gear) {
            // Cast back to int when applied and passed to the gearbox's setGear.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_CURRENT_GEAR).setValue(gear));
        }

        @Override
        public void setDriveMode(Gearbox.ShiftMode mode) {
            // Read back as an index into Gearbox.ShiftMode.values() when applied.
            this.vehicle.commandQueue.offer(WorldCarControl.withType(CommandKind.SET_TRANSMISSON_MODE).setValueFromEnum(mode));
        }
    }

    public QueuedVehicle(long id, Box2DWorldWorker world) {
        // Concurrent, so CommandSender can offer from any thread without locking while
        // drainCommands polls.
        this.commandQueue = new ConcurrentLinkedQueue<WorldCarControl>();
        this.world = world;
        this.id = id;
        this.state = new CarState();
        // The definition carries the same id as the vehicle.
        this.state.id = id;
        this.control = new CommandSender(this);
    }

    @Override
    public CarObject copyObject() {
        return this;
    }

    /**
     * Runs on the draining thread and needs a non-null model. Each command type calls one model
     * method; unlisted types fall to the default and are dropped.
     */
    private void applyCommand(WorldCarControl command) {
        switch (command.getType()) {
            case ACCELERATE:
                this.model.setThrottle(command.getValue());
                break;
            case BRAKE:
                this.model.setBrake(command.getValue());
                break;
            case CALC_MIN_Y:
                this.model.reset();
                break;
            case CHANGE_ENGINE_STATE:
                // A value outside 0 to ClutchMode.values().length - 1 throws
                // ArrayIndexOutOfBoundsException here.
                this.model.getDrivetrain().setClutchMode(ClutchMode.values()[(int) command.getValue()]);
                break;
            case CREATE_RECORDER:
                this.model.createRecorder();
                break;
            case LOCK_DESTROY_TIRES:
                this.model.setHandbrake(command.isPositive());
                break;
            case LOCK_TIRES_TEMP:
                this.model.setNitro(command.isPositive());
                break;
            case MOVE_BACKWARD:
                this.model.launchDrive();
                break;
            case MOVE_FORWARD:
                this.model.launchDriveGear();
                break;
            case POST_STARTED_EVENT:
                this.model.getDrivetrain().start();
                break;
            case SET_BEHAVIOR:
                this.model.setReplay(command.getSettings());
                break;
            case SET_CLUTCH:
                this.model.setClutch(command.isPositive());
                break;
            case SET_CRUISE_CONTROL:
                this.model.setEngineOn(command.isPositive());
                break;
            case SET_CURRENT_GEAR:
                // The float value is truncated, so 2.9 sets gear 2.
                this.model.getDrivetrain().getGearbox().setGear((int) command.getValue());
                break;
            case SET_DRIVE:
                this.model.setSurface(command.getKind());
                break;
            case SET_FRONT_WHEEL_TEMPERATURE:
                this.model.getFrontWheel().setRadius(command.getValue());
                break;
            case SET_FRONT_WHEEL_TEMPERATURE_LOCKED:
                this.model.getFrontWheel().setLocked(command.isPositive());
                break;
            case SET_HAND_BRAKING:
                this.model.setEnabled(command.isPositive());
                break;
            case SET_HEATTED:
                this.model.setHorn(command.isPositive());
                break;
            case SET_NEUTRAL:
                this.model.resetInputs();
                break;
            case SET_ODOMETER:
                this.model.setShiftCount((int) command.getValue());
                break;
            case SET_POSITION:
                this.model.steerTo(command.getPosition());
                break;
            case SET_REAR_WHEEL_TEMPERATURE:
                this.model.getRearWheel().setRadius(command.getValue());
                break;
            case SET_REAR_WHEEL_TEMPERATURE_LOCKED:
                this.model.getRearWheel().setLocked(command.isPositive());
                break;
            case SET_TRANSMISSON_MODE:
                // Same truncation and indexing as CHANGE_ENGINE_STATE, but against
                // Gearbox.ShiftMode.values().
                this.model.setTransmissionMode(Gearbox.ShiftMode.values()[(int) command.getValue()]);
                break;
            case SHIFT_DOWN:
                this.model.shiftDown();
                break;
            case SHIFT_UP:
                this.model.shiftUp();
                break;
            case START_BEHAVIOR_UPDATE:
                this.model.startRecording(command.isPositive());
                break;
            case START_ENGINE:
                this.model.releaseBrake();
                break;
            case STOP:
                this.model.stop();
                break;
            case STOP_ENGINE:
                this.model.resetSteering();
                break;
            case TRANSLATE:
                Vector3 position = command.getPosition();
                // Unpacks the copy that applyForce queued.
                this.model.placeAt(position.x, position.y, position.z);
                break;
            case UPDATE_BEHAVIOR_RPM:
                this.model.applyReplayGear();
                break;
            case UPDATE_BEHAVIOR_TIRES_HEAT:
                this.model.applyReplayBrakes();
                break;
            case UPDATE_CONFIG:
                // A null position from placeCar reaches resetAt unchanged.
                this.model.resetAt(command.getConfig(), command.getPosition());
                break;
            case UPDATE_BORDER:
                this.model.applyImpulses(command.getPoints(), command.isEnabled());
                break;
            default:
                break;
        }
    }

    @Override
    void initialize() {
        // Empties the parts collection of the shared state.
        this.state.parts.clear();
    }

    // Commands queued from any thread are only applied once the vehicle is ready
    private void drainCommands() {
        // While this is false, commands stay queued untouched and none are dropped.
        if (this.isFinished()) {
            WorldCarControl command;
            // Peeking then polling empties the queue in FIFO order. Commands offered during the
            // loop are applied in the same pass, so a sender that keeps offering extends it.
            while ((command = this.commandQueue.peek()) != null) {
                this.applyCommand(this.commandQueue.poll());
            }
        }
    }

    @Override
    public void commit() {
        // Lets the owner flush commands outside the step cycle, under the same isFinished
        // condition as begin.
        this.drainCommands();
    }

    public void attachModel(CarController model) {
        // Replaces any earlier model without disposing it.
        this.model = model;
        // modelAttached is set only after this update, so isFinished stays false during it and queued
        // commands are still held.
        this.update(0);
        this.modelAttached = true;
    }

    public void detachModel() {
        // A second call does nothing, including the one made from dispose after an explicit
        // detach.
        if (!this.disposed) {
            if (this.model != null) {
                this.model.dispose();
            }
            this.model = null;
            this.world = null;
            // Clears the inherited owner reference as well as the world and the model.
            this.owner = null;
            this.disposed = true;
        }
    }

    public CarController getModel() {
        return this.model;
    }

    @Override
    public CarControl getBody() {
        return this.control;
    }

    @Override
    public CarState getDefinition() {
        return this.state;
    }

    @Override
    public void begin(float delta) {
        // Commands are applied before the physics, torque and model updates, so input queued since
        // the last step affects this one.
        this.drainCommands();
        this.model.updatePhysics(delta);
        this.model.setEngineTorque(delta);
        this.model.update(delta);
    }

    @Override
    public void dispose() {
        // The inherited dispose runs first; then closing is raised so isActive2 turns false once
        // the model is gone; then detachModel disposes the model.
        super.dispose();
        this.closing = true;
        this.detachModel();
    }

    @Override
    public boolean equals(Object other) {
        // Any CarObject with the same non-zero id is equal; an id of 0 falls back to the inherited
        // equality.
        if (!(other instanceof CarObject) || this.id == 0) {
            return super.equals(other);
        }
        return this.id == ((CarObject) other).id;
    }

    @Override
    public void step(float delta) {
        // Hands the shared CarState to the model at the start of each step.
        this.model.loadState(this.state);
    }

    @Override
    public void finish(float delta) {
        // Hands the same CarState to the model at the end of the step; getDefinition returns this
        // object.
        this.model.saveState(this.state);
    }

    @Override
    public boolean isActive2() {
        // False only when the model is gone and closing has been set; true in every other case.
        return this.model != null || !closing;
    }

    @Override
    public boolean isFinished() {
        // Commands are applied only while this is true: a model came through attachModel and is
        // present and not disposed.
        return this.modelAttached && this.canStart();
    }

    @Override
    public boolean isActive() {
        // Reports whether detachModel has already run.
        return disposed;
    }

    // The model holds commands while it rebuilds its bodies.
    private boolean canStart() {
        // False with no model or a disposed one, which holds commands until a live model is
        // present.
        return this.model != null && !this.model.isDisposed();
    }
}

/*
 * Wraps a local car object so that other code reads a smoothed copy of its state and drives it
 * through queued commands. Each update copies the wrapped car's state into a private snapshot,
 * passing the vector fields and some numeric fields through the inherited interpolation helpers.
 * It also keeps a per-id table of effect entries in step with the car's effects. Events arrive
 * from two places, matching CarEvents from the shared event bus and event objects listed in the
 * wrapped car's state, and update re-posts all of them synchronously on the local bus. Control
 * calls made through getBody become command objects in a concurrent queue and are replayed onto
 * the wrapped car's own control only while isFinished holds, so update, commit and each queuing
 * control call all try to drain that queue.
 */
package app.car;

import events.CarEvent;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.state.WorldCarControl;
import app.effects2.CarEffectData;
import app.effects2.ObjectInfo;
import app.core.tween.WorldEvent;
import app.core.tween.WorldManager;
import app.messages.CarProto.CommandMessage;
import car.drivetrain.DriveType;
import i.b.d.i0.input.InputRecording;
import app.race.telemetry.TelemetryRegistry;
import app.car.tuning.CarConfig;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

// Mirrors another car object: its state is blended into a local snapshot and control commands are queued until the car is ready.
public class RemoteVehicleController extends CarObject {
    /**
     * Seconds accumulated by update since construction or the last resetBlend; once the total
     * passes 1.0, update switches timeScale to smoothingFactor.
     */
    private float elapsedTime = 0.0F;
    /**
     * Scale handed to every blend helper: it is 1.0 from construction or resetBlend until
     * elapsedTime passes one second, and smoothingFactor after that.
     */
    private float timeScale = 1.0F;
    /**
     * Events waiting to be re-posted on localBus; handleWorldEvent and update fill it and
     * postPendingEvents drains it. It is a concurrent queue, so an offer made on another thread
     * can overlap a drain.
     */
    private Queue<WorldEvent> pendingEvents;
    /**
     * Commands built by CommandSender, kept in call order; applyPendingCommands removes them only
     * while isFinished is true.
     */
    private Queue<WorldCarControl> pendingCommands;
    /**
     * When true, syncSnapshot stops rebuilding attachedPart until the source reports a change.
     * syncSnapshot sets it once the controller is ready and nothing has changed, and resetBlend
     * sets it from its argument.
     */
    private boolean needsRefresh;
    /**
     * Fixed at 1.0 by the constructor and passed to each blend helper alongside timeScale.
     */
    private float blendRate;
    /**
     * Scratch vector holding how far the blended head position trails the source head position; it
     * is recomputed on every sync and subtracted from each effect position.
     */
    private final Vector2 originOffset;
    /**
     * 0.175 when the wrapped car is not a QueuedVehicle, otherwise 0.25, which includes the case
     * where no car is given.
     */
    public final float smoothingFactor;
    private WorldManager world;
    private CarObject vehicle;
    private MBassador<WorldEvent> eventBus;
    private MBassador localBus;
    /**
     * Smoothed copy that getDefinition hands out in place of the wrapped car's own state object.
     */
    private app.vehicle.state.CarState snapshot;
    /**
     * Control facade returned by getBody; it queues commands on this controller instead of calling
     * the wrapped car.
     */
    private CommandSender controls;
    /**
     * Volatile, so the flag that dispose sets is visible to later calls made from other threads.
     */
    private volatile boolean disposed;

    public RemoteVehicleController(WorldManager world, MBassador<WorldEvent> eventBus, MBassador localBus, CarObject vehicle) {
        this.pendingEvents = new ConcurrentLinkedQueue<>();
        this.pendingCommands = new ConcurrentLinkedQueue<>();
        this.blendRate = 1.0F;
        this.originOffset = new Vector2();
        this.smoothingFactor = vehicle != null && !(vehicle instanceof QueuedVehicle) ? 0.175F : 0.25F;
        this.world = world;
        this.vehicle = vehicle;
        this.eventBus = eventBus;
        this.localBus = localBus;
        this.snapshot = new app.vehicle.state.CarState();
        this.controls = new CommandSender(this);
        if (this.vehicle != null) {
            // Takes on the wrapped car's id through setOverrideId; handleWorldEvent filters
            // incoming events by the inherited id.
            this.setOverrideId(this.vehicle.getId());
        }

        if (eventBus != null) {
            // Registers the @Handler method with MBassador, which picks handlers by parameter
            // type, so only CarEvent posts reach handleWorldEvent. dispose undoes this
            // registration.
            eventBus.subscribe(this);
        }

    }

    /**
     * Replays one queued command onto the wrapped car's own control, not onto CommandSender, so
     * nothing is queued a second time. Each kind that a CommandSender setter queues is routed back
     * to the body method of the same name, and kinds with no case are ignored.
     */
    private void applyCommand(WorldCarControl command) {
        CommandMessage.CommandKind kind = command.getType();
        CarControl body = this.vehicle.getBody();
        switch(kind) {
            case CHANGE_ENGINE_STATE:
                // The value carries an enum position: a command built with 1.0 selects
                // ClutchMode.values()[1], so the value must be a valid ordinal or the array index
                // throws.
                body.setRacePhase(ClutchMode.values()[(int)command.getValue()]);
                break;
            case POST_STARTED_EVENT:
                body.stopWipers();
                break;
            case SET_FRONT_WHEEL_TEMPERATURE_LOCKED:
                // Flag kinds are read with isPositive. Their setters build them with
                // setValueFromBoolean, except SET_CRUISE_CONTROL, which stores 1.0 or 0.0.
                body.setFrontDrive(command.isPositive());
                break;
            case SET_REAR_WHEEL_TEMPERATURE_LOCKED:
                body.setRearDrive(command.isPositive());
                break;
            case CREATE_RECORDER:
                body.clearFaults();
                break;
            case SET_HEATTED:
                body.setAutoShift(command.isPositive());
                break;
            case SET_BEHAVIOR:
                body.setInputRecording(command.getSettings());
                break;
            case SET_REAR_WHEEL_TEMPERATURE:
                body.setBoost(command.getValue());
                break;
            case SET_NEUTRAL:
                body.releaseGas();
                break;
            case SET_CLUTCH:
                body.setClutch(command.isPositive());
                break;
            case SET_CRUISE_CONTROL:
                body.setEngineOn(command.isPositive());
                break;
            case SHIFT_UP:
                body.shiftUp();
                break;
            case SHIFT_DOWN:
                body.shiftDown();
                break;
            case UPDATE_BORDER:
                // The point list and the grounded flag from applyImpulses travel together on one
                // command.
                body.applyImpulses(command.getPoints(), command.isEnabled());
                break;
            case BRAKE:
                body.setBrake(command.getValue());
                break;
            case START_ENGINE:
                body.releaseBrake();
                break;
            case START_BEHAVIOR_UPDATE:
                body.setHazards(command.isPositive());
                break;
            case LOCK_TIRES_TEMP:
                body.setHeadlights(command.isPositive());
                break;
            case LOCK_DESTROY_TIRES:
                body.setLights(command.isPositive());
                break;
            case SET_HAND_BRAKING:
                body.setTurbo(command.isPositive());
                break;
            case STOP_ENGINE:
                body.resetSteering();
                break;
            case UPDATE_CONFIG:
                // Re-placing the car restarts the blend: timeScale returns to 1.0, elapsedTime to
                // zero and needsRefresh to false, so the next sync rebuilds attachedPart if the
                // wrapped car is finished.
                body.placeCar(command.getConfig(), command.getPosition());
                this.resetBlend(false);
                break;
            case MOVE_FORWARD:
                body.launch();
                break;
            case UPDATE_BEHAVIOR_RPM:
                body.resetAll();
                break;
            case UPDATE_BEHAVIOR_TIRES_HEAT:
                body.repair();
                break;
            case MOVE_BACKWARD:
                body.resetTrack();
                break;
            case TRANSLATE:
                // TRANSLATE stores the force in the command's position slot, and this case reads
                // it back from there.
                body.applyForce(command.getPosition());
                break;
            case SET_CURRENT_GEAR:
                // Whole numbers travel as floats: gear 3 is stored as 3.0 and cast back to 3 here.
                body.setGear((int)command.getValue());
                break;
            case SET_DRIVE:
                body.setDriveType(command.getKind());
                break;
            case SET_TRANSMISSON_MODE:
                // Same ordinal rule as CHANGE_ENGINE_STATE, here indexing
                // Gearbox.ShiftMode.values().
                body.setDriveMode(Gearbox.ShiftMode.values()[(int)command.getValue()]);
                break;
            case SET_ODOMETER:
                body.setRpmLimit((int)command.getValue());
                break;
            case STOP:
                body.stop();
                break;
            case CALC_MIN_Y:
                body.reset();
                break;
            case SET_FRONT_WHEEL_TEMPERATURE:
                body.setSteering(command.getValue());
                break;
            case ACCELERATE:
                body.setThrottle(command.getValue());
                break;
            default:
                break;
        }

    }

    // Copies the source car's state into the snapshot, blending vectors and values toward the new ones.
    private void syncSnapshot(CarState state) {
        // This flag is read first, so a change reported by the source reaches the snapshot's
        // attachedPart before the code decides whether to rebuild it.
        boolean changed = state.getSnapshot().consumeChanged();
        if (changed) {
            this.snapshot.attachedPart.markChanged();
        }

        // Trace: on the first sync needsRefresh is false; if the car is finished and nothing
        // changed, attachedPart is rebuilt. If isFinished then holds, needsRefresh becomes true
        // and later syncs skip the rebuild until changed is true, which also sets needsRefresh
        // back to false.
        if (!this.needsRefresh || changed) {
            if (this.vehicle.isFinished()) {
                // The part is taken through the source's proto form and back; isFinished then
                // reads this part's position heading.
                this.snapshot.attachedPart = CarData.fromProto(state.getSnapshot().toProto());
                this.needsRefresh = this.isFinished() && !changed;
            }
        }

        // Scalars and flags are assigned as they are. Vectors go through blendVector, and a few
        // numbers through blendFloat, blendDouble or blendInt, so only those fields pass through
        // the interpolation helpers.
        this.snapshot.timestamp = state.getCarId();
        this.blendVector(this.snapshot.position, state.getAcceleration());
        this.snapshot.rotation = state.getSteeringAngle();
        this.blendVector(this.snapshot.velocity, state.getGravity());
        this.snapshot.angularSpeed = state.getPitch();
        this.snapshot.drag = state.getGripRight();
        this.blendVector(this.snapshot.gravityDirection, state.getCenterOfMass());
        this.snapshot.angle = state.getRideHeight();
        this.blendVector(this.snapshot.forceVector, state.getRearAxle());
        this.snapshot.steering = state.getClutchPosition();
        this.blendVector(this.snapshot.linearVelocity, state.getHeadPosition());
        this.blendVector(this.snapshot.linearAcceleration, state.getCenter());
        this.blendVector(this.snapshot.suspension, state.getFrontAxle());
        this.snapshot.friction = state.getRpm();
        this.snapshot.density = state.getDragCoefficient();
        this.snapshot.restitution = state.getFuel();
        this.blendVector(this.snapshot.bodyOffset, state.getContactPoint());
        this.blendVector(this.snapshot.steerOffset, state.getForward());
        this.blendVector(this.snapshot.centerOfMass, state.getTarget());
        this.snapshot.wheelBase = state.getTorque();
        this.snapshot.trackWidth = state.getAltitude();
        this.snapshot.tireGrip = state.getCooldown();
        this.blendVector(this.snapshot.frontAxle, state.getVelocity());
        this.blendVector(this.snapshot.rearAxle, state.getLocalVelocity());
        this.blendVector(this.snapshot.wheelPosition, state.getNormal());
        this.snapshot.mass = state.getBrakeForce();
        this.snapshot.wheelRadius = state.getHeat();
        this.snapshot.engineTorque = state.getSlip();
        this.blendVector(this.snapshot.rearOffset, state.getBodyOffset());
        this.blendVector(this.snapshot.exhaustOffset, state.getSize());
        this.snapshot.dampingRate = state.getSteerAssist();
        this.snapshot.springRate = state.getRearLoad();
        this.snapshot.maxSpeed = state.getEngineTemp();
        this.snapshot.acceleration = state.getWheelGrip();
        this.snapshot.heading = state.getOversteer();
        this.blendVector(this.snapshot.doorOffset, state.getExitPoint());
        this.blendVector(this.snapshot.mirrorOffset, state.getImpulse());
        this.snapshot.rollAngle = state.getBoostLevel();
        this.snapshot.pitchAngle = state.getVolume();
        this.snapshot.yawRate = state.getWheelSpeed();
        this.snapshot.lateralSpeed = state.getBrakeBias();
        this.snapshot.longSpeed = state.getDownforce();
        this.blendVector(this.snapshot.cameraOffset, state.getPivot());
        this.blendVector(this.snapshot.lightOffset, state.getAnchor());
        this.snapshot.gearRatio = state.getYaw();
        this.snapshot.steerAngle = state.getDamage();
        this.blendVector(this.snapshot.wheelSpin, state.getForce());
        this.snapshot.throttle = state.getRollAngle();
        this.blendVector(this.snapshot.antennaOffset, state.getDirection());
        this.snapshot.brakeForce = state.getThrottleInput();
        this.blendVector(this.snapshot.trailerOffset, state.getAttachPoint());
        // Each of these fields takes the helper's result, computed from the snapshot's previous
        // value and the source value with the current timeScale and blendRate.
        this.snapshot.verticalSpeed = this.blendFloat(this.snapshot.verticalSpeed, state.getLoad());
        this.snapshot.downforce = this.blendFloat(this.snapshot.downforce, state.getLateralG());
        this.snapshot.batteryCharge = this.blendDouble(this.snapshot.batteryCharge, state.getOdometer());
        this.snapshot.clutch = this.blendFloat(this.snapshot.clutch, state.getMaxSpeed());
        this.snapshot.engineLoad = this.blendFloat(this.snapshot.engineLoad, state.getRpmLimit());
        this.snapshot.fuelUse = state.getTime();
        this.snapshot.isLocked2 = state.isSubmerged();
        this.snapshot.hasRoof = state.isStalled();
        this.snapshot.hasDoors = state.isReady();
        this.snapshot.hasWipers = state.isGrounded();
        this.snapshot.hasLamps = state.isPitLane();
        this.snapshot.isAutomatic = state.isAirborne();
        this.snapshot.hasSunroof = state.isNitroActive();
        this.snapshot.isActive = state.isEnabled();
        this.snapshot.hasRadio = state.isDrifting();
        this.snapshot.hasGps = state.isLeftHand();
        this.snapshot.isVisible = state.isRetired();
        this.snapshot.hasCamera = state.isShifting();
        this.snapshot.hasAirbag = state.isOnFire();
        this.snapshot.frozen = state.isInPit();
        this.snapshot.hasBrake = state.isBraking();
        this.snapshot.hasTurbo = state.isCollided();
        this.snapshot.hasHorn = state.isHonking();
        this.snapshot.hasLights = state.isRecovering();
        this.snapshot.hasSpoiler = state.isAutoShift();
        this.snapshot.gearIndex = state.getGear();
        this.snapshot.isDamaged = state.isLocked();
        this.snapshot.isLocked = state.isSkidding();
        this.snapshot.hasNitro = state.isSmoking();
        this.snapshot.isBoosted = state.isHandbrakeOn();
        // Integer fields use blendInt, which passes the same scale and rate.
        this.snapshot.engineRpm = this.blendInt(this.snapshot.engineRpm, state.getEngineRpm());
        this.snapshot.doorCount = this.blendInt(this.snapshot.doorCount, state.getLap());
        this.snapshot.colorIndex = this.blendInt(this.snapshot.colorIndex, state.getGearCount());
        this.snapshot.fuelLevel = this.blendFloat(this.snapshot.fuelLevel, state.getAngularVelocity());
        this.snapshot.tireWear = this.blendFloat(this.snapshot.tireWear, state.getWaterTemp());
        this.snapshot.oilLevel = this.blendFloat(this.snapshot.oilLevel, state.getBoostPressure());
        this.snapshot.speed = this.blendFloat(this.snapshot.speed, state.getWeight());
        this.snapshot.turnRate = this.blendFloat(this.snapshot.turnRate, state.getThrottle());
        this.snapshot.coolantTemp = this.blendFloat(this.snapshot.coolantTemp, state.getInertia());
        this.snapshot.oilTemp = this.blendFloat(this.snapshot.oilTemp, state.getFrontLoad());
        this.snapshot.isAirborne = state.isBoosted();
        this.snapshot.hasTrailer = state.isSpinning();
        this.snapshot.isOnFire = state.isReversing();
        this.snapshot.isRaceCar = state.isSoundOn();
        this.snapshot.odometer = state.getMass();
        this.snapshot.hasAlarm = state.isSliding();
        this.snapshot.exhaustFlow = state.getMaxBoost();
        this.snapshot.isPainted = state.isCrashed();
        this.snapshot.nitroLevel = state.getEnergy();
        this.snapshot.isReversing = state.isOnTrack();
        this.snapshot.appearance = state.getPaint();
        this.snapshot.flipped = state.isFlipped();
        // Effect positions are shifted by how far the blended head position lags behind the real one.
        this.originOffset.x = state.getHeadPosition().x - this.snapshot.linearVelocity.x;
        this.originOffset.y = state.getHeadPosition().y - this.snapshot.linearVelocity.y;

        // Each listed effect must be a CarEffectData; the casts below throw on any other
        // ObjectInfo.
        Iterator effectIterator = state.getEffects().iterator();
        while(effectIterator.hasNext()) {
            ObjectInfo info = (ObjectInfo)effectIterator.next();
            // Entries are keyed by effect id in the snapshot's IntMap. The first time an id
            // appears, its entry is seeded from the source effect's copy(); later passes reuse the
            // entry and overwrite its fields.
            CarEffectData effect = this.snapshot.sensors.get(info.getId());
            if (effect == null) {
                effect = ((CarEffectData)info).copy();
                this.snapshot.sensors.put(effect.getId(), effect);
            }

            effect.position.set(((CarEffectData)info).position);
            // Example: a head x of 10.0 with a blended x of 9.4 gives an offset of 0.6, so an
            // effect at x 20.0 is stored at 19.4.
            effect.position.sub(this.originOffset);
            effect.density = info.getDensity();
            // Clearing active marks this entry as seen in this pass. Example: entries 3 and 7
            // remain from the last pass and the source now lists only 7; entry 7 is cleared here
            // and set back to true by the sweep, while entry 3 is still true and is removed.
            effect.active = false;
            effect.spawnLayer = info.getSpawnLayer();
            effect.rotation = info.getRotation();
            effect.damping = info.getDamping();
            effect.priority = info.getPriority();
            effect.speed = info.getSpeed();
            effect.lifetime = info.getLifetime();
            effect.time = info.getTime();
            effect.brightness = info.getBrightness();
            effect.type = info.getType();
        }

        // Entries whose isActive() reports true were not refreshed in this pass and are removed
        // through the IntMap iterator, the removal form IntMap's iterator supports; the rest are
        // marked active again for the next pass.
        Iterator<IntMap.Entry<CarEffectData>> entryIterator = this.snapshot.sensors.iterator();

        while(entryIterator.hasNext()) {
            CarEffectData entryEffect = entryIterator.next().value;
            if (entryEffect.isActive()) {
                entryIterator.remove();
            } else {
                entryEffect.active = true;
            }
        }

    }

    /**
     * Drains the queue on the calling thread and posts each event synchronously with now(), so
     * listeners on localBus run before this method returns. An event offered during the drain is
     * posted in the same call.
     */
    private void postPendingEvents() {
        while(this.pendingEvents.peek() != null) {
            WorldEvent event = this.pendingEvents.poll();
            this.localBus.post(event).now();
        }

    }

    /**
     * All four blend helpers pass the shared timeScale and blendRate to CarObject's interpolation;
     * blendInt also passes a trailing 0.
     */
    private double blendDouble(double from, double to) {
        return super.interpolateDouble(from, to, this.timeScale, this.blendRate);
    }

    private float blendFloat(float from, float to) {
        return super.interpolateFloat(from, to, this.timeScale, this.blendRate);
    }

    private int blendInt(int from, int to) {
        return super.interpolateInt(from, to, this.timeScale, this.blendRate, 0);
    }

    private Vector2 blendVector(Vector2 from, Vector2 to) {
        return super.interpolateVector(from, to, this.timeScale, this.blendRate);
    }

    // Queued commands are only applied once the car is ready.
    private void applyPendingCommands() {
        // Readiness is checked once, and then every queued command, including any added during the
        // drain, is applied in FIFO order.
        if (this.isFinished()) {
            while(this.pendingCommands.peek() != null) {
                this.applyCommand(this.pendingCommands.poll());
            }
        }

    }

    @Override
    public void commit() {
        // Commands run first, so anything queued since the last update reaches the wrapped car
        // before it commits.
        this.applyPendingCommands();
        if (this.vehicle != null) {
            this.vehicle.commit();
        }
    }

    /**
     * Restarts the one-second warm-up: timeScale goes back to 1.0 and the clock to zero, and
     * needsRefresh is set from the caller (false after UPDATE_CONFIG).
     */
    private void resetBlend(boolean refresh) {
        this.needsRefresh = refresh;
        this.timeScale = 1.0F;
        this.elapsedTime = 0.0F;
    }

    @Override
    void initialize() {
        // Only the snapshot's parts list is cleared here; the other snapshot fields keep their
        // last values until the next sync.
        this.snapshot.parts.clear();
        if (this.vehicle != null) {
            this.vehicle.initialize();
        }

    }

    @Override
    public CarObject copyObject() {
        // Hands out the wrapped car when there is one; with none, including after dispose, the
        // controller returns itself.
        return this.vehicle == null ? this : this.vehicle;
    }

    @Override
    public CarControl getBody() {
        // Callers get the queuing facade, so their control calls pass through pendingCommands.
        return this.controls;
    }

    @Override
    public CarState getDefinition() {
        // Readers get the blended snapshot, not the wrapped car's own state object.
        return this.snapshot;
    }

    @Override
    public void dispose() {
        // super.dispose runs on every call; only the first call, guarded by disposed, does the
        // rest of the teardown.
        super.dispose();
        if (!this.disposed) {
            this.disposed = true;
            if (this.eventBus != null) {
                this.eventBus.unsubscribe(this);
            }

            // Queued events are discarded.
            this.pendingEvents.clear();
            if (this.vehicle != null) {
                // Passes the wrapped car's id to world.setCurrentTime before the reference is
                // cleared.
                this.world.setCurrentTime(this.vehicle.getId());
            }
            // From here on, copyObject returns the controller itself, the CommandSender read
            // methods return null and the direct forwards do nothing.
            this.vehicle = null;
            this.eventBus = null;
            this.localBus = null;
        }
    }

    @Handler
    public void handleWorldEvent(CarEvent event) {
        // Only events whose id equals this controller's id are queued; they are posted on localBus
        // later from update, not inside this handler.
        if (event.getId() == this.id) {
            this.pendingEvents.offer(event);
        }

    }

    @Override
    public boolean isActive() {
        return this.vehicle.isActive();
    }

    @Override
    public boolean isFinished() {
        // Ready means three things: the wrapped car reports finished, the snapshot has an
        // attachedPart, and that part's position heading is above zero. Example: a heading of 0.0
        // on a finished car keeps commands queued, and once a sync brings a positive heading they
        // are applied.
        return this.vehicle.isFinished() && this.snapshot.attachedPart != null && this.snapshot.attachedPart.getPosition().heading > 0.0F;
    }

    @Override
    public void update(float delta) {
        // Example: deltas of 0.6 and then 0.6 give 1.2 on the second call, so that call already
        // blends with smoothingFactor. The switch holds until resetBlend restarts the clock.
        this.elapsedTime += delta;
        if (this.elapsedTime > 1.0F) {
            this.timeScale = this.smoothingFactor;
        }

        // The order matters: sync the snapshot, gather the wrapped car's listed events, initialize
        // the wrapped car, post all queued events, then apply commands, so the readiness check
        // uses the attachedPart just synced.
        this.syncSnapshot(this.vehicle.getDefinition());
        // Events listed in the wrapped car's state join the queue behind any bus events already
        // waiting, and are gathered before the car is initialized.
        Iterator iterator = this.vehicle.getDefinition().getCars().iterator();

        while(iterator.hasNext()) {
            WorldEvent event = (WorldEvent)iterator.next();
            this.pendingEvents.offer(event);
        }

        // The wrapped car is initialized on every update, not only through this controller's
        // initialize.
        this.vehicle.initialize();
        this.postPendingEvents();
        this.applyPendingCommands();
    }

    /**
     * Control facade: most setters turn their arguments into a WorldCarControl, queue it on the
     * owner and try to drain at once, so a call made before the car is ready takes effect on a
     * later update or commit. The getters and a few forwarding calls skip the queue and reach the
     * wrapped car directly, doing nothing or returning null once it is gone.
     */
    public static class CommandSender implements CarControl {
        private RemoteVehicleController owner;

        CommandSender(RemoteVehicleController owner) {
            this.owner = owner;
        }

        @Override
        public void setAutoShift(boolean active) {
            // setValueFromBoolean stores the flag that applyCommand reads back with isPositive.
            // The new command sits behind any that are still waiting, so the drain keeps call
            // order.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_HEATTED).setValueFromBoolean(active));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setDriveType(DriveType kind) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_DRIVE).setValueFromEnum(kind));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setLights(boolean active) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.LOCK_DESTROY_TIRES).setValueFromBoolean(active));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setRearDrive(boolean active) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_REAR_WHEEL_TEMPERATURE_LOCKED).setValueFromBoolean(active));
            this.owner.applyPendingCommands();
        }

        @Override
        public void resetAll() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.UPDATE_BEHAVIOR_RPM));
            this.owner.applyPendingCommands();
        }

        @Override
        public void applyImpulses(Array<Vector2> forces, boolean grounded) {
            // The points and the grounded flag share one command.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.UPDATE_BORDER).setPoints(forces).setEnabled(grounded));
            this.owner.applyPendingCommands();
        }

        @Override
        public TelemetryRegistry getTelemetry() {
            // Read-only calls skip the queue and ask the wrapped car directly, returning null once
            // it has been released.
            return this.owner.vehicle != null ? this.owner.vehicle.getBody().getTelemetry() : null;
        }

        @Override
        public void launch() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.MOVE_FORWARD));
            this.owner.applyPendingCommands();
        }

        @Override
        public void repair() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.UPDATE_BEHAVIOR_TIRES_HEAT));
            this.owner.applyPendingCommands();
        }

        @Override
        public void unstick() {
            if (this.owner.vehicle != null) {
                // unstick is forwarded at once, whether or not the car is ready.
                this.owner.vehicle.getBody().unstick();
            }

        }

        @Override
        public void setTurbo(boolean active) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_HAND_BRAKING).setValueFromBoolean(active));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setInputRecording(InputRecording profile) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_BEHAVIOR).setSettings(profile));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setEngineOn(boolean active) {
            // Encoded as 1.0 or 0.0 rather than through setValueFromBoolean; applyCommand reads it
            // with isPositive like the other flags.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_CRUISE_CONTROL).setValue(active ? 1.0F : 0.0F));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setRacePhase(ClutchMode state) {
            // Stored through setValueFromEnum and read back as an index into ClutchMode.values().
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.CHANGE_ENGINE_STATE).setValueFromEnum(state));
            this.owner.applyPendingCommands();
        }

        @Override
        public void reset() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.CALC_MIN_Y));
            this.owner.applyPendingCommands();
        }

        @Override
        public void shiftDown() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SHIFT_DOWN));
            this.owner.applyPendingCommands();
        }

        @Override
        public void shiftUp() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SHIFT_UP));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setClutch(boolean engaged) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_CLUTCH).setValueFromBoolean(engaged));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setThrottle(float power) {
            // Throttle goes through the queue, so a throttle value set before readiness is applied
            // in order with the other commands.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.ACCELERATE).setValue(power));
            this.owner.applyPendingCommands();
        }

        @Override
        public void releaseGas() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_NEUTRAL));
            this.owner.applyPendingCommands();
        }

        @Override
        public void releaseBrake() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.START_ENGINE));
            this.owner.applyPendingCommands();
        }

        @Override
        public void resetSteering() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.STOP_ENGINE));
            this.owner.applyPendingCommands();
        }

        @Override
        public void placeCar(CarConfig config, Vector3 position) {
            // Both branches queue the same kind. A non-null position is copied with cpy(), so
            // later changes to the caller's vector do not reach the queued command.
            if (position == null) {
                this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.UPDATE_CONFIG).setConfig(config).setPosition(null));
                this.owner.applyPendingCommands();
            } else {
                this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.UPDATE_CONFIG).setConfig(config).setPosition(position.cpy()));
                this.owner.applyPendingCommands();
            }

        }

        @Override
        public void setBoost(float boost) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_REAR_WHEEL_TEMPERATURE).setValue(boost));
            this.owner.applyPendingCommands();
        }

        @Override
        public void clearFaults() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.CREATE_RECORDER));
            this.owner.applyPendingCommands();
        }

        @Override
        public void resetTrack() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.MOVE_BACKWARD));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setBrake(float power) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.BRAKE).setValue(power));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setGear(int index) {
            // The int widens to float and applyCommand casts it back; for example, 4 becomes 4.0
            // and then 4.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_CURRENT_GEAR).setValue(index));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setDriveMode(Gearbox.ShiftMode mode) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_TRANSMISSON_MODE).setValueFromEnum(mode));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setSteering(float lockPercent) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_FRONT_WHEEL_TEMPERATURE).setValue(lockPercent));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setHeadlights(boolean active) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.LOCK_TIRES_TEMP).setValueFromBoolean(active));
            this.owner.applyPendingCommands();
        }

        @Override
        public void stop() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.STOP));
            this.owner.applyPendingCommands();
        }

        @Override
        public InputRecording getInputRecording() {
            return this.owner.vehicle != null ? this.owner.vehicle.getBody().getInputRecording() : null;
        }

        @Override
        public void applyForce(Vector3 force) {
            // The force is copied with cpy() and carried in the command's position slot.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.TRANSLATE).setPosition(force.cpy()));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setRpmLimit(int value) {
            // The limit travels as a float; for example, 7000 becomes 7000.0 and is cast back to
            // 7000 in applyCommand.
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_ODOMETER).setValue(value));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setFrontDrive(boolean active) {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.SET_FRONT_WHEEL_TEMPERATURE_LOCKED).setValueFromBoolean(active));
            this.owner.applyPendingCommands();
        }

        @Override
        public void stopWipers() {
            this.owner.pendingCommands.offer(WorldCarControl.withType(CommandMessage.CommandKind.POST_STARTED_EVENT));
            this.owner.applyPendingCommands();
        }

        @Override
        public void setHazards(boolean active) {
            // Hazards go directly to the wrapped car rather than through START_BEHAVIOR_UPDATE, so
            // they take effect even before the car is ready.
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().setHazards(active);
            }

        }

        @Override
        public void honk() {
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().honk();
            }

        }

        // The body and direction setters have no command: like honk they go straight to the
        // wrapped car.
        @Override
        public void setKinematic(boolean kinematic) {
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().setKinematic(kinematic);
            }
        }

        @Override
        public void setAwake(boolean awake) {
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().setAwake(awake);
            }
        }

        @Override
        public void clearForces() {
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().clearForces();
            }
        }

        @Override
        public void setDamping(float damping) {
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().setDamping(damping);
            }
        }

        @Override
        public void setForward(boolean forward) {
            if (this.owner.vehicle != null) {
                this.owner.vehicle.getBody().setForward(forward);
            }
        }
    }
}

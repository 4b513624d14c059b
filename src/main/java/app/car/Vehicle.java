/*
 * Assembles a vehicle from separate physics parts (a chassis, two wheels, two axles, two
 * suspension rigs, a drivetrain, steering and a wheelie frame) and keeps them in step. init
 * creates the parts. applyAll destroys their bodies, resetWith and resetAt rebuild them from a
 * CarConfig, and placeAt moves every part by the same offset. Each updatePhysics step advances the
 * parts and the speed sample; while recording, it also emits SYNC inputs and plays back a loaded
 * replay. setReplay and startRecording decide whether the car plays back a copied InputRecording
 * or writes a new one. saveState and loadState copy live and static values into a CarState, and
 * loadState attaches carData once after each rebuild.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.IntMap;

import app.core.listeners.ListenerList;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.messages.CarProto;
import app.car.tuning.CarConfig;
import app.effects2.CarEffectData;
import app.effects2.EffectsManager;
import app.race.telemetry.TelemetryRegistry;
import app.race.telemetry.TelemetrySource;
import app.race.telemetry.samples.TelemetrySample;
import app.schedule.UpgradeTable;
import app.vehicle.state.CarState;
import app.vehicle.wheel2.CarBody;
import app.vehicle.wheel2.Part;
import app.vehicle.wheel2.CarPhysics;
import app.vehicle.wheel2.Drivable;
import app.vehicle.wheel2.FrontAxle;
import app.vehicle.wheel2.EngineDrivetrain;
import app.vehicle.wheel2.FrontWheel;
import app.vehicle.wheel2.AbstractAxle;
import app.vehicle.wheel2.RearWheel;
import app.vehicle.wheel2.RopePhysics;
import app.vehicle.wheel2.SteeredWheel;
import app.vehicle.wheel2.SuspensionRig;
import app.vehicle.wheel2.Wheel;
import app.vehicle.wheel2.AbstractWheel;
import app.vehicle.wheel2.RearAxle;
import app.vehicle.wheel2.WheelPhysics;
import app.vehicle.wheel2.WheelieBike;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import events.CarEvent;
import i.b.d.i0.input.InputAction;
import i.b.d.i0.input.InputEvent;
import i.b.d.i0.input.InputRecording;

import java.util.Iterator;
import java.util.List;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

/**
 * Subclasses supply getId, which tags the CarEvents posted here, the telemetry registry and each
 * CarState timestamp.
 */
public abstract class Vehicle extends ListenerList implements Vehicle2 {

	public abstract long getId();

	/** Provides the physics world this vehicle lives in. */
	private GameObject context = null;
	/** Event bus this vehicle is subscribed to. */
	private MBassador<WorldEvent> eventBus;
	/** Whether the vehicle was created flipped. */
	private final boolean flippedInit;
	/**
	 * Set from preset.peakPower() on every reset.
	 */
	private float steerAngle;
	/**
	 * Stays null until the first resetWith or resetAt completes; isReady, isLaunchControlEnabled
	 * and the drive-traction handler all check it.
	 */
	private CarConfig setup;
	/**
	 * Read only by init, which passes it to the chassis as dynamic mass, so setAutomatic has
	 * effect only if called before init.
	 */
	private boolean automatic;
	private boolean reverse;
	/**
	 * throttleInput, timeStep and slipValue are scratch values of replayTo: the speed correction,
	 * the time since the last drained batch and the position gap.
	 */
	private float throttleInput;
	private float timeStep;
	private float slipValue;
	/**
	 * Accumulates step time between the SYNC inputs that updatePhysics emits while syncing.
	 */
	private float syncTimer;
	private CarPhysics chassis = null;
	private AbstractWheel frontWheel = null;
	private AbstractWheel rearWheel = null;
	private AbstractAxle frontAxle = null;
	private AbstractAxle rearAxle = null;
	private SuspensionRig frontRig = null;
	private SuspensionRig rearRig = null;
	private EngineDrivetrain drivetrain = null;
	private WheelPhysics steering = null;
	private WheelieBike wheelieBike = null;
	/**
	 * Incremented by countShifts once per more-than-one-unit horizontal move made while a wheel
	 * touches ground.
	 */
	private int shiftCount = 0;
	/**
	 * Reference x for countShifts; every reset also moves it to the chassis's current x.
	 */
	private float lastPositionX = 0;
	private EffectsManager effectsManager = null;
	/**
	 * averageSpeedX holds the last sampled x velocity, averageSpeed the rate of change between
	 * samples (returned by getSpeed), and speedSampleTime the time since the last sample.
	 */
	private double averageSpeedX = 0.0;
	private double averageSpeed = 0.0;
	private double speedSampleTime = 0.0;
	/**
	 * Written by updateStall and reported by isMoving.
	 */
	private boolean stalled = false;
	private double speedKmh = 0.0;
	private boolean recording = false;
	private boolean syncing = false;
	/**
	 * recordTime advances in updatePhysics; lastRecordTime marks where replayTo last drained
	 * events.
	 */
	private double recordTime = 0.0;
	private double lastRecordTime = 0.0;
	private long frameCount = 0L;
	/**
	 * Either replay or replayOutput is in use: startRecording creates replayOutput only when
	 * replay is null.
	 */
	private InputRecording replay = null;
	private InputRecording replayOutput = null;
	private TelemetryRegistry telemetry = null;
	/**
	 * True from applyAll until the rebuild in resetWith or resetAt finishes; isReady is false and
	 * isDisposed true during that window.
	 */
	private boolean updatingCollisions = false;
	/**
	 * Cleared by clearRecording (run at the end of applyCarData) and set by loadState once it has
	 * attached carData.
	 */
	private boolean staticDataSent = false;
	private CarData carData = new CarData();
	/**
	 * Written by setDataSent and reported by isShifting; it is separate from flippedInit, which
	 * isFlipped returns.
	 */
	private boolean flipped = false;
	private Vector2 positionVector = new Vector2();
	/**
	 * Scratch vector shared by placeAt and steerTo so they do not allocate on each call.
	 */
	private Vector2 tempVector = new Vector2();

	/**
	 * All parts stay null here; init must run before any method that reads them, and release
	 * undoes the subscription made below.
	 */
	protected Vehicle(GameObject context, MBassador<WorldEvent> eventBus, boolean flipped) {
		this.context = context;
		this.eventBus = eventBus;
		this.flippedInit = flipped;
		eventBus.subscribe(this);
	}

	/** Leaves the event bus the constructor subscribed to. */
	public void release() {
		eventBus.unsubscribe(this);
	}

	/**
	 * Empty hook; nothing here depends on it.
	 */
	public void onStart() {

	}

	public World getWorld() {
		return context.getWorld();
	}

	/** Applies a recorded input action to the controls. */
	private void handleInput(InputAction action) {
		// SYNC and any other action fall through to default and change no control; replayTo
		// handles SYNC itself.
		switch (action) {
		case GAS_DOWN: setThrottle(1f); break;
		case GAS_UP: setThrottle(0f); break;
		case BRAKE_DOWN: setBrake(1f); break;
		case BRAKE_UP: setBrake(0f); break;
		case CLUTCH_DOWN: setClutch(true); break;
		case CLUTCH_UP: setClutch(false); break;
		case SHIFT_DOWN: shiftDown(); break;
		case SHIFT_UP: shiftUp(); break;
		default:
			break;
		}
	}

	/**
	 * A null input yields a new zero vector, so the callers' set() calls never receive null; a
	 * non-null vector is returned as the same instance.
	 */
	private Vector2 orZero(Vector2 v) {
		return v == null ? Vector2.Zero.cpy() : v;
	}

	/**
	 * Copies part settings into carData. The CarData fields are filled by position rather than by
	 * matching names, so anyone reading CarData must follow this mapping. It ends with
	 * clearRecording so that the next loadState sends the refreshed data.
	 */
	private void applyCarData() {
		carData.getPosition().heading = chassis.getWidth();
		carData.getPosition().center.set(positionVector);
		carData.getEngine().inertia = frontWheel.getShapeRadius();
		carData.getEngine().efficiency = frontWheel.getRollingDrag();
		carData.getEngine().cylinders = frontWheel.getSurfaceSubtype();
		carData.getEngine().volume = frontWheel.getSlipRatio();
		carData.getEngine().power = frontWheel.getAngularDamping();
		carData.getEngine().boostLimit = frontWheel.getSpringStiffness();
		carData.getEngine().torque = frontWheel.getRadius();
		carData.getEngine().turbocharged = frontWheel.isTouchingGround();
		carData.getEngine().redline = frontWheel.getDrag();
		carData.getEngine().idle = frontWheel.getCorneringStiffness();
		carData.getRearEngine().inertia = rearWheel.getShapeRadius();
		carData.getRearEngine().efficiency = rearWheel.getRollingDrag();
		carData.getRearEngine().cylinders = rearWheel.getSurfaceSubtype();
		carData.getRearEngine().volume = rearWheel.getSlipRatio();
		carData.getRearEngine().power = rearWheel.getAngularDamping();
		carData.getRearEngine().boostLimit = rearWheel.getSpringStiffness();
		carData.getRearEngine().torque = rearWheel.getRadius();
		carData.getRearEngine().turbocharged = rearWheel.isTouchingGround();
		carData.getRearEngine().redline = rearWheel.getDrag();
		carData.getRearEngine().idle = rearWheel.getCorneringStiffness();
		carData.getChassis().width = frontRig.getBodyHalfWidth();
		carData.getChassis().height = frontRig.getBodyHalfHeight();
		carData.getChassis().mass = frontRig.getAxleHalfWidth();
		carData.getChassis().length = frontRig.getArmLength();
		carData.getChassis().wheelbase = frontRig.getWheelRadius();
		carData.getRearChassis().width = rearRig.getBodyHalfWidth();
		carData.getRearChassis().height = rearRig.getBodyHalfHeight();
		carData.getRearChassis().mass = rearRig.getAxleHalfWidth();
		carData.getRearChassis().length = rearRig.getArmLength();
		carData.getRearChassis().wheelbase = rearRig.getWheelRadius();
		carData.getGearbox().ratio = frontAxle.getRadius();
		carData.getGearbox().shiftTime = frontAxle.getMaxForce();
		carData.getGearbox().kind = frontAxle.getWheelType();
		carData.getGearbox().shiftMode = frontAxle.getAnchorSide();
		carData.getReverseGearbox().ratio = rearAxle.getRadius();
		carData.getReverseGearbox().shiftTime = rearAxle.getMaxForce();
		carData.getReverseGearbox().kind = rearAxle.getWheelType();
		carData.getReverseGearbox().shiftMode = rearAxle.getAnchorSide();
		// The three booleans are each boost component's getMaxPsi() > 0; for example, a max of 0
		// gives false while the raw max is still stored in turbo, boost or nitro.
		carData.getControls().autoShift = drivetrain.getController().getMaxPsi() > 0;
		carData.getControls().stability = drivetrain.getInstance().getMaxPsi() > 0;
		carData.getControls().traction = drivetrain.getRevLimiter().getMaxPsi() > 0;
		carData.getControls().clutch = drivetrain.getFuel();
		carData.getControls().steer = drivetrain.getWeight();
		carData.getControls().turbo = drivetrain.getController().getMaxPsi();
		carData.getControls().boost = drivetrain.getInstance().getMaxPsi();
		carData.getControls().nitro = drivetrain.getRevLimiter().getMaxPsi();
		carData.getControls().mode = drivetrain.getSlot();
		carData.getControls().yaw = drivetrain.getEngineGearRatio();
		carData.getControls().pitch = drivetrain.getExhaustTemp().getMaxTemp();
		carData.getControls().roll = drivetrain.getGearbox().getMaxGear();
		carData.getControls().lights = drivetrain.getFrontLockMode();
		carData.getControls().handbrake = drivetrain.getRearLockMode();
		carData.getControls().gear = drivetrain.getLives();
		carData.getControls().brake = drivetrain.getSpeed();
		carData.getControls().throttle = drivetrain.getGear();
		carData.getSuspension().frontTravel = wheelieBike.getWheelRadius();
		carData.getSuspension().rearTravel = wheelieBike.getBarLength();
		carData.getSuspension().active = wheelieBike.isBarEnabled();
		clearRecording();
	}

	/**
	 * Samples only after at least 0.1 s has accumulated. Example: previous sample 10.00, current x
	 * velocity 12.344 and 0.12 s elapsed give a rate of 2.344 / 0.12 = 19.533, stored as 19.53,
	 * while the new sample is stored as 12.34. The rate uses the unrounded current speed minus the
	 * rounded previous one.
	 */
	private void updateSpeedSample(float delta) {
		speedSampleTime += (double)delta;
		if (speedSampleTime >= 0.1f) {
			double speed = (double)chassis.getLinearVelocity().x;
			double acceleration = (speed - averageSpeedX) / speedSampleTime;
			averageSpeedX = Math.round(speed * 100.0) / 100.0;
			averageSpeed = Math.round(acceleration * 100.0) / 100.0;
			speedSampleTime = 0.0;
		}
	}

	/**
	 * Returns frontAxle, while getBody returns rearAxle.
	 */
	@Override
	public Part getCarPart() {
		return frontAxle;
	}

	/**
	 * Rebuilds the car from a new preset in place: transforms are saved before applyAll and
	 * restored after the builds, so the parts keep their pose. Unlike resetAt, it neither
	 * recomputes wheel torques nor moves the car, and it announces the change on the event bus.
	 */
	public void resetWith(CarConfig preset) {
		chassis.saveState();
		frontWheel.saveTransform();
		rearWheel.saveTransform();
		frontAxle.saveTransform();
		rearAxle.saveTransform();
		frontRig.saveTransforms();
		rearRig.saveTransforms();
		steering.saveTransform();
		wheelieBike.saveTransforms();
		applyAll();
		chassis.build(preset);
		frontWheel.configure(preset);
		rearWheel.configure(preset);
		frontAxle.build(preset);
		rearAxle.build(preset);
		frontRig.createBodies(preset);
		rearRig.createBodies(preset);
		drivetrain.setConfig(preset);
		steering.build(preset);
		wheelieBike.buildFrame(preset);
		// Ends the rebuild window that applyAll opened; isReady turns true once setup is assigned
		// just below.
		updatingCollisions = false;
		chassis.restoreState();
		frontWheel.restoreTransform();
		rearWheel.restoreTransform();
		frontAxle.restoreTransform();
		rearAxle.restoreTransform();
		frontRig.restoreTransforms();
		rearRig.restoreTransforms();
		steering.restoreTransform();
		wheelieBike.restoreTransforms();
		steerAngle = preset.peakPower();
		setup = preset;
		// Resets countShifts' reference so the rebuild itself is not counted as travel.
		lastPositionX = this.getChassis().getPosition().x;
		positionVector.set(preset.massCenter.getVector());
		this.applyCarData();
		// Posted after applyCarData, so handlers of CAR_STATIC_DATA_UPDATED see the new carData.
		this.getEventBus().post(new CarEvent(CarProto.PartMessage.EventType.CAR_STATIC_DATA_UPDATED, this.getId()));
	}

	@Override
	public double getSpeedKmh() {
		return speedKmh;
	}

	/** Ready once resetWith or resetAt has built every part and no rebuild is running. */
	@Override
	public boolean isReady() {
		// Example: during applyAll in a second reset, setup is still the old preset but
		// updatingCollisions is true, so the result is false.
		return setup != null && !updatingCollisions;
	}

	/** Both wheels touch the ground. */
	@Override
	public boolean isOnRoad() {
		return getFrontWheel().isTouchingGround() && getRearWheel().isTouchingGround();
	}

	/**
	 * Appends the action with the record time, drivetrain score, x velocity and x position. It
	 * does nothing when not recording or when playing back, because replayOutput is null then.
	 */
	protected void sendReplayInput(InputAction action) {
		if (recording && replayOutput != null)
			replayOutput.addEvent(action, recordTime, getDrivetrain().getScore(), chassis.getLinearVelocity().x,
					chassis.getPosition().x);
	}

	/**
	 * Builds every part from the preset, computes wheel torques and then places the car at pos.
	 * Unlike resetWith, it drops the previous pose and posts no event.
	 */
	public void resetAt(CarConfig preset, Vector3 pos) {
		applyAll();
		chassis.build(preset);
		frontWheel.configure(preset);
		rearWheel.configure(preset);
		frontAxle.build(preset);
		rearAxle.build(preset);
		frontRig.createBodies(preset);
		rearRig.createBodies(preset);
		drivetrain.setConfig(preset);
		steering.build(preset);
		wheelieBike.buildFrame(preset);
		updatingCollisions = false;
		frontWheel.computeTorques();
		rearWheel.computeTorques();
		// placeAt lifts the car by the larger wheel radius plus 0.05 and ignores z.
		placeAt(pos.x, pos.y, pos.z);
		steerAngle = preset.peakPower();
		setup = preset;
		lastPositionX = this.getChassis().getPosition().x;
		positionVector.set(preset.massCenter.getVector());
		this.applyCarData();
	}

	@Override
	public EffectsManager getEffectsManager() {
		return effectsManager;
	}

	/**
	 * Example: with reference x 10.0, a grounded wheel and x now 11.2, the count becomes 1 and the
	 * reference 11.2; a move of 0.9 adds nothing. Because of the absolute value, backward moves
	 * count as well.
	 */
	public void countShifts() {
		if ((frontWheel.isTouchingGround() || rearWheel.isTouchingGround()) && Math.abs(chassis.getPosition().x - lastPositionX) > 1) {
			++shiftCount;
			lastPositionX = chassis.getPosition().x;
		}
	}

	public void setEngineTorque(float value) {
		this.drivetrain.updateDriftTorque(value);
	}

	/**
	 * Advances the drivetrain first and then the body parts, so they run with this step's
	 * drivetrain output.
	 */
	public void updatePhysics(float delta) {
		drivetrain.update(delta);
		chassis.update(delta);
		frontWheel.update(delta);
		rearWheel.update(delta);
		frontRig.update(delta);
		rearRig.update(delta);
		frontAxle.update(delta);
		rearAxle.update(delta);
		steering.update(delta);
		wheelieBike.update(delta);
		updateSpeedSample(delta);
		if (recording) {
			// recordTime advances before replayTo, so events up to the current time are drained in
			// this same step.
			double recordedTime = (recordTime += (double)delta);
			frameCount += 1L;
			if (syncing) {
				syncTimer += delta;
				// SYNC is emitted at most once per 0.1 s of accumulated time and only during the
				// first 15 s of a recording.
				if (syncTimer >= 0.1f && recordedTime < 15.0) {
					sendReplayInput(InputAction.SYNC);
					syncTimer = 0.0f;
				}
			}
			if (replay != null)
				replayTo(recordTime);
		}
	}

	@Override
	public float getWheelTemperature() {
		// Returns the chassis wheelbase plus both wheel masses.
		return chassis.getWheelbase() + frontWheel.getMass() + rearWheel.getMass();
	}

	/**
	 * The order matters: effectsManager must exist before applyAll can attach it, automatic is
	 * read here, and drivetrain.initComponents runs last, after every other part exists.
	 */
	public void init(final Vehicle2 vehicle) {
		effectsManager = new EffectsManager(vehicle);
		chassis = new CarPhysics(context, vehicle, this.getEventBus());
		chassis.setDynamicMassEnabled(automatic);
		frontWheel = new FrontWheel(context, vehicle, this.getEventBus());
		rearWheel = new RearWheel(context, vehicle, this.getEventBus());
		frontAxle = new FrontAxle(context, vehicle, this.getEventBus());
		rearAxle = new RearAxle(context, vehicle, this.getEventBus());
		frontRig = new RopePhysics(context, vehicle, this.getEventBus());
		rearRig = new SteeredWheel(context, vehicle, this.getEventBus());
		drivetrain = new EngineDrivetrain(context, vehicle, this.getEventBus());
		steering = new WheelPhysics(context, vehicle, this.getEventBus());
		wheelieBike = new WheelieBike(context, vehicle, this.getEventBus());
		telemetry = new TelemetryRegistry();
		this.telemetry.advanceTime(this.getId());
		drivetrain.initComponents(vehicle);
	}

	@Override
	public Part getBody() {
		return rearAxle;
	}

	/**
	 * Every event in a batch shares one timeStep, measured from the previous drain. Example: a
	 * SYNC event with valueB 105 while the chassis is at x 104.5 over 0.25 s gives slip 0.5 and a
	 * correction of 2.0; with valueA 20, the forward speed is set to 22.
	 */
	public void replayTo(double currentTime) {
		if (replay == null || !recording) {
			return;
		}
		List<InputEvent> pending = replay.drainEventsUntil(currentTime);
		if (pending == null || pending.isEmpty()) {
			return;
		}
		InputAction action;
		for (InputEvent event : pending) {
			// Reset per event, so a correction from one SYNC event never carries into the next
			// event.
			throttleInput = 0;
			timeStep = (float)(currentTime - lastRecordTime);
			action = event.getAction();
			// SYNC events correct the speed by the position drift since the last batch
			if (action == InputAction.SYNC && event.getValueB() != 0 && timeStep != 0) {
				slipValue = event.getValueB() - this.getChassis().getPosition().x;
				throttleInput = slipValue / timeStep;
			}
			// A nonzero index sets the drivetrain level before the action is applied.
			if (event.getIndex() != 0) {
				this.getDrivetrain().setLevel(event.getIndex());
			}
			if (event.getAction() == InputAction.SYNC && event.getValueA() != 0) {
				chassis.setForwardSpeed(event.getValueA() + throttleInput);
			}
			handleInput(event.getAction());
		}
		// Uses recordTime rather than currentTime; in updatePhysics the two are equal.
		lastRecordTime = recordTime;
	}

	/**
	 * Writes an extra SYNC input when a reset happens during a synced recording.
	 */
	@Override
	public void resetVehicle() {
		if (recording && syncing)
			sendReplayInput(InputAction.SYNC);
	}

	public MBassador<WorldEvent> getEventBus() {
		return eventBus;
	}

	/**
	 * Returns 0.2 when there is no replay; a recording made by startRecording stores the larger
	 * wheel radius there.
	 */
	public float getReplayStep() {
		if (replay == null)
			return 0.2f;
		return replay.getStartTime();
	}

	@Override
	public Wheel getFrontWheel() {
		return frontWheel;
	}

	@Override
	public CarBody getChassis() {
		return chassis;
	}

	public InputRecording getReplayOutput() {
		return replayOutput;
	}

	public WheelieBike getWheelieBike() {
		return wheelieBike;
	}

	/**
	 * Opens the rebuild window and destroys every part's bodies (the chassis last), then resets
	 * the engine. Nothing is rebuilt here, so isReady stays false until resetWith or resetAt runs.
	 */
	public void applyAll() {
		updatingCollisions = true;
		effectsManager.attachWorld(getWorld());
		frontRig.destroyBodies(getWorld());
		frontAxle.destroyBodies(getWorld());
		frontWheel.destroyPhysics(getWorld());
		rearRig.destroyBodies(getWorld());
		rearAxle.destroyBodies(getWorld());
		rearWheel.destroyPhysics(getWorld());
		steering.destroyBodies(getWorld());
		wheelieBike.destroyBodies(getWorld());
		chassis.destroyBodies(getWorld());
		this.drivetrain.resetEngine(getWorld());
	}

	@Override
	public double getSpeed() {
		return averageSpeed;
	}

	@Override
	public boolean isActive() {
		// True if either wheel is destroyed or the drivetrain is active; update then applies full
		// brake.
		return getFrontWheel().isDestroyed() || getRearWheel().isDestroyed() || getDrivetrain().isActive();
	}

	/**
	 * Reports the drivetrain's isBroken; saveState stores it as isLocked2.
	 */
	public boolean getThrottleState() {
		return getDrivetrain().isBroken();
	}

	/**
	 * Reports the drivetrain's isFrozen; saveState stores it as hasRoof.
	 */
	public boolean getClutchState() {
		return getDrivetrain().isFrozen();
	}

	/**
	 * Only clears the flag, so the next loadState attaches carData again.
	 */
	public void clearRecording() {
		staticDataSent = false;
	}

	/**
	 * Either branch stops recording and zeroes the record clock, so startRecording must follow. A
	 * null source selects automatic shifting; otherwise the recording's index picks the shift
	 * mode.
	 */
	public void setReplay(InputRecording source) {
		if (source == null) {
			replay = null;
			this.setTransmissionMode(ShiftMode.AUTOMAT);
		} else {
			replay = source.copy();
			this.setTransmissionMode(ShiftMode.fromValue(replay.getIndex()));
		}
		recording = false;
		recordTime = 0.0;
		frameCount = 0L;
	}

	public void setAudioMuted(boolean muted) {
		effectsManager.setEnabled(muted);
	}

	/**
	 * Copies the live part state into a CarState whose fields are filled by position, not by name.
	 * Every vector getter passes through orZero, so a null position is stored as zero.
	 */
	public void saveState(CarState state) {
		state.linearVelocity.set(orZero(chassis.getPosition()));
		state.linearAcceleration.set(orZero(chassis.getOrientation()));
		state.density = chassis.getRotation();
		state.friction = chassis.getAngularVelocity();
		state.suspension = chassis.getLinearVelocity();
		state.restitution = chassis.getSpeedKmh();
		state.drag = chassis.getLowestPointY();
		state.rearOffset.set(orZero(frontWheel.getPosition()));
		state.springRate = frontWheel.getRotation();
		state.dampingRate = frontWheel.getAngularVelocity();
		state.exhaustOffset = frontWheel.getLinearVelocity();
		state.maxSpeed = frontWheel.getTractionFactor();
		state.acceleration = frontWheel.getBrakeFactor();
		state.heading = frontWheel.getSkidTimer();
		state.doorOffset.set(orZero(rearWheel.getPosition()));
		state.pitchAngle = rearWheel.getRotation();
		state.rollAngle = rearWheel.getAngularVelocity();
		state.mirrorOffset = rearWheel.getLinearVelocity();
		state.yawRate = rearWheel.getTractionFactor();
		state.lateralSpeed = rearWheel.getBrakeFactor();
		state.longSpeed = rearWheel.getSkidTimer();
		state.position.set(orZero(frontAxle.getPosition()));
		state.rotation = frontAxle.getRotation();
		state.velocity.set(orZero(frontAxle.getRearPosition()));
		state.angularSpeed = frontAxle.getRearRotation();
		state.gravityDirection.set(orZero(rearAxle.getPosition()));
		state.angle = rearAxle.getRotation();
		state.forceVector.set(orZero(rearAxle.getRearPosition()));
		state.steering = rearAxle.getRearRotation();
		state.centerOfMass.set(orZero(frontRig.getWheelPosition()));
		state.steerOffset.set(orZero(frontRig.getAxlePosition()));
		state.bodyOffset.set(orZero(frontRig.getSeatPosition()));
		state.tireGrip = frontRig.getWheelAngle();
		state.trackWidth = frontRig.getAxleAngle();
		state.wheelBase = frontRig.getSeatAngle();
		state.wheelPosition.set(orZero(rearRig.getWheelPosition()));
		state.rearAxle.set(orZero(rearRig.getAxlePosition()));
		state.frontAxle.set(orZero(rearRig.getSeatPosition()));
		state.engineTorque = rearRig.getWheelAngle();
		state.wheelRadius = rearRig.getAxleAngle();
		state.mass = rearRig.getSeatAngle();
		state.trailerOffset.set(orZero(steering.getPosition()));
		state.cameraOffset.set(orZero(wheelieBike.getRearPosition()));
		state.gearRatio = wheelieBike.getRearAngle();
		state.lightOffset.set(orZero(wheelieBike.getFrontPosition()));
		state.steerAngle = wheelieBike.getFrontAngle();
		state.wheelSpin.set(orZero(chassis.getLeftWheelPosition()));
		state.throttle = chassis.getLeftWheelRotation();
		state.antennaOffset.set(orZero(chassis.getRightWheelPosition()));
		state.brakeForce = chassis.getRightWheelRotation();
		state.verticalSpeed = frontWheel.getRadius();
		state.downforce = rearWheel.getRadius();
		state.batteryCharge = drivetrain.getExhaustTemp().getTemperature();
		state.clutch = frontAxle.getClampedSteer();
		state.engineLoad = rearAxle.getClampedSteer();
		state.fuelUse = getSpeed();
		state.isLocked2 = getThrottleState();
		state.hasRoof = getClutchState();
		state.hasDoors = isBraking();
		state.hasWipers = frontAxle.isBraking();
		state.hasLamps = frontAxle.isOnGround();
		state.isAutomatic = rearAxle.isBraking();
		state.hasSunroof = rearAxle.isOnGround();
		state.isActive = drivetrain.isActive();
		state.hasRadio = frontWheel.isDestroyed();
		state.hasGps = frontWheel.isBodyStale();
		state.isVisible = rearWheel.isDestroyed();
		state.hasCamera = rearWheel.isBodyStale();
		state.hasAirbag = frontWheel.isDisabled();
		state.frozen = rearWheel.isDisabled();
		state.hasBrake = isHandbrakeEngaged();
		state.hasTurbo = this.isDisposed();
		state.hasHorn = this.isMoving();
		state.hasLights = frontWheel.isSpinning();
		state.hasSpoiler = rearWheel.isSpinning();
		state.gearIndex = this.getGear();
		state.brakeTemp = drivetrain.getExhaustTemp().getTemperature();
		state.engineRpm = (int) drivetrain.getEngineModel().getRpm();
		state.routeIndex = drivetrain.getEngineModel().getWear();
		state.nitroLevel = drivetrain.getGearbox().getValue();
		state.oilLevel = drivetrain.getScore();
		state.oilTemp = drivetrain.getRank();
		state.coolantTemp = drivetrain.getThrottleInt();
		state.exhaustFlow = drivetrain.getThrottleValue();
		state.spoilerRate = drivetrain.getController().getPsi();
		state.driftRate = drivetrain.getInstance().getPsi();
		state.airDensityRate = drivetrain.getRevLimiter().getPsi();
		state.boostTarget = drivetrain.computeDiffTorque();
		state.steerRate = drivetrain.getFrontWheelSpeed();
		state.kersRate = drivetrain.getRearWheelSpeed();
		state.hasTrailer = frontWheel.isSpinning();
		state.isAirborne = rearWheel.isSpinning();
		state.isLocked = frontWheel.isSkidding() || rearWheel.isSkidding();
		state.isRaceCar = drivetrain.isEngineRunning();
		state.odometer = drivetrain.getMass();
		state.isPowered = frontWheel.isTouchingGround() && rearWheel.isTouchingGround();
		state.fuelLevel2 = drivetrain.getGearbox().matches(drivetrain.getCapacity());
		state.isPainted = frontWheel.hasContact() && rearWheel.hasContact();
		state.replayStep = getReplayStep();
		state.isDiffBlocked = drivetrain.isDiffBlocked();
		state.appearance = drivetrain.getDriveType();
		state.springState = getDrivetrain().getGearbox().getMode();
		state.suspensionIndex = getChassis().getIndex();
		state.flipped = flippedInit;
		// Mark all stored effects, then unmark those still active and drop the rest
		for (CarEffectData sensor : state.sensors.values()) {
			sensor.active = true;
		}
		// Example: with stored ids {3, 5} and active ids {5, 7}, both stored entries are marked
		// first; 5 is updated in place and unmarked, 7 is inserted as a copy, and 3 stays marked
		// and is removed below.
		for (CarEffectData effect : getEffectsManager().getActiveEffects().values()) {
			CarEffectData existing = state.sensors.get(effect.getId());
			if (existing == null) {
				state.sensors.put(effect.getId(), effect.copy());
			} else {
				existing.copyFrom(effect);
				existing.active = false;
			}
		}
		// Removal goes through the iterator so entries can be dropped while the map is being
		// walked.
		for (Iterator<IntMap.Entry<CarEffectData>> it = state.sensors.iterator(); it.hasNext();) {
			if (it.next().value.active)
				it.remove();
		}
		// Falls back to 0 when the front wheel has no position.
		state.frontLeftWheelX = this.orZero(frontWheel.getPosition()).x;
	}

	/** The front end: its brake and lock act on the front wheel (getFrontWheel). */
	public app.vehicle.wheel2.Axle getFrontAxle() {
		return frontAxle;
	}

	/** The rear end: its brake and lock act on the rear wheel (getRearWheel). */
	public app.vehicle.wheel2.Axle getRearAxle() {
		return rearAxle;
	}

	/** The ECU's launch control (EcuPart sets autoClutch); updateStall holds the car with it. */
	public boolean isLaunchControlEnabled() {
		return setup != null && setup.autoClutch;
	}

	/** The hand brake: both axles hold their wheels (setEnabled on the controller). */
	public boolean isHandbrakeEngaged() {
		// True when either axle reports braking; saveState stores this as hasBrake.
		return getFrontAxle().isBraking() || getRearAxle().isBraking();
	}

	public void setKinematic(boolean kinematic) {
		chassis.setKinematic(kinematic);
	}

	public void setAwake(boolean awake) {
		chassis.setAwake(awake);
	}

	/**
	 * Clears the chassis forces and both wheel torques, but not the other parts' forces.
	 */
	public void clearForces() {
		chassis.clearForces();
		getFrontWheel().resetTorque();
		getRearWheel().resetTorque();
	}

	/**
	 * Damps the chassis's turning, not its speed: the race's start gives a rival 1 from the
	 * countdown on (CountdownBehavior), which its replayed run needs to keep its pace.
	 */
	public void setDamping(float damping) {
		chassis.setAngularDamping(damping);
	}

	/** Starts a new telemetry registry, as init does; getTelemetry returns it. */
	public void createRecorder() {
		// Replaces the registry, so buffers filled earlier are no longer reachable through
		// getTelemetry.
		telemetry = new TelemetryRegistry();
		telemetry.advanceTime(getId());
	}

	/**
	 * Returns this for chaining; the value is reported by isAccelerating.
	 */
	public Vehicle setReverse(boolean onOff) {
		this.reverse = onOff;
		return this;
	}

	@Override
	public Vector2 getLinearVelocity() {
		return chassis.getLinearVelocity();
	}

	public void setShiftCount(int count) {
		this.shiftCount = count;
	}

	public void steerTo(Vector3 pos) {
		// Passes the offset from the chassis body to pos on to placeAt. placeAt copies
		// tempVector's x and y into its parameters before overwriting tempVector, so sharing the
		// scratch vector works.
		tempVector.set(pos.x, pos.y).sub(chassis.getBody().getPosition());
		placeAt(tempVector);
	}

	@Override
	public boolean isFlipped() {
		// Returns the value given to the constructor, not the flipped field.
		return flippedInit;
	}

	/**
	 * Only init reads this value, so it must be set before init.
	 */
	public Vehicle setAutomatic(boolean automatic) {
		this.automatic = automatic;
		return this;
	}

	public void setDataSent(final boolean dataSent) {
		this.flipped = dataSent;
	}

	/**
	 * Always writes the id and both wheels' x positions. carData is attached and marked changed
	 * only on the first call after a rebuild; later calls leave attachedPart as the caller left
	 * it.
	 */
	public void loadState(CarState targetState) {
		targetState.timestamp = getId();
		targetState.steerInput = this.frontWheel.getPosition().x;
		targetState.throttleInput = this.rearWheel.getPosition().x;
		if (!staticDataSent) {
			CarData data = targetState.attachedPart = carData;
			staticDataSent = true;
			data.markChanged();
		}
	}

	/**
	 * Resets the clocks, wheel torques and engine model before anything is recorded. With no
	 * replay, it opens a new output seeded with the transmission mode, rank, three psi values and
	 * wheel radii. With a replay, the output is null, so sendReplayInput and onReplayInput do
	 * nothing.
	 */
	public void startRecording(boolean usingSync) {
		recording = true;
		syncing = usingSync;
		recordTime = 0.0;
		lastRecordTime = 0.0;
		frameCount = 0L;
		speedSampleTime = 0.0;
		this.getFrontWheel().resetTorque();
		this.getRearWheel().resetTorque();
		this.getDrivetrain().getEngineModel().reset();
		this.getDrivetrain().tick();
		if (replay == null) {
			replayOutput = new InputRecording(getTransmissionMode().getValue());
			replayOutput.setCount(getDrivetrain().getRank());
			replayOutput.setScoreA(getDrivetrain().getController().getPsi());
			replayOutput.setScoreB(getDrivetrain().getInstance().getPsi());
			replayOutput.setScoreC(getDrivetrain().getRevLimiter().getPsi());
			// endTime and offset hold the two wheels' tyre settings. applyReplayBrakes later picks
			// one or the other, so these two must stay paired with getFrontWheel and getRearWheel.
			replayOutput.setStartTime(Math.max(this.getFrontWheel().getRadius(), this.getRearWheel().getRadius()));
			replayOutput.setEndTime(this.getFrontWheel().getRadius());
			replayOutput.setOffset(this.getRearWheel().getRadius());
		} else {
			replayOutput = null;
		}
		// The replay's psi values are restored only if A or B is positive; a positive C alone is
		// ignored.
		if (replay != null && (replay.getScoreA() > 0 || replay.getScoreB() > 0)) {
			getDrivetrain().getController().setPsi(replay.getScoreA());
			getDrivetrain().getInstance().setPsi(replay.getScoreB());
			getDrivetrain().getRevLimiter().setPsi(replay.getScoreC());
		}
		applyReplayGear();
		applyReplayBrakes();
	}

	@Override
	public boolean isMoving() {
		return stalled;
	}

	@Override
	public boolean isDisposed() {
		return updatingCollisions;
	}

	@Override
	public boolean isAccelerating() {
		return reverse;
	}

	@Override
	public Drivable getDrivetrain() {
		return drivetrain;
	}

	/**
	 * Keeps replay and replayOutput, so the finished output can still be read through
	 * getReplayOutput.
	 */
	public void stopRecording() {
		recording = false;
		syncing = false;
		recordTime = 0.0;
		frameCount = 0L;
	}

	public WheelPhysics getSteering() {
		return steering;
	}

	@Handler
	public void onDriveTractionChangeEvent(CarEvent event) {
		if (setup == null)
			return;
		if (event.getEventType() == CarProto.PartMessage.EventType.FULL_DRIVE) {
			this.setup.wheelbase.set(50f);
			this.drivetrain.setConfig(this.setup);
		} else if (event.getEventType() == CarProto.PartMessage.EventType.REAR_WHEEL_DRIVE) {
			this.setup.wheelbase.set(100f);
			this.drivetrain.setConfig(this.setup);
		} else if (event.getEventType() == CarProto.PartMessage.EventType.FRONT_WHEEL_DRIVE) {
			this.setup.wheelbase.set(0f);
			this.drivetrain.setConfig(this.setup);
		}
	}

	/**
	 * Example: wheel radii 0.35 and 0.4 give a lift of 0.45, so placeAt(10, 2, 0) passes (10,
	 * 2.45) to every part. The speed sample and km/h are cleared so the next sample does not read
	 * the jump as speed.
	 */
	public void placeAt(float x, float y, float z) {
		float radius = Math.max(frontWheel.getRadius(), rearWheel.getRadius()) + 0.05f;
		tempVector.set(x, y + radius);
		chassis.translate(tempVector);
		frontWheel.shiftPosition(tempVector);
		rearWheel.shiftPosition(tempVector);
		frontRig.translate(tempVector);
		rearRig.translate(tempVector);
		frontAxle.translate(tempVector);
		rearAxle.translate(tempVector);
		steering.translate(tempVector);
		wheelieBike.translate(tempVector);
		averageSpeed = 0.0;
		averageSpeedX = 0.0;
		speedSampleTime = 0.0;
		speedKmh = 0.0;
	}

	public void placeAt(Vector2 pos) {
		placeAt(pos.x, pos.y, 0f);
	}

	@Override
	public Wheel getRearWheel() {
		return rearWheel;
	}

	public void applyReplayGear() {
		// A count of 0 leaves the current level unchanged.
		if (replay != null && replay.getCount() > 0)
			getDrivetrain().setLevel(replay.getCount());
	}

	@Override
	public String toString() {
		// Returns the last two characters of the inherited toString.
		return super.toString().substring(super.toString().length() - 2);
	}

	@Override
	public boolean isShifting() {
		return flipped;
	}

	/**
	 * Gives one wheel the radius recorded for it and the other UpgradeTable.defaultMultiplier.
	 * When gear >= speed on the drivetrain, the rear wheel takes the recorded value; otherwise the
	 * front wheel does.
	 */
	public void applyReplayBrakes() {
		if (replay != null) {
			if (getDrivetrain().getGear() >= getDrivetrain().getSpeed()) {
				getRearWheel().setRadius(replay.getOffset());
				getFrontWheel().setRadius(UpgradeTable.defaultMultiplier);
				return;
			}
			getFrontWheel().setRadius(replay.getEndTime());
			getRearWheel().setRadius(UpgradeTable.defaultMultiplier);
		}
	}

	/**
	 * updateStall runs before speedKmh is refreshed, so it sees the previous step's speed.
	 */
	public void update(float delta) {
		frontWheel.getSkidSoundEmitter().advance(delta);
		rearWheel.getSkidSoundEmitter().advance(delta);
		countShifts();
		effectsManager.update(delta);
		updateStall();
		if (isActive())
			setBrake(1f);
		// Example: an x velocity of -12.5 gives 45 km/h, since the sign is dropped.
		speedKmh = (double)Math.abs(chassis.getLinearVelocity().x * 3.6f);
	}

	/**
	 * Only SHIFT_UP is logged, to the TRANSMISSION buffer with the score and speed magnitude, and
	 * only while writing a new recording.
	 */
	public void onReplayInput(InputAction action) {
		if (!recording || replayOutput == null)
			return;
		switch (action) {
		case SHIFT_UP:
			telemetry.getBuffer(TelemetrySource.TRANSMISSION).add(new TelemetrySample(action, getDrivetrain().getScore(),
					chassis.getLinearVelocity().len()));
			break;
		default:
			break;
		}
	}

	public TelemetryRegistry getTelemetry() {
		return telemetry;
	}

	@Override
	public Vector2 getPosition2() {
		// Filled lazily from the front rig origin. A position that is really zero is
		// therefore re-read on every call.
		if (positionVector.isZero()) {
			Vector2 origin = frontRig.getOrigin();
			positionVector.set(origin.x, origin.y);
		}
		return positionVector;
	}

	public void updateStall() {
		// Example: with launch control on, braking, gear 1 and 8 km/h, the car is held. Releasing
		// the brake with a score of 1500 frees it, but with a score of 2000 or more it stays held.
		if (isLaunchControlEnabled() && isBraking() && getGear() == 1 && this.getSpeedKmh() <= 10) {
			stalled = true;
		} else if (isLaunchControlEnabled() && !isBraking() && getGear() == 1 && this.getSpeedKmh() <= 10 && getDrivetrain().getScore() < 2000) {
			stalled = false;
		}
		if (!isLaunchControlEnabled()) {
			stalled = false;
		}
		if (stalled) {
			// A held car drives and powers the wheels according to whether gear >= speed. It
			// nudges the chassis speed to ±0.3 only while braking, not active and with both wheels
			// in contact, and it resets the chassis state on every held step.
			if (getDrivetrain().getGear() >= getDrivetrain().getSpeed()) {
				getRearWheel().setPowered(true);
				getFrontWheel().setDriven(true);
				if (isBraking() && !isActive() && getRearWheel().hasContact() && getFrontWheel().hasContact())
					getChassis().setSpeed(-0.3f);
			} else {
				getFrontWheel().setPowered(true);
				getRearWheel().setDriven(true);
				if (isBraking() && !isActive() && getRearWheel().hasContact() && getFrontWheel().hasContact())
					getChassis().setSpeed(0.3f);
			}
			this.getChassis().resetState();
		} else {
			// A free car clears all four powered and driven flags on every step.
			getFrontWheel().setPowered(false);
			getRearWheel().setPowered(false);
			getFrontWheel().setDriven(false);
			getRearWheel().setDriven(false);
		}
	}
}

/*
 * Runs one vehicle's engine and transmission each frame. update smooths the pedal input and picks
 * one of five updateRpm argument sets from motion, gearbox and ground-contact state. It then
 * advances the two BoostController instances, the RevLimiter and the gearbox, and finally
 * recomputes engineLoad. updateDriftTorque separately pushes a speed-squared force onto the
 * chassis and ticks the active clutch controller. initComponents must run first; setConfig then
 * builds the engine model and copies tuning values into fields, which many interface getters
 * expose directly. Notifications go out as CarEvent messages on the event bus, rate-limited by
 * three timers that update accumulates and tick clears.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import events.CarEvent;
import app.game.core.CheckedFloat;
import app.car.Vehicle2;
import app.vehicle.drivetrain.AutoClutch;
import app.vehicle.drivetrain.ClutchController;
import app.vehicle.drivetrain.ClutchDisengage;
import app.vehicle.drivetrain.ClutchEngage;
import app.vehicle.drivetrain.ClutchIdle;
import app.vehicle.drivetrain.ClutchLock;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.EngineModel;
import app.vehicle.drivetrain.ExhaustTemp;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.drivetrain.LaunchControl;
import app.vehicle.drivetrain.RevLimiter;
import app.vehicle.drivetrain.BoostController;
import app.math.easing.Easing;
import car.drivetrain.DriveType;
import app.car.tuning.CarConfig;
import car.Engine;
import app.messages.CarProto;

import java.util.HashMap;

import net.engio.mbassy.bus.MBassador;

// двигатель и трансмиссия автомобиля: обороты, наддув, режимы сцепления и события
public class EngineDrivetrain extends PhysicsEntity implements Drivable {

  private DriveType driveType;

  /**
   * Holds a single listener: addListener replaces any earlier one, resetEngine clears it, and
   * setClutchMode skips the callback while it is null.
   */
  private Drivable.Listener2 listener;

  /**
   * Set from CarConfig in setConfig and only handed out by getVehicleType; stays null until the
   * first setConfig.
   */
  private Engine.EngineModel config;
  /**
   * applyConfig sets this to 1 - wheelbase * 0.01 and throttleSmoother to wheelbase * 0.01, so the
   * two always sum to 1; wheelbase 30 gives 0.7 and 0.3. getSpeed and getGear return them.
   */
  private CheckedFloat brakeSmoother = new CheckedFloat(0f);
  private CheckedFloat throttleSmoother = new CheckedFloat(0f);
  /**
   * Set to boostLag * 0.1 and read only when rpmLimiter is on, to lower dragCoefficient.
   */
  private CheckedFloat boostSmoother = new CheckedFloat(0);
  /**
   * Raw pedal value written by both setThrottle and setBoost; isBroken reports whether it is above
   * zero, and update feeds it to throttleResponse and scales the updateRpm torque arguments with
   * it.
   */
  private float throttleInput = 0f;
  /**
   * Reused on every applyDriftForce call, so no new vector is created per frame.
   */
  private Vector2 forceVector = new Vector2();
  private HashMap<ClutchMode, ClutchController> modes = null;
  /**
   * Active clutch controller: setThrottle forwards the pedal to it, updateDriftTorque ticks it,
   * and its isActive decides isEngineRunning. unload and explode swap it directly without touching
   * currentState.
   */
  private ClutchController currentMode = null;
  /**
   * Its target is the engine rpm while running and 0 otherwise; its truncated integer value is the
   * rpm fed to the boost components, exhaustTemp, computeDiffTorque and computeEngineLoad.
   */
  private SmoothedThrottle gearbox = null;
  private SmoothedValue throttleResponse = null;
  private Gearbox transmission = null;
  private EngineModel engineModel = null;
  /**
   * Configured only when turboEnabled or turbo2Enabled is set; their psi values are summed into
   * the torque lookup and the exhaust update.
   */
  private BoostController frontDiff = null, rearDiff = null;
  private RevLimiter revLimiter = null;
  private ExhaustTemp exhaustTemp = null;
  /**
   * previousState is what clearState restores when leaving DIFF_BLOCK.
   */
  private ClutchMode previousState, currentState; // для возвращения предыдущего состояния СЦЕПЛЕНИЯ

  private float lockAmount = 0; //коэффициент блокировки дифференциала
  /**
   * openTorque and slipTorque are never reassigned, so every run uses 4000 and 1000. applyConfig
   * replaces the next four defaults with redlineRpm times 1, 0.5, 0.5 and 1.
   */
  private float openTorque = 4000f;
  private float slipTorque = (float) 1000;
  private float burnoutTorque = 6000f;
  private float lockedTorque = (float) 5000;
  private float overRevRpm = (float) 7000;
  private float tractionTorque = (float) 6000;
  /**
   * gearRatio comes from peakTorqueRpm and is returned by getHealth; finalRatio comes from
   * shiftCount and is returned by getEngineGearRatio.
   */
  private float gearRatio = 0f, finalRatio = 0f;
  /**
   * Each timer gains delta in update. refresh, shutdown and activateAll fire once backfireTimer,
   * cutoffTimer and antiLagTimer reach 0.5, 0.8 and 0.2, then reseed them to a random fraction;
   * tick zeroes all three.
   */
  private float cutoffTimer = 0f, antiLagTimer = 0, backfireTimer = 0;
  // 0.5 * 1.225 * коэффициенты из конфигурации, множитель квадрата скорости
  private CheckedFloat exhaustLoad = new CheckedFloat(0f);
  /**
   * Recomputed at the end of each attached update and returned by getMass; stays 0 before the
   * first update.
   */
  private double engineLoad = 0;
  /**
   * Equals (100 + kersRate) * 0.01, so kersRate 20 gives 1.2; only passed to exhaustTemp.update.
   */
  private float boostLevel = 0f;
  /**
   * lockFactor is chosen per call in applyDriftForce. dragCoefficient scales the y force: 0.5 by
   * default, or 0.12 - boostSmoother when rpmLimiter is on, so boostLag 0.5 gives 0.12 - 0.05 =
   * 0.07.
   */
  private double lockFactor = 1, dragCoefficient = 0.5f;
  private Vector2 forcePoint = new Vector2();

  /**
   * Stay -1 until applyConfig copies rpmLow, rpmMid and rpmHigh. rearLockMode goes into every
   * updateRpm call, and centerLockMode is returned by getLives.
   */
  private int frontLockMode = -1, rearLockMode = -1, centerLockMode = -1;
  /**
   * tractionControl comes from turboOn, antiSpin from absOn, and manualThrottle from setEnabled;
   * manualThrottle selects the latched-throttle branch in update.
   */
  private boolean tractionControl = false, antiSpin = false, manualThrottle = false;
  /**
   * Latched throttle used only by the manualThrottle branch; shutdown resets it to 0.
   */
  private float throttlePosition = 0;
  // Body kit levels of the front and rear bumpers and the centre piece (CarConfig).
  private int frontSpoilerLevel = 0;
  private int rearSpoilerLevel = 0;
  private int aeroKitLevel = 0;

  /**
   * Only passes arguments to the parent; all component fields stay null until initComponents runs.
   */
  public EngineDrivetrain(GameObject scene, Vehicle2 vehicle, MBassador<WorldEvent> events) {
    super(scene, vehicle, events);
  }

  @Override
  public double getMass() {
    return engineLoad;
  }

  public float getThrottleValue() {
    return throttleResponse.getValue();
  }

  @Override
  public float getHealth() {
    return gearRatio;
  }

  @Override
  public boolean isDead() {
    return antiSpin;
  }

  @Override
  public float getFuel() {
    return engineModel.getMinRpm();
  }

  @Override
  public Gearbox.ShiftMode getState() {
    return transmission.getMode();
  }

  @Override
  public RevLimiter getRevLimiter() {
    return revLimiter;
  }

  @Override
  public void setBoost(float boost) {
    // Writes the same field as setThrottle, but does not forward the value to currentMode.
    this.throttleInput = boost;
  }

  @Override
  public BoostController getController() {
    return frontDiff;
  }

  @Override
  public void setEnabled(boolean state) {
    manualThrottle = state;
  }

  // сила, пропорциональная квадрату скорости, прикладывается к кузову
  private void applyDriftForce(double speed, int widthRatio, float delta) {
    // Speed squared loses its sign, so the sign is reapplied below. With positive exhaustLoad, the
    // x force then points against the direction of travel.
    float perpDirection = speed < 0 ? -1f : 1f;
    // Math.round makes the force whole-numbered, so exhaustLoad 0.3 at speed 1 gives -0.3, which
    // rounds to 0 and applies no force. At speed -10 it gives -30; with lockFactor 1.2 that makes
    // x = 36 and y = -15 on an unflipped body.
    double fGrip = Math.round(-exhaustLoad.get() * (speed * speed));
    // A negative count is clamped to 0, so it falls into the 1.2 case.
    widthRatio = Math.max(0, widthRatio);
    // Fewer aero parts give a larger x force: 0 gives 1.2, 1 gives 1.1, and 2 or more give 1.
    switch (widthRatio) {
      case 0:
        lockFactor = 1.2f;
        break;
      case 1:
        lockFactor = 1.1f;
        break;
      default:
        lockFactor = 1;
    }
    forceVector.set((float) (fGrip * lockFactor), (float) -(fGrip *
            dragCoefficient));

    forcePoint.set(getParent().getChassis().getPosition()).add(
            getParent().getChassis().getCenterOffset()); // позиция тела + смещение центра масс
    forceVector.x *= perpDirection;
    forceVector.y *= perpDirection * (isFlipped() ? -1 : 1);

    if (getParent().getChassis() != null) {
      // Beyond 0.4 of chassis rotation, only the force vector is passed, to setPosition; otherwise
      // setSegment also gets forcePoint.
      if (Math.abs(getParent().getChassis().getRotation()) > 0.4) {
        getParent().getChassis().setPosition(forceVector, false);
      } else {
        getParent().getChassis().setSegment(forcePoint, forceVector, false);
      }
    }
  }

  public double computeEngineLoad() {
    // The smoothed rpm, truncated toward zero, not the engine model's own rpm.
    int rpm = gearbox.getIntValue();
    // The second argument is the summed psi of both BoostControllers and the RevLimiter plus the
    // rpm-dependent term from computeDiffTorque.
    return engineModel.getTorque(rpm, frontDiff.getPsi() + rearDiff.getPsi() +
            revLimiter.getPsi() + computeDiffTorque());
  }

  public float getFrontWheelSpeed() {
    Wheel wheel = getParent().getFrontWheel();
    // Contact-patch speed is radius times angular velocity, made positive so direction does not
    // matter; radius 0.35 at -20 gives 7.
    return Math.abs(wheel.getRadius() * wheel.getAngularVelocity());
  }
  public int getFrontLockMode() {
    return frontLockMode;
  }

  public int getRearLockMode() {
    return rearLockMode;
  }

  public float getRearWheelSpeed() {
    Wheel wheel = getParent().getRearWheel();
    return Math.abs(wheel.getRadius() * wheel.getAngularVelocity());
  }

  public void initComponents(Vehicle2 vehicle) {
    // Must run before update, setConfig or the getters that read these fields. applyConfig later
    // replaces engineModel with a built model.
    gearbox = new SmoothedThrottle(10, 10);
    throttleResponse = new SmoothedValue(10, 10);
    transmission = new Gearbox(vehicle.getDrivetrain(), getWorld());
    engineModel = new EngineModel(vehicle.getDrivetrain());
    frontDiff = new BoostController(vehicle.getDrivetrain());
    rearDiff = new BoostController(vehicle.getDrivetrain());
    revLimiter = new RevLimiter(vehicle.getDrivetrain());
    exhaustTemp = new ExhaustTemp(vehicle.getDrivetrain());

    modes = new HashMap<>();
    modes.put(ClutchMode.OFF, new ClutchIdle(vehicle.getDrivetrain()));
    modes.put(ClutchMode.STARTING, new LaunchControl(vehicle.getDrivetrain()));
    modes.put(ClutchMode.DRIVE, new AutoClutch(vehicle.getDrivetrain()));
    modes.put(ClutchMode.SEMIAUTO, new ClutchLock(vehicle.getDrivetrain()));
    modes.put(ClutchMode.DIFF_BLOCK, new ClutchEngage(vehicle.getDrivetrain()));
    modes.put(ClutchMode.MANUAL, new ClutchDisengage(vehicle.getDrivetrain()));
    // Starts in OFF through currentMode while currentState stays null, so isDiffBlocked() is false
    // until setClutchMode is called.
    currentMode = modes.get(ClutchMode.OFF);
  }

  public float computeDiffTorque() {
    int speedInt = gearbox.getIntValue();
    // Uses the widest rpm span across front and rear: the lowest start and the highest end.
    // lockAmount is 0 unless headlightsOn is set together with turboEnabled or turbo2Enabled.
    float minStart = Math.min(frontDiff.getStartRpm().get(),
            rearDiff.getStartRpm().get());
    float maxEnd = Math.max(frontDiff.getEndRpm().get(),
            rearDiff.getEndRpm().get());
    return Easing.normalizedLinear(minStart, maxEnd, speedInt, lockAmount);
  }

  @Override
  public boolean isActive() {
    return engineModel.isEcoMode();
  }

  public boolean isEngineRunning() {
    // Follows the controller object, not currentState, so unload and explode change it while
    // isDiffBlocked stays as it was.
    return currentMode.isActive();
  }

  public int getThrottleInt() {
    return throttleResponse.getIntValue();
  }

  @Override
  public BoostController getInstance() {
    return rearDiff;
  }

  @Override
  public boolean isFrozen() {
    return transmission.isClutchHeld();
  }

  @Override
  public float getGear() {
    return throttleSmoother.get();
  }

  @Override
  public boolean isReady() {
    return tractionControl;
  }

  public boolean isDiffBlocked() {
    // Reads currentState, which only setClutchMode changes.
    return currentState == ClutchMode.DIFF_BLOCK;
  }

  @Override
  public SmoothedThrottle getOwner() {
    return gearbox;
  }

  @Override
  public int getLives() {
    return centerLockMode;
  }

  @Override
  public void setDriveType(DriveType driveType) {
    this.driveType = driveType;
    // The field is stored before the switch, so a null driveType is kept and then makes the switch
    // throw NullPointerException. A value without a case posts nothing.
    switch (driveType) {
      case FULL_4WD:
        /** 4×4 ПОЛНЫЙ ПРИВОД */
        WorldEvent events3 = new CarEvent(CarProto.PartMessage.EventType.FULL_DRIVE,
                getParent().getId());
        // MBassador's post(...).asynchronously() queues delivery instead of running handlers on
        // this thread.
        getEventBus().post(events3).asynchronously();
        break;
      case REAR_WHEELS:
        /** ЗАДНИЙ ПРИВОД */
        WorldEvent events5 = new CarEvent(CarProto.PartMessage.EventType.REAR_WHEEL_DRIVE,
                getParent().getId());
        getEventBus().post(events5).asynchronously();
        break;
      case FRONT_WHEELS:
        /** ПЕРЕДНИЙ ПРИВОД */
        WorldEvent events4 = new CarEvent(CarProto.PartMessage.EventType.FRONT_WHEEL_DRIVE,
                getParent().getId());
        getEventBus().post(events4).asynchronously();
        break;
      default:
    }
  }

  public DriveType getDriveType() {
    return driveType;
  }

  @Override
  public void setShiftMode(Gearbox.ShiftMode type) {
    transmission.setMode(type);
    // MBassador's publish delivers synchronously, unlike the asynchronous posts used elsewhere in
    // this class.
    getEventBus().publish(new CarEvent(CarProto.PartMessage.EventType.TRANSMISSION_TYPE,
            getParent().getId(), type.getValue()));
  }

  @Override
  public int getScore() {
    return gearbox.getIntValue();
  }

  @Override
  public boolean isLoaded() {
    return transmission.isNeutral();
  }

  @Override
  public boolean setFlag(boolean state) {
    // The clutch can only be set by hand in MANUAL shift mode; false tells the caller nothing
    // changed.
    if (transmission.getMode() != Gearbox.ShiftMode.MANUAL) {
      return false;
    }
    transmission.setClutch(state);
    return true;
  }

  @Override
  public int getRank() {
    return (int) engineModel.getRpm();
  }

  @Override
  public Engine.EngineModel getVehicleType() {
    return config;
  }

  @Override
  public boolean isRunning() {
    return transmission.isTransitioning();
  }

  @Override
  public Gearbox getGearbox() {
    return transmission;
  }

  /** вызов листенера и установка нового режима */
  @Override
  public void setClutchMode(ClutchMode newState) {
    // Calling twice with the same mode makes previousState equal to it, so two DIFF_BLOCK calls
    // leave clearState restoring DIFF_BLOCK.
    previousState = currentState;
    currentState = newState;
    currentMode = modes.get(currentState);
    if (this.listener != null) {
      this.listener.onClutchMode(currentState);
    }
  }

  @Override
  public void addListener(Drivable.Listener2 listener) {
    this.listener = listener;
  }

  @Override
  public EngineModel getEngineModel() {
    return engineModel;
  }

  @Override
  public void setLevel(int level) {
    // Writes rpm straight into the engine model, bypassing the smoothing in update.
    engineModel.setRpm(level);
  }

  /** положение педали газа */
  @Override
  public void setThrottle(float value) {
    throttleInput = value;
    // Needs currentMode, which exists only after initComponents.
    currentMode.setPedal(value);
  }

  public void resetEngine(World world) {
    setReady(false);
    this.listener = null;
  }

  @Override
  public int getSlot() {
    return (int) engineModel.getIdleRpm();
  }

  @Override
  public void start() {
    WorldEvent event = new CarEvent(CarProto.PartMessage.EventType.ENGINE_STARTED,
            getParent().getId());
    getEventBus().post(event).asynchronously();
  }

  @Override
  public void refresh() {
    // The reseed lands in [0, 0.25), so the next ANTILAG event needs between 0.25 and 0.5 more
    // accumulated delta.
    if (backfireTimer >= 0.5f) {
      WorldEvent event = new CarEvent(CarProto.PartMessage.EventType.ANTILAG, getParent().getId());
      getEventBus().post(event).asynchronously();
      backfireTimer = MathUtils.random() * 0.5f * 0.5f;
      if (getParent().isShifting()) {
        WorldEvent event1 = new CarEvent(CarProto.PartMessage.EventType.START_ENGINE_VIBRATE,
                getParent().getId());
        getEventBus().post(event1).asynchronously();
      }
    }
  }

  @Override
  public void shutdown() {
    // Resets on every call, even when the cutoff timer has not yet reached 0.8 and no event is
    // posted.
    throttlePosition = 0f;
    if (cutoffTimer >= 0.8f) {
      // The reseed lands in [0, 0.4), so the next CUTOFF needs 0.4 to 0.8 more delta.
      cutoffTimer = MathUtils.random() * 0.8f * 0.5f;
      WorldEvent event = new CarEvent(CarProto.PartMessage.EventType.CUTOFF, getParent().getId());
      getEventBus().post(event).asynchronously();
    }
  }

  public void update(float delta) {
    // When detached, nothing advances, including the timers and the smoothing.
    if (!isAttached()) {
      return;
    }
    // Сглаживание педали газа
    throttleResponse.step(delta);
    throttleResponse.setTarget(throttleInput);
    exhaustTemp.setEnabled(isEngineRunning());

    /** === ЗАПУЩЕН ЛИ ДВИГАТЕЛЬ? === */
    if (isEngineRunning()) {
      // Branches are tried in order. While moving, the pedal is ignored and the unscaled
      // burnoutTorque and slipTorque are passed.
      if (getParent().isMoving()) {
        engineModel.updateRpm(delta, false, burnoutTorque, slipTorque, false, rearLockMode);
      } else if (transmission.isNeutral() || transmission.isTransitioning()
              || transmission.isClutchHeld()) {
        // Stationary and decoupled, torque scales with the pedal: redline 7000 and pedal 0.5 give
        // 3500. The fifth argument is true only during a shift with tractionControl on.
        engineModel.updateRpm(delta, isBroken(), throttleInput * burnoutTorque,
                lockedTorque, (transmission.isTransitioning() && tractionControl),
                rearLockMode);
      } else if (isAirborne()) {
        // Reached only when stationary and in gear; redline 7000 makes overRevRpm 3500, so pedal
        // 0.8 gives 2800.
        engineModel.updateRpm(delta, isBroken(), throttleInput * overRevRpm,
                tractionTorque, false, rearLockMode);
      } else if (manualThrottle) {
        // газ удерживается после отпускания педали и медленно спадает
        if (throttleInput > 0.0F) {
          // Any positive input replaces the latch; with no input it decays by 0.001 per unit of
          // delta, so a full latch needs 1000 summed delta to reach 0.
          throttlePosition = throttleInput;
        } else {
          throttlePosition -= 0.001F * delta;
        }
        throttlePosition = MathUtils.clamp(throttlePosition, 0.0F, 1.0F);
        // The second argument stays true while the latch is above 0, even with the pedal released.
        engineModel.updateRpm(delta, isBroken() || (throttlePosition > 0f),
                throttlePosition * openTorque, slipTorque, false,
                rearLockMode);
      } else {
        engineModel.updateRpm(delta, isBroken(),
                throttleInput * openTorque,
                slipTorque, false, rearLockMode);
      }
      // All three components get identical arguments; the third is true only while the pedal is
      // pressed and the clutch is not held.
      frontDiff.updateBoost(delta, gearbox.getIntValue(), isBroken() && !isFrozen(),
              transmission.isTransitioning(),
              engineModel.isStalled());
      rearDiff.updateBoost(delta, gearbox.getIntValue(), isBroken() && !isFrozen(),
              transmission.isTransitioning(),
              engineModel.isStalled());
      revLimiter.updateBoost(delta, gearbox.getIntValue(), isBroken() && !isFrozen(),
              transmission.isTransitioning(),
              engineModel.isStalled());
      transmission.update(delta);
      gearbox.setTarget(engineModel.getRpm());
    } else { // ДВИГАТЕЛЬ НЕ РАБОТАЕТ
      gearbox.setTarget(0.0);
    }
    // The flag is true whenever drive is decoupled or both wheels are off the ground.
    gearbox.step(delta, transmission.isNeutral() || transmission.isTransitioning()
            || isAirborne()
            || transmission.isClutchHeld());
    // The third argument is the span between max and rated rpm, e.g. 7000 - 5500 = 1500.
    exhaustTemp.update(delta, gearbox.getIntValue(), engineModel.getMaxRpm() - engineModel.getRatedRpm(),
            frontDiff.getPsi() + rearDiff.getPsi() + revLimiter.getPsi(),
            boostLevel);
    // Timers advance on every attached update, whether or not the engine runs.
    cutoffTimer += delta;
    antiLagTimer += delta;
    backfireTimer += delta;

    // Skid marks are added each frame while any of the three conditions holds, and ended
    // otherwise.
    if (engineModel.isEcoMode() || transmission.isShiftRunning() || EngineModel.enabled) {
      getParent().getEffectsManager().addSkidMark(getParent().getChassis().getDirection(), getParent().getChassis());
    } else {
      getParent().getEffectsManager().endSkidMark();
    }

    // Computed last, so it uses the smoothed rpm stepped earlier in this update.
    engineLoad = computeEngineLoad();
  }

  /**
   * Must be called separately from update; it is the only place currentMode.update runs.
   */
  public void updateDriftTorque(float delta) {
    if (isAttached() && getParent() != null && getParent().getBody() != null) {
      // Front and rear spoilers count as 0 or 1 each, while aeroKitLevel adds as is: front 2, rear
      // 0 and kit 1 give 2, which selects lockFactor 1. Only the x velocity is used.
      applyDriftForce(getParent().getLinearVelocity().x,
              (((frontSpoilerLevel >= 1) ? 1 : 0)
                      + ((rearSpoilerLevel >= 1) ? 1 : 0)
                      + aeroKitLevel)
              , delta);
      currentMode.update(delta);
    }
  }

  public void setConfig(CarConfig rides) {
    // A null config is rejected before any field changes.
    if (rides == null) throw new IllegalArgumentException(
            "config не должен быть null");
    config = rides.engineModel;
    applyConfig(rides);
    // Runs last, so ready is only set after every field has been applied; if applyConfig throws,
    // it stays unset.
    setReady(true);
  }

  private void applyConfig(CarConfig rides) {
    // Converts the wheelbase percentage to a fraction.
    float bend1 = rides.wheelbase.get() * 0.01f;
    brakeSmoother.set(1f - bend1);
    throttleSmoother.set(bend1);
    boostSmoother.set(rides.boostLag.get() * 0.1f);

    // The built model replaces the one created in initComponents.
    EngineModel.Builder lastModel = EngineModel.builder(this);
    lastModel.setMinRpm(800.0f);
    lastModel.setMaxRpm(rides.redlineRpm.get());
    // Idle sits 600 below the redline, so 7000 gives 6400.
    lastModel.setIdleRpm(rides.redlineRpm.get() - 600.0f);
    // Rated rpm, taken from pumpingLoss, sets the span passed to exhaustTemp.
    lastModel.setRatedRpm(rides.pumpingLoss.get());
    lastModel.setTorqueCurve(rides.engineBlock);
    lastModel.setPoints(rides.curvePoints);
    lastModel.setBoost(rides.airFuelRatio.get());
    lastModel.setGearIndex(rides.lastGear);
    engineModel = lastModel.build();
    burnoutTorque = rides.redlineRpm.get();
    lockedTorque = rides.redlineRpm.get() * 0.5f;
    overRevRpm = rides.redlineRpm.get() * 0.5f;
    tractionTorque = rides.redlineRpm.get() * 1f;

    // When a flag is false, the matching component keeps whatever an earlier setConfig gave it.
    if (rides.turboEnabled) {
      frontDiff.setLaunchActive(true);
      frontDiff.setBoostTarget(rides.bodyDrag.get());
      frontDiff.setStartRpm(rides.tireResistance.get());
      frontDiff.setEndRpm(rides.airResistance.get());
      frontDiff.setAntilagEnabled(rides.rpmMatched);
    }
    if (rides.turbo2Enabled) {
      rearDiff.setLaunchActive(true);
      rearDiff.setBoostTarget(rides.rollingLoss.get());
      rearDiff.setStartRpm(rides.gearFriction.get());
      rearDiff.setEndRpm(rides.bearingLoss.get());
      rearDiff.setAntilagEnabled(rides.rpmMatched);
    }
    if (rides.wipersOn) {
      revLimiter.setLaunchActive(true);
      revLimiter.setBoostTarget(rides.dampingMode.get());
      revLimiter.setStartRpm(rides.wheelRate.get());
      revLimiter.setEndRpm(rides.rollRate.get());
      // Only the rev limiter receives a cut-off, equal to the redline.
      revLimiter.setCutOff(rides.redlineRpm.get());
    }

    if (rides.headlightsOn
            && (rides.turboEnabled || rides.turbo2Enabled)) {
      lockAmount = rides.accessoryLoss.get();
    } else {
      lockAmount = 0f;
    }
    transmission.setMaxGear(rides.maxGear);
    transmission.loadPowerMap(rides.gearSteps);
    transmission.setMainGear(rides.axleRatio.get());
    transmission.setShiftingSpeed(rides.clutchEngagement.get());
    transmission.setSemiAutoMode(rides.tractionControl);
    transmission.setDoubleShift(rides.stabilityControl);
    transmission.setShiftStart(rides.launchDelay.get());
    transmission.setShiftEnd(rides.shiftDelay.get());
    transmission.setGearRatio(rides.wastegateRate.get());
    gearRatio = rides.peakTorqueRpm;
    finalRatio = rides.shiftCount;
    float driftRate = rides.driftRate.get();
    // understeerRate 0.6 with driftRate 2 gives 0.735.
    exhaustLoad.set(rides.understeerRate.get() * 1.225F * driftRate
            * 0.5F);
    dragCoefficient = rides.rpmLimiter ? 0.12 - boostSmoother.get() : 0.5;
    frontLockMode = rides.rpmLow;
    frontSpoilerLevel = rides.frontSpoilerLevel;
    rearSpoilerLevel = rides.rearSpoilerLevel;
    aeroKitLevel = rides.aeroKitLevel;
    rearLockMode = rides.rpmMid;
    centerLockMode = rides.rpmHigh;
    boostLevel = (100f + rides.kersRate.get()) * 0.01f;
    tractionControl = rides.turboOn;

    antiSpin = rides.absOn;
  }

  public void notifyBlowOff() {
    // Posts only while at least one of the three components reports positive psi.
    if (frontDiff.getPsi() > 0
            || rearDiff.getPsi() > 0
            || revLimiter.getPsi() > 0) { //если нагнетатель работает
      getEventBus().post(
              new CarEvent(CarProto.PartMessage.EventType.BLOW_OFF, getParent().getId())
      ).asynchronously();
    }
  }

  @Override
  public void activate() {
    getEventBus().post(new CarEvent(
            CarProto.PartMessage.EventType.SHIFT_DOWN, getParent().getId())).asynchronously();
  }

  @Override
  public boolean isBroken() {
    return throttleInput > (float) 0;
  }

  @Override
  public boolean isDestroyed() {
    return transmission.upshift();
  }

  @Override
  public void activateBrake() {
    getEventBus().post(new CarEvent(
            CarProto.PartMessage.EventType.SHIFT_FAILED, getParent().getId())).asynchronously();
  }

  @Override
  public void clearState() {
    getEventBus().post(new CarEvent(
            CarProto.PartMessage.EventType.SHIFT_UP, getParent().getId())).asynchronously();
    // SHIFT_UP is posted on every call; blow-off and leaving DIFF_BLOCK happen only above gear 1.
    if (getGearbox().getGear() > 1) {
      notifyBlowOff();
    }
    // Returns to the mode active before DIFF_BLOCK and notifies the listener through
    // setClutchMode.
    if (getGearbox().getGear() > 1 && isDiffBlocked()) {
      setClutchMode(previousState);
    }
  }

  @Override
  public void deactivate() {
    getEventBus().post(new CarEvent(
            CarProto.PartMessage.EventType.BROKEN, getParent().getId())).asynchronously();
  }

  @Override
  public int getCapacity() {
    return transmission.getGear();
  }

  @Override
  public void reset() {
    transmission.downshift();
  }

  @Override
  public void pause() {
    getEventBus().post(new CarEvent(
            CarProto.PartMessage.EventType.SHIFT_FINISH, getParent().getId())).asynchronously();
  }

  @Override
  public void tick() {
    // Each timer then needs its full threshold before its event can fire again.
    cutoffTimer = 0;
    antiLagTimer = 0;
    backfireTimer = 0;
  }

  @Override
  public void rebuild() {
    transmission.resetGear();
  }

  @Override
  public void unload() {
    // Starts only from a stopped engine that is not already launching, then swaps to the STARTING
    // controller and initialises it, without notifying the listener.
    if (!isEngineRunning() && !(currentMode instanceof LaunchControl)) {
      getEventBus().post(new CarEvent(
              CarProto.PartMessage.EventType.ENGINE_START, getParent().getId())).asynchronously();
      currentMode = modes.get(ClutchMode.STARTING);
      currentMode.init();
    }
  }

  @Override
  public void explode() {
    if (isEngineRunning()) {
      // Switches to OFF directly, so currentState and the listener are not updated.
      currentMode = modes.get(ClutchMode.OFF);
      getEventBus().post(new CarEvent(
              CarProto.PartMessage.EventType.ENGINE_STOP, getParent().getId())).asynchronously();
    }
  }

  /**
   * Neither wheel touches the ground, so the engine revs without load.
   */
  private boolean isAirborne() {
    // True only when both wheels are off the ground; one wheel in contact counts as grounded.
    return !getParent().getFrontWheel().isTouchingGround() && !getParent().getRearWheel().isTouchingGround();
  }

  /**
   * The engine sits in the chassis, so its position is the chassis position.
   */
  @Override
  public Vector2 getPosition() {
    return getParent().getChassis().getPosition();
  }

  public float getEngineGearRatio() {
    return finalRatio;
  }

  @Override
  public float getSpeed() {
    return brakeSmoother.get();
  }

  @Override
  public ExhaustTemp getExhaustTemp() {
    return exhaustTemp;
  }

  @Override
  public float getWeight() {
    return engineModel.getMaxRpm();
  }

  @Override
  public void activateAll() {
    // The reseed lands in [0, 0.1), so the next ANTILAG needs 0.1 to 0.2 more delta; each firing
    // also adds 0.2 heat.
    if (antiLagTimer >= 0.2f) {
      WorldEvent event2 = new CarEvent(CarProto.PartMessage.EventType.ANTILAG, getParent()
              .getId());
      getEventBus().post(event2).asynchronously();
      antiLagTimer = 0.2f * MathUtils.random() * 0.5f;
      exhaustTemp.addHeat(0.2f);
      if (getParent().isShifting()) {
        WorldEvent events = new CarEvent(CarProto.PartMessage.EventType.START_ENGINE_VIBRATE,
                getParent().getId());
        getEventBus().post(events).asynchronously();
      }
    }
  }
}

/*
 * Holds gear state and shift timing for a vehicle. A shift sets shiftTimer below shiftingSpeed,
 * and update counts it back up. While it counts, transitioning blocks further shifts; when it
 * ends, update calls vehicle.pause once. shiftFraction rises separately at 0.5 per second and is
 * reset by shifts and by clutch releases. In double-shift mode, upshift queues timed tasks; every
 * task advances by each frame's delta and fires once its own delay has elapsed. loadPowerMap
 * supplies the ratios that getPowerForGear scales by mainGear and the sign of the gear.
 */
package app.vehicle.drivetrain;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntFloatMap;

import app.core.tween.GameObject;
import app.game.core.CheckedFloat;
import app.game.core.MathUtil;
import app.vehicle.wheel2.Drivable;
import car.Transmission;

import java.util.ArrayList;
import java.util.Iterator;

public class Gearbox {

    private float gearRatio;
    private ShiftMode mode = ShiftMode.AUTOMAT;
    private CheckedFloat mainGear = new CheckedFloat("mainGear", 0);
    /**
     * Length of the shift clock in seconds, since update adds deltaTime to shiftTimer.
     */
    private CheckedFloat shiftingSpeed = new CheckedFloat("shiftingSpeed", 0.65f);
    private float shiftTimer = 0f;
    private int maxGear = 0;
    /**
     * Gear number to ratio; gears missing from the map yield zero power.
     */
    private IntFloatMap powerMap = new IntFloatMap();
    /**
     * downshift stops at -1, and getPowerForGear gives gears below zero negative power.
     */
    private int gear = 0;
    private boolean clutchHeld = false;
    private boolean shifting = false;
    private boolean transitioning = false;
    private boolean waitingSync = false;
    /**
     * getShiftTimeRatio reports 1 - shiftFraction while this is at most 1, so 0 gives 1 and a
     * value of exactly 1.0 gives 0.
     */
    private float shiftFraction = 0;
    /**
     * Counts clutch releases since the last upshift; at most three of them restart shiftFraction.
     */
    private int shiftStep = 0;
    private boolean semiAutoMode = false;
    private boolean doubleShift = false;
    private float shiftStart = 0;
    private float shiftEnd = 0;
    /**
     * Read and changed under a lock on the list in upshift and in update.
     */
    private ArrayList<ShiftTask> queuedShifts = new ArrayList<>();
    private final Drivable vehicle;
    private GameObject gameObject;

    // ===== Constructor =====
    public Gearbox(Drivable vehicle, GameObject gameObject) {
        this.vehicle = vehicle;
        this.gameObject = gameObject;
    }

    // ===== Manual Gear Control =====
    public void setNeutral() {
        gear = 0;
    }

    // ===== Configuration =====
    public void setShiftEnd(float time) {
        shiftEnd = time;
    }

    public void setShiftingSpeed(float time) {
        shiftingSpeed.set(time);
    }

    // ===== Shifting Logic =====
    public void downshift() {
        // Refused while the shift clock runs or queued tasks are pending.
        if (isTransitioning() || !queuedShifts.isEmpty()) return;

        if (gear > -1) {
            gear--;
            // Leaves 0.2 s on the clock, e.g. 0.45 of 0.65.
            shiftTimer = shiftingSpeed.get() - 0.2f;
            shifting = true;
            shiftFraction = 1.0f;
            vehicle.activate();
        }
    }

    public boolean upshift() {
        if (isTransitioning() || !queuedShifts.isEmpty()) return false;

        // An upshift is allowed if the vehicle is dead, the mode is not MANUAL, or the clutch is
        // held; otherwise the brake is activated and false is returned.
        if (vehicle.isDead() || mode != ShiftMode.MANUAL || clutchHeld) {
            if (gear >= maxGear) return false;

            transitioning = true;
            gear++;

            // From neutral into first gear the clock is set full, so no transition runs, and
            // shiftFraction restarts from 0.
            if (gear == 1) {
                shiftFraction = 0.0f;
                shifting = false;
                shiftTimer = shiftingSpeed.get();
            } else if (gear > 1) {
                shifting = true;
                shiftFraction = 1.0f;
                switch (mode) {
                    case MANUAL:
                        // MANUAL leaves 0.6 of the clock (0.39 s of 0.65); SEMIAUTOMAT and AUTOMAT
                        // run the full clock.
                        shiftTimer = (shiftingSpeed.get() * 0.4f);
                        break;
                    case SEMIAUTOMAT:
                        shiftTimer = 0;
                        break;
                    case AUTOMAT:
                        shiftTimer = 0;
                        break;
                }

                if (vehicle.isDead()) {
                    shiftTimer = (shiftingSpeed.get() * 0.4f);
                    if (doubleShift) {
                        // Undoes the increment; the queued UpshiftTask applies it later.
                        gear--;
                        // Shift both delays up so neither is negative
                        float offset = 0f;
                        // Shifts all delays so none is negative: start -0.1 and end 0.3 give an
                        // offset of 0.1, with downshifts at 0.0 and 0.4 and the upshift at 0.1.
                        float shiftTime0 = Math.min(shiftStart, shiftEnd);
                        float shiftTime1 = Math.max(shiftStart, shiftEnd);
                        if (shiftTime0 < 0) {
                            offset = Math.abs(shiftTime0);
                            shiftTime0 += offset;
                            shiftTime1 += offset;
                        }
                        synchronized (queuedShifts) {
                            queuedShifts.add(new UpshiftTask(offset));
                            queuedShifts.add(new DownshiftTask(shiftTime0));
                            queuedShifts.add(new DownshiftTask(shiftTime1));
                        }
                    } else if (semiAutoMode) {
                        if (mode == ShiftMode.SEMIAUTOMAT || mode == ShiftMode.MANUAL) {
                            // shiftingSpeed 0.65 and a scene value of 60 give 0.6, leaving 0.05 s
                            // on the clock.
                            shiftTimer = (shiftingSpeed.get() - (3f / gameObject.getScene().getValue()));
                        }
                        shifting = false;
                        shiftFraction = 0.0f;
                        vehicle.clearState();
                        // Cleared by the next update, so it is seen for a single frame.
                        waitingSync = true;
                    } else {
                        shifting = true;
                        shiftFraction = 1.0f;
                        vehicle.clearState();
                    }
                } else vehicle.clearState();
                // Re-arms the three clutch-release restarts allowed by setClutch.
                shiftStep = 0;
            }
            return true;
        }
        vehicle.activateBrake();
        return false;
    }


    // ===== Updating Logic =====
    public void update(float deltaTime) {
        // Handle shifting timing
        if (shiftTimer < shiftingSpeed.get()) {
            shiftTimer += deltaTime;
            transitioning = true;

            boolean acceleratorPressed = vehicle.getController().getPsi() > 0 || vehicle.getInstance().getPsi() > 0;
            if (acceleratorPressed) {
                vehicle.shutdown();
            }
        } else if (transitioning) {
            transitioning = false;
            vehicle.pause();
        }

        // Advance shift transition fraction
        if (shiftFraction < 1.0f) {
            // Takes 2 s to go from 0 to 1; values of 1 or more are left as they are.
            shiftFraction += (0.5f) * deltaTime;
        }

        if (waitingSync) {
            waitingSync = false;
        }

        // Process queued shifts (double clutch etc.)
        if (doubleShift && !queuedShifts.isEmpty()) {
            synchronized (queuedShifts) {
                Iterator<ShiftTask> iter = queuedShifts.iterator();
                while (iter.hasNext()) {
                    ShiftTask task = iter.next();
                    if (task.advance(deltaTime)) {
                        iter.remove();

                        if (task.isDownshift()) {
                            // Downshift queued
                            shiftFraction = 0.0f;
                            waitingSync = true;
                        } else if (task.isUpshift() && gear < maxGear) {
                            // Upshift queued
                            gear++;
                            shifting = true;
                            shiftFraction = 1.0f;
                            shiftTimer = (shiftingSpeed.get() * 0.4f);
                            vehicle.clearState();
                        }
                    }
                }
            }
        }
    }

    // ===== Accessors =====
    public float getShiftFraction() {
        return shiftFraction;
    }

    /**
     * The shift clock: counts up to shiftingSpeed while a shift is under way.
     */
    public float getValue() {
        return shiftTimer;
    }

    /**
     * Whether the gear has a ratio loaded, i.e. drives the wheels (neutral has none).
     */
    public boolean matches(int g) {
        return powerMap.containsKey(g);
    }

    public int getGear() {
        return gear;
    }

    public float getGearRatio() {
        return gearRatio;
    }

    public float getCurrentPower() {
        return getPowerForGear(gear);
    }

    public float getPowerForGear(int g) {
        // Gear -1 with mainGear 3.5 and ratio 3.0 gives -10.5; a gear absent from the map gives 0.
        return powerMap.containsKey(g) ? MathUtil.sign(g) * mainGear.get() * powerMap.get(g, 0f) : 0f;
    }

    public int getMaxGear() {
        return maxGear;
    }

    public double getShiftTimeRatio() {
        return isShiftRunning() ? 1f - shiftFraction / 1f : 0;
    }

    public float getMainGear() {
        return mainGear.get();
    }

    public ShiftMode getMode() {
        return mode;
    }

    public boolean isWaitingSync() {
        return waitingSync;
    }

    public boolean isClutchHeld() {
        return clutchHeld;
    }

    public boolean isShiftRunning() {
        // Inclusive, so the 1.0 set by shifts still counts as running.
        return shiftFraction <= 1f;
    }

    public boolean isNeutral() {
        return gear == 0;
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    // ===== Clutch =====
    public void setClutch(boolean held) {
        clutchHeld = held;

        // Pending queued shifts and a held clutch leave shift state untouched.
        if (!queuedShifts.isEmpty()) return;
        if (held) return;

        // A release outside a shift restarts shiftFraction, up to three times; a release during a
        // shift sets it to 1 and clears shifting.
        if (!shifting) {
            if (shiftStep < 3) {
                shiftFraction = 0.0f;
                shiftStep++;
            }
        } else {
            shiftFraction = 1.0f;
            shifting = false;
        }
    }

    public void setGear(int g) {
        gear = g;
    }

    // ===== Setters =====
    public void setGearRatio(float ratio) {
        gearRatio = ratio;
    }

    public void setShiftStart(float time) {
        shiftStart = time;
    }

    public void setMaxGear(int val) {
        maxGear = val;
    }

    public void loadPowerMap(Array<Transmission.GearRatio> ratios) {
        // Cleared first, so an empty array leaves no ratios and every gear yields 0 power.
        powerMap.clear();
        if (ratios.size == 0) return;
        for (Transmission.GearRatio r : ratios) {
            powerMap.put(r.gear, r.ratio);
        }
    }

    public void setMainGear(float val) {
        mainGear.set(val);
    }

    public void setMode(ShiftMode mode) {
        this.mode = mode;
    }

    public void resetGear() {
        gear = 0;
    }

    public void setSemiAutoMode(boolean val) {
        semiAutoMode = val;
    }

    public void setDoubleShift(boolean val) {
        doubleShift = val;
    }

    // ===== State Flags =====
    public boolean isLocked() {
        return false;
    }

    // ===== Shift Mode Enum =====
    public enum ShiftMode {
        NONE(-1),
        AUTOMAT(0),
        SEMIAUTOMAT(1),
        MANUAL(2);

        private int value = 0;

        ShiftMode(int value) {
            this.value = value;
        }

        /**
         * Linear scan; an unknown value maps to NONE.
         */
        public static ShiftMode fromValue(int value) {
            for (ShiftMode mode : ShiftMode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }
    }

    // ===== Internal Shift Task Classes =====
    private static class UpshiftTask extends ShiftTask {
        public UpshiftTask(float finishTime) {
            super(finishTime);
        }

        @Override
        public boolean isDownshift() {
            return false;
        }

        @Override
        public boolean isUpshift() {
            return true;
        }
    }

    private static class DownshiftTask extends ShiftTask {
        public DownshiftTask(float finishTime) {
            super(finishTime);
        }

        @Override
        public boolean isDownshift() {
            return true;
        }

        @Override
        public boolean isUpshift() {
            return false;
        }
    }

    // ===== Base Shift Task =====
    private static abstract class ShiftTask {
        private float target;
        private float elapsed;

        public ShiftTask(float finishTime) {
            this.target = finishTime;
            this.elapsed = 0f;
        }

        /**
         * Accumulates delta and returns true once elapsed reaches the target, so a delay of 0
         * fires on the first advance.
         */
        public boolean advance(float delta) {
            elapsed += delta;
            return elapsed >= target;
        }

        public abstract boolean isDownshift();

        public abstract boolean isUpshift();
    }
}

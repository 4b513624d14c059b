/*
 * Models boost pressure (psi) for a launching vehicle. setBoostTarget derives the pressure levels
 * from one limit. updateBoost, called once per frame, eases an RPM-dependent ceiling between
 * startRpm and endRpm, then does one of three things: builds psi toward that ceiling, runs an
 * antilag phase that holds pressure near the top, or bleeds psi away. The branches hand state to
 * each other through holdTime and antilagProgress. Building resets antilag progress, antilag
 * resets the spool delay, and bleeding marks the delay as already served. Nothing moves until
 * launchActive is true and endRpm is positive.
 */
package app.vehicle.drivetrain;

import com.badlogic.gdx.math.MathUtils;

import app.game.core.CheckedFloat;
import app.math.easing.Easing;
import app.schedule.UpgradeTable;
import app.vehicle.wheel2.Drivable;

public class BoostController {
    /**
     * Ceiling recomputed on every update from the current RPM; it is kept at or below maxPsi.
     */
    protected CheckedFloat maxPsiLimit = new CheckedFloat("_maxPsi", 0);
    /**
     * Antilag runs while this stays below maxProgress; at a step of rateFast 0.004 that is 250
     * calls.
     */
    protected float antilagProgress = 0f;
    protected float maxProgress = 1f;
    /**
     * Spool delay counter: with holdDuration 0.4 and a step of 0.004, psi starts rising only after
     * 100 building calls.
     */
    protected float holdTime = 0f;
    protected float holdDuration = 0.4f;
    protected boolean antilagEnabled = false;
    protected CheckedFloat startRpm = new CheckedFloat("startRpm", 0);
    protected CheckedFloat endRpm = new CheckedFloat("endRpm", 0);
    protected CheckedFloat maxPsi = new CheckedFloat("maxPsi", 0);
    protected CheckedFloat psi = new CheckedFloat("psi", 0f);
    protected CheckedFloat boost1 = new CheckedFloat("boost1", 0);
    protected CheckedFloat boost2 = new CheckedFloat("boost2", 0);
    protected CheckedFloat antilagPsi = new CheckedFloat("antilagPsi", 0);
    protected boolean launchActive = false;
    protected CheckedFloat rateFast = new CheckedFloat(0.004f);
    protected CheckedFloat rateSlow = new CheckedFloat(0.001f);
    protected CheckedFloat smoothing = new CheckedFloat(2f);
    protected final Drivable vehicle;

    public BoostController(Drivable vehicle) {
        this.vehicle = vehicle;
    }

    // === Getters ===
    public CheckedFloat getEndRpm() {
        return endRpm;
    }

    public float getMaxPsi() {
        return maxPsi.get();
    }

    public float getPsi() {
        // Rounds to two decimals, e.g. 12.3456 becomes 1234.56, rounds to 1235 and returns 12.35.
        return MathUtils.round(psi.get() * 100) / 100f;
    }

    public CheckedFloat getStartRpm() {
        return startRpm;
    }

    // === State control ===
    public boolean isLaunchActive() {
        return launchActive;
    }

    public void setLaunchActive(boolean active) {
        launchActive = active;
    }

    public void setAntilagEnabled(boolean enabled) {
        antilagEnabled = enabled;
    }

    // === Setters ===
    public void setEndRpm(float end) {
        endRpm.set(end);
    }

    public void setBoostTarget(float psiLimit) {
        maxPsi.set(psiLimit);
        // For a limit of 20 and a startBoostLimit factor of 0.5 this gives 10; antilagPsi below
        // becomes 13.
        boost1.set(UpgradeTable.startBoostLimit.get() * psiLimit);
        boost2.set(psiLimit);
        antilagPsi.set(psiLimit * 0.65f);
    }

    public void setPsi(float psiValue) {
        psi.set(psiValue);
    }

    public void setStartRpm(float rpm) {
        startRpm.set(rpm);
    }

    // === Main logic ===
    public void updateBoost(float delta, float currentRpm, boolean nitroActive, boolean manualBoost, boolean boostRelease) {
        if (!launchActive || endRpm.get() <= 0) return;

        // If nitro is active and RPM exceeds limit, cap psi
        if (nitroActive && currentRpm > endRpm.get() && psi.get() >= maxPsi.get()) {
            psi.set(maxPsi.get());
            return;
        }

        // RPM-based psi scaling
        float rpmRatio = MathUtils.norm(startRpm.get(), endRpm.get(), currentRpm);
        maxPsiLimit.set(Easing.SINE.apply(0, maxPsi.get(), MathUtils.clamp(rpmRatio, 0, 1)));

        if (maxPsiLimit.get() > maxPsi.get()) {
            maxPsiLimit.set(maxPsi.get());
        }

        // Only increase psi if allowed
        if (nitroActive || boostRelease) {
            // Only builds while under the ceiling; once psi reaches it, control falls through to
            // antilag or bleed-off.
            if (psi.get() < maxPsiLimit.get()) {
                // Spool delay: the vehicle is kept active while holdTime catches up, and psi does
                // not change yet.
                if (holdTime < holdDuration) {
                    holdTime += rateFast.get();
                    vehicle.activateAll();
                } else {
                    // Closes a fraction of the gap plus a fixed floor: ceiling 10, psi 4 gives 6 ×
                    // 0.004 + 0.001 = 0.025, or 0.097 with the manual ×4.
                    psi.add((maxPsiLimit.get() - psi.get()) * rateFast.get() * (manualBoost ? 4f : 1f) + rateSlow.get());
                    if (psi.get() > maxPsi.get()) {
                        psi.set(maxPsi.get());
                    }
                    antilagProgress = 0f;
                }
                return;
            }
        }
        // Antilag
        if (antilagEnabled && psi.get() >= antilagPsi.get()) {
            if (antilagProgress < maxProgress) {
                antilagProgress += rateFast.get();
                vehicle.activateAll();
                psi.subtract(rateFast.get());
                holdTime = 0;
                return;
            }
        }

        // Bleed-off when not allowed to build boost
        psi.subtract(psi.get() * rateFast.get() * smoothing.get());
        if (psi.get() <= 0) psi.set(0);

        // Marks the spool delay as served, so the next build starts raising psi at once.
        holdTime = holdDuration;
    }
}

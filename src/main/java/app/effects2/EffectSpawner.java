package app.effects2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import app.track.boundary.Ground;
import app.vehicle.wheel2.CarBody;
import app.vehicle.wheel2.Wheel;

/**
 * Interface for spawning visual effects.
 */
public interface EffectSpawner extends Disposable {
    /**
     * In EffectsManager, each add method returns false and spawns nothing when disabled or over
     * its cap.
     */
    boolean addWheelDust(Wheel wheel);

    boolean addPointSmoke(CarBody body, Vector2 position);

    boolean addWheelDig(Wheel wheel);

    /**
     * Spawns a smoke effect from a wheel.
     *
     * @param wheel The wheel to spawn from.
     * @param speed The value handed to the smoke effect.
     * @return true if effect was successfully spawned, false if suppressed by limits.
     */
    boolean addSmokeFront(Wheel wheel, float speed);

    /**
     * In EffectsManager, a trail starts only when none is active. The method returns true whenever
     * enabled, even if nothing new starts.
     */
    boolean addSkidMark(Vector2 pos, CarBody body);

    /**
     * Finishes an active trail started from {@link #addSkidMark}
     */
    void endSkidMark();

    /**
     * Spawns a dirt effect from a wheel on the ground.
     *
     * @param wheel The wheel.
     * @return true if effect was successfully spawned, false if suppressed by limits.
     */
    boolean addWheelDirt(Wheel wheel);

    /**
     * Spawns a digging effect from a wheel.
     *
     * @param wheel The wheel.
     * @param type  The ground surface.
     * @return true if effect was successfully spawned, false if suppressed by limits.
     */
    boolean addDigOut(Wheel wheel, Ground type);

    /**
     * Spawns a smoke effect from a wheel.
     *
     * @param wheel wheel
     * @param speed The value handed to the smoke effect.
     * @return true if effect was successfully spawned, false if suppressed by limits.
     */
    boolean addSmokeRear(Wheel wheel, float speed);

    /**
     * In EffectsManager, the cap here is 30, counted apart from addDigOut.
     */
    boolean addWheelDigOut(Wheel wheel, Ground ground);

    /**
     * In EffectsManager, the cap here is 30 live effects.
     */
    boolean addSpark(Wheel wheel);
}

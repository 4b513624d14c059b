/*
 * Spawns and tracks a car's visual effects, capping each kind with its own counter and refusing
 * new spawns while disabled. Each add method checks a limit, raises a counter, builds the effect
 * through EffectFactory, starts it at the wheel or body, and registers it with a fresh
 * CarEffectData and listener callbacks. update advances live effects, refreshes their data and
 * drops finished ones, and release lowers the counter that matches each dropped effect's type.
 * attachWorld tears everything down at once, including the listeners.
 */
package app.effects2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.car.Vehicle2;
import app.track.boundary.Ground;
import app.vehicle.wheel2.CarBody;
import app.vehicle.wheel2.Wheel;
import car.effects.particle.DirtDigEffect;
import car.effects.particle.DirtDigOutEffect;
import car.effects.particle.DirtEffect;
import car.effects.particle.DustEffect;
import car.effects.particle.EngineSmokeEffect;
import car.effects.particle.PointSmokeEffect;
import car.effects.particle.SparkEffect;
import car.effects.particle.WheelSmokeEffect;
import car.effects.particle.WheelSnowEffect;

public class EffectsManager implements EffectSpawner {
    private EngineSmokeEffect currentTrail;
    private int sparkCount = 0;
    private int smokeCount = 0;
    private int dustCount = 0;
    private int dirtCount = 0;
    private int digCount = 0;
    private int digOutCount = 0;
    private int sparkSlots = 0;
    private boolean enabled = true;
    /**
     * Maps each live effect to the state that update copies out of it each frame; other code reads
     * this map through getActiveEffects.
     */
    private ObjectMap<Effect, CarEffectData> activeEffects = new ObjectMap<>();
    /**
     * Gathers dt within one update call and is reset to zero at its end, so each effect receives
     * only that call's time.
     */
    private float elapsed = 0;
    private final Array<EffectListener> listeners = new Array<EffectListener>();

    public EffectsManager(Vehicle2 car) {

    }

    private void register(Effect effect) {
        activeEffects.put(effect, new CarEffectData());
        for (int i = 0, n = listeners.size; i < n; i++) {
            listeners.get(i).onAdded(effect);
        }
    }

    /**
     * Maps the effect's type to the counter its add method raised, so a finished effect frees a
     * slot; types without a case change nothing.
     */
    private void release(Effect effect) {
        switch (effect.getSurface()) {
            case SPARK:
                sparkSlots = clampCount(sparkSlots - 1);
                break;
            case WHEEL_DIRT:
                dirtCount = clampCount(dirtCount - 1);
                break;
            case WHEEL_DUST:
                dustCount = clampCount(dustCount - 1);
                break;
            case POINT_SMOKE_FRONT:
            case POINT_SMOKE_REAR:
                sparkCount = clampCount(sparkCount - 1);
                break;
            case WHEEL_SMOKE_FRONT:
            case WHEEL_SMOKE_REAR:
                smokeCount = clampCount(smokeCount - 1);
                break;
            case WHEEL_DIG:
                digCount = clampCount(digCount - 1);
                break;
            case WHEEL_DIG_OUT:
                digOutCount = clampCount(digOutCount - 1);
                break;
        }
    }

    /**
     * Keeps a counter from going negative if a release arrives without a matching add, so 0 - 1
     * becomes 0.
     */
    private int clampCount(int value) {
        return MathUtils.clamp(value, 0, Integer.MAX_VALUE);
    }

    /**
     * Removing through the iterator keeps the ongoing iteration in update valid; the counter and
     * listeners are updated after it.
     */
    private void removeEffect(ObjectMap.Keys<Effect> iteration, Effect effect) {
        iteration.remove();
        release(effect);
        for (int i = 0, n = listeners.size; i < n; i++) {
            listeners.get(i).onRemoved(effect);
        }
    }

    @Override
    public boolean addWheelDust(Wheel wheel) {
        if (!enabled) return false;
        // Allows 30 at once, and the slot is taken before the effect is built.
        if (sparkCount >= 30) return false;
        sparkCount++;

        PointSmokeEffect effect = null;
        // Picks the front or rear point-smoke builder by the wheel's side.
        switch (wheel.getWheelSide()) {
            case FRONT:
                effect = (PointSmokeEffect) EffectFactory.createFrontPointSmoke();
                break;
            case REAR:
                effect = (PointSmokeEffect) EffectFactory.createRearPointSmoke();
                break;
        }

        effect.spawn(wheel);
        register(effect);
        return true;
    }

    @Override
    public boolean addPointSmoke(CarBody body, Vector2 position) {
        if (!enabled) return false;
        // Only one such effect can be live at a time.
        if (sparkSlots >= 1) return false;
        sparkSlots++;

        SparkEffect spark = (SparkEffect) EffectFactory.createSpark();
        spark.spawn(body, position);
        register(spark);
        return true;
    }

    @Override
    public boolean addWheelDig(Wheel wheel) {
        if (!enabled) return false;
        if (dirtCount >= 80) return false;
        dirtCount++;

        WheelSnowEffect effect = (WheelSnowEffect) EffectFactory.createWheelSnow(wheel);
        effect.start(wheel);
        register(effect);
        return true;
    }

    @Override
    public boolean addSmokeFront(Wheel wheel, float speed) {
        if (!enabled) return false;
        if (smokeCount >= 40) return false;
        smokeCount++;

        WheelSmokeEffect smoke = (WheelSmokeEffect) EffectFactory.createWheelSmokeRear();
        smoke.start(wheel, speed);
        register(smoke);
        return true;
    }

    @Override
    public boolean addSkidMark(Vector2 pos, CarBody body) {
        if (!enabled) return false;
        // A trail is reused while it runs, so repeated calls each frame return true without
        // starting another; a new one starts only when none exists or the old one has finished.
        if (currentTrail == null || currentTrail.isFinished()) {
            currentTrail = (EngineSmokeEffect) EffectFactory.createEngineSmoke();
            currentTrail.spawn(pos, body);
            register(currentTrail);
        }
        return true;
    }

    @Override
    public void endSkidMark() {
        if (currentTrail == null) return;
        if (currentTrail.isFinished()) return;
        // Finishing is left to the effect: update removes it once it reports finished, and the
        // next addSkidMark starts a new trail.
        currentTrail.finish();
    }

    @Override
    public boolean addWheelDirt(Wheel wheel) {
        if (!enabled) return false;
        // Shares the limit of 80 and the counter with addWheelDig.
        if (dirtCount >= 80) return false;
        dirtCount++;

        DirtEffect dirt = (DirtEffect) EffectFactory.createDirt(wheel);
        dirt.spawn(wheel);
        register(dirt);
        return true;
    }

    @Override
    public boolean addDigOut(Wheel wheel, Ground groundSurface) {
        if (!enabled) return false;
        if (digCount >= 100) return false;
        digCount++;

        DirtDigEffect dig = (DirtDigEffect) EffectFactory.createDirtDig();
        dig.spawn(wheel, groundSurface);
        register(dig);
        return true;
    }

    public void attachWorld(World world) {
        // Each live effect is detached from the given world, its counter released and its
        // listeners told, and the map is then cleared in one step, so nothing is removed inside
        // the loop.
        for (Effect effect : activeEffects.keys()) {
            effect.detach(world);
            release(effect);

            for (int i = 0, n = listeners.size; i < n; i++) {
                listeners.get(i).onRemoved(effect);
            }
        }
        activeEffects.clear();
        currentTrail = null;
        // Listeners are dropped too, so effects added later notify no one.
        listeners.clear();

        dispose();
    }

    public ObjectMap<Effect, CarEffectData> getActiveEffects() {
        return activeEffects;
    }

    @Override
    public boolean addSmokeRear(Wheel wheel, float speed) {
        if (!enabled) return false;
        if (smokeCount >= 40) return false;
        smokeCount++;

        WheelSmokeEffect smoke = (WheelSmokeEffect) EffectFactory.createWheelSmokeFront();
        smoke.start(wheel, speed);
        register(smoke);
        return true;
    }

    @Override
    public boolean addWheelDigOut(Wheel wheel, Ground groundSurface) {
        if (!enabled) return false;
        if (digOutCount >= 30) return false;
        digOutCount++;

        DirtDigOutEffect dig = (DirtDigOutEffect) EffectFactory.createDirtDigOut();
        dig.spawn(wheel, groundSurface);
        register(dig);
        return true;
    }

    @Override
    public boolean addSpark(Wheel wheel) {
        if (!enabled) return false;
        if (dustCount >= 30) return false;
        dustCount++;

        DustEffect dust = (DustEffect) EffectFactory.createDust();
        dust.spawn(wheel);
        register(dust);
        return true;
    }

    public void update(float dt) {
        elapsed += dt;

        ObjectMap.Keys<Effect> iteration = activeEffects.keys();
        iteration.reset();
        while (iteration.hasNext) {
            Effect effect = iteration.next();
            if (effect.isFinished()) {
                // Remove finished effects.
                removeEffect(iteration, effect);
                continue;
            }

            // Two calls with dt 0.016 give each effect 0.016 per call, not a running total,
            // because elapsed is zeroed below.
            effect.update(elapsed);
            // Every registered effect must extend EffectBase, or this cast throws.
            EffectBase internal = (EffectBase) effect;

            CarEffectData data = activeEffects.get(effect);
            internal.fillState(data);
        }
        elapsed = 0f;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void dispose() {
    }

}

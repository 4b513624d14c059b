/*
 * Holds the particle effects attached to one vehicle part, keyed by EffectType, and passes start,
 * pause, per-frame update and disposal on to them. The constructor registers a smoke effect and a
 * smoke-arc effect for the same owner. setParticleSystem moves their ParticleEffect instances into
 * the chosen system, and updateAll must run each frame so the effects follow the part.
 */
package effects.smoke;

import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import car.render.VehiclePart;
import game.core.client.effects.EffectHandle;
import app.car.CarState;

public class EffectManager implements Disposable {

    /**
     * Holds one handle per EffectType, because put replaces any earlier handle stored under the
     * same key.
     */
    private ObjectMap<EffectType, EffectHandle> effects = new ObjectMap<EffectType, EffectHandle>();
    private ParticleSystem particleSystem;
    private VehiclePart owner;

    public EffectManager(VehiclePart owner) {
        this.owner = owner;

        effects.put(EffectType.SMOKE, new SmokeEffect(this.owner));
        effects.put(EffectType.SMOKE_ARC, new SmokeArcEffect(this.owner));
    }

    /**
     * A type with no registered handle is ignored silently, just as in startEffect.
     */
    public void pauseEffect(EffectType type) {
        EffectHandle effectHandle = effects.get(type);
        if (effectHandle == null) return;

        effectHandle.stopEmitting();
    }

    @Override
    public void dispose() {
        for (EffectHandle handle : effects.values()) {
            handle.dispose();
        }
    }

    public void startEffect(EffectType type) {
        EffectHandle effectHandle = effects.get(type);
        if (effectHandle == null) return;

        effectHandle.startEmitting();
    }

    public void updateAll(float delta, CarState carState) {
        for (EffectHandle effect : effects.values()) {
            // The object info argument is always null here, and neither smoke effect reads it.
            effect.updateEffect(delta, carState, null);
        }
    }

    public void setParticleSystem(ParticleSystem particleSystem) {
        // Effects are first removed from the previous system, so none stays registered in two
        // systems at once. Handles whose effect is null or not a ParticleEffect fail the
        // instanceof test and are skipped.
        if (this.particleSystem != null) {
            for (EffectHandle handle : effects.values()) {
                if (handle.getEffect() instanceof ParticleEffect)
                    this.particleSystem.remove((ParticleEffect) handle.getEffect());
            }
        }

        this.particleSystem = particleSystem;

        // Passing null only detaches the effects and leaves none registered.
        if (this.particleSystem == null) return;

        for (EffectHandle handle : effects.values()) {
            if (handle.getEffect() == null) continue;
            if (!(handle.getEffect() instanceof ParticleEffect)) continue;

            this.particleSystem.add((ParticleEffect) handle.getEffect());
        }
    }
}

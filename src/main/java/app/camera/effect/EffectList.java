/*
 * Keeps an ordered set of camera effects and runs a priority band of them each frame. Every add or
 * remove re-sorts the list in ascending priority, so applyEffects visits lower priorities first.
 * For each effect in the band it calls apply, then update, matching CameraEffectBase's one-time
 * setup guard. Adding is skipped when an effect of a matching class is already present.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.Array;

import engine.steering.Movable;

/**
 * Camera effects implementation.
 */
public class EffectList {

	private Array<CameraEffect> effects = new Array<CameraEffect>();

	/**
	 * Sorts effects according to priorities.
	 */
	private void sortByPriority() {
		// Ascending order: an effect with priority 10 runs before one with 15.
		this.effects.sort((east, west) -> {
			if (east.getPriority() < west.getPriority()) {
				return -1;
			} else if (west.getPriority() < east.getPriority()) {
				return 1;
			} else {
				return 0;
			}
		});
	}

	public void applyEffects(float deltaTime, Camera camera, Movable movable, int minPriority, int maxPriority) {
		for (int i = 0; i < this.effects.size; i++) {
			CameraEffect effect = this.effects.get(i);
			// The range is half-open: with min 0 and max 15, an effect of priority 15 is skipped.
			boolean priorityIsOk = (effect.getPriority() >= minPriority && effect.getPriority() < maxPriority);
			if (priorityIsOk) {
				// apply must come first so one-time setup is done before the first update; on
				// later frames it is a no-op for CameraEffectBase subclasses.
				effect.apply(camera, movable);
				effect.update(deltaTime, camera, movable);
			}
		}
	}

	/**
	 * Helper method to add new camera effect. If object of same class already is added no update will happend.
	 * Effects are sorted after adding.
	 * @param effect
	 */
	public void addEffect(CameraEffect effect) {
		// The match uses isAssignableFrom, so the new effect is also skipped when an instance of a
		// subclass of its class is already listed. Sibling classes such as ShakeEffect and
		// FieldOfViewEffect can both be added.
		if (this.findEffect(effect.getClass()) == null) {
			this.effects.add(effect);
		}
		// Sorting runs whether or not the effect was added.
		this.sortByPriority();
	}
	
	public void addEffects(CameraEffect... effects) {
		for (int i = 0; i < effects.length; i++) {
			this.addEffect(effects[i]);
		}
		this.sortByPriority();
	}

	/**
	 * Returns the first match in priority order; passing a parent type such as SpeedEffect returns
	 * its lowest-priority subclass instance.
	 */
	public CameraEffect findEffect(Class<? extends CameraEffect> cls) {
		for (int i = 0; i < this.effects.size; i++) {
			CameraEffect effect = this.effects.get(i);
			if (cls.isAssignableFrom(effect.getClass())) {
				return effect;
			}
		}
		return null;
	}
	
	public Array<CameraEffect> getEffects() {
		// Returns the live array, so additions made through it are not checked for duplicates or
		// re-sorted.
		return this.effects;
	}

	public void removeEffect(Class<? extends CameraEffect> cls) {
		CameraEffect effect = this.findEffect(cls);
		if (effect == null) {
			return;
		}
		// Removes by identity, and only the single effect findEffect returned.
		this.effects.removeValue(effect, true);
		this.sortByPriority();
	}
}

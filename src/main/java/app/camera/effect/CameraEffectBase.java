/*
 * Wraps the one-time setup hook: EffectList calls apply before every update, but onApply runs only
 * on an instance's first call, and the applied flag blocks every later call.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;

import engine.steering.Movable;

/**
 * Camera effect for one-time configuration (e.g. setting fov).
 */
public abstract class CameraEffectBase implements CameraEffect {
	protected boolean applied = false;

	@Override
	public void apply(Camera camera, Movable targetModel) {
		if (!applied) {
			onApply(camera, targetModel);
			applied = true;
		}
	}

	protected abstract void onApply(Camera camera, Movable targetModel);

}

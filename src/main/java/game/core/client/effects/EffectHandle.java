/*
 * Contract for a per-car visual effect that is updated each frame from CarState, switched on and
 * off, and disposable.
 */
package game.core.client.effects;

import com.badlogic.gdx.utils.Disposable;

import app.car.CarState;
import app.effects2.ObjectInfo;

public interface EffectHandle<T> extends Disposable {
	public void updateEffect(float dt, CarState state, ObjectInfo phase);
	public void stopEmitting();
	public void startEmitting();
	public T getEffect();
}

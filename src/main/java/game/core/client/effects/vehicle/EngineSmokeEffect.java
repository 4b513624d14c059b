/*
 * Engine smoke particle effect placed each frame at the x and y of the ObjectInfo passed in, with
 * z taken from the car view's getY.
 */
package game.core.client.effects.vehicle;

import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.values.SpawnShapeValue;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import app.car.CarState;
import app.effects2.ObjectInfo;
import car.render.CarView;
import game.core.client.effects.ParticleEffectActor;

public class EngineSmokeEffect extends ParticleEffectActor<CarView> {

	
	private final Vector2 position2 = new Vector2();
	
	public EngineSmokeEffect(CarView source) {
		super(source);
	}

	@Override
	public void updateEffect(float dt, CarState state,
			ObjectInfo phase) {
		if(!loaded) {
			return;
		}
		
		if(enabled) {
			SpawnShapeValue shape = effect.getControllers().get(0).findInfluencer(SpawnInfluencer.class).spawnShapeValue;
			// While emitting, the spawn shape's low x offset range is set to -0.5 through 0.10.
			shape.xOffsetValue.setLow(-0.5f, 0.10f);
		}
		
		// phase is read without a null check, so callers must pass the ENGINE_SMOKE info.
		position2.set(phase.getPosition());
		position.x = position2.x;
		position.y = position2.y;		
		position.z = source.getY();
		
		applyTransform(effect, position);
	}

	@Override
	protected String getEffectPath() {
		return "pfx/smoke_engine.pfx";
	}
	
}

/*
 * Pooled spark particle effect handed out by SparkPool, which tags it with a source id, an
 * ObjectInfo and an active flag through the chained setters. Each update turns emission off once
 * the effect completes, caps spawn depth from the car view, and places the effect at the source's
 * x and y with the car's z.
 */
package game.core.client.effects.vehicle;

import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.values.PrimitiveSpawnShapeValue;
import com.badlogic.gdx.math.Vector3;

import app.car.CarState;
import app.effects2.ObjectInfo;
import car.render.CarView;
import game.core.client.effects.ParticleEffectActor;

public class SparkEffect extends ParticleEffectActor<CarView> {

	private boolean active = false;
	private ObjectInfo sourceInfo;
	private Vector3 lastPosition = new Vector3();
	private int sourceId;
	
	public SparkEffect(CarView source) {
		super(source);
	}
	
	@Override
	public void updateEffect(float dt, CarState state,
			ObjectInfo phase) {
		if(!loaded) {
			return;
		}
		
		if(enabled) {
			if(effect.isComplete()) {
				stopEmitting();
			}
		}
		
		// Spawn depth is capped just under the car view's depth (getAlpha: the model's z extent), for example depth 1.0 gives 0.95.
		float depth = source.getAlpha() - 0.05f;
		float height = source.getEntity().getCarPosition().z;
		PrimitiveSpawnShapeValue shape = (PrimitiveSpawnShapeValue)effect.getControllers().get(0).findInfluencer(SpawnInfluencer.class).spawnShapeValue;
		shape.spawnDepthValue.setHigh(depth);
		
		
		// scale serves as scratch for the source's 2D position; with no source set the effect sits
		// at x and y zero.
		scale.set(0f, 0f, 0f);
		
		if(sourceInfo != null) {
			scale.set(sourceInfo.getPosition(), 0f);
		}
		
		position.set(scale.x, scale.y, height);
		
		applyTransform(effect, position);
		
		// lastPosition takes the first placement and keeps it; it is refreshed only while it is
		// still zero.
		if(lastPosition.isZero()) {
			lastPosition.set(position);
		}
	}
	
	public int getSourceId() {
		return sourceId;
	}
	public boolean isActive() {
		return active;
	}
	
	public SparkEffect setSource(ObjectInfo eff) {
		sourceInfo = eff;
		return this;
	}
	
	public SparkEffect setSourceId(int sourceId) {
		this.sourceId = sourceId;
		return this;
	}
	
	public SparkEffect setActive(boolean isActive) {
		this.active = isActive;
		return this;
	}
	
	@Override
	public String getEffectPath() {
		return "pfx/sparks.pfx";
	}

}

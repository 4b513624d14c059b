/*
 * Fixed pool of SparkEffect instances keyed by ObjectInfo id. Each frame VehicleSmokeEffects calls
 * updateAll, then deactivateAll, then activate for each spark info still listed, then
 * releaseFinished, so an effect stays in use only while its id keeps reappearing; the rest stop
 * emitting and return to the available list. When no effect is available, activate drops the new
 * spark. setParticleSystem moves every loaded effect, pooled or in use, from the old system to the
 * new one.
 */
package game.core.client.effects.vehicle;

import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;

import app.car.CarState;
import app.effects2.ObjectInfo;
import car.render.CarView;

public class SparkPool implements Disposable {
	private Array<SparkEffect> available = new Array<SparkEffect>();
	private IntMap<SparkEffect> activeById = new IntMap<SparkEffect>();
	private IntArray finishedIds = new IntArray();
	private ParticleSystem particleSystem;
	
	public SparkPool(CarView renderNode) {
		// With one effect only one spark source shows at a time; further ids are ignored until it
		// is released.
		int numActive = 1;
		
		for(int i = 0; i < numActive; i++) {
			available.add(new SparkEffect(renderNode));
		}
	}
	
	private SparkEffect findById(int sourceId) {
		return activeById.get(sourceId);
	}
	
	@Override
	public void dispose() {
		for(int i = 0; i < available.size; i++) {
			SparkEffect effect = available.get(i);
			if(particleSystem != null) {
				particleSystem.remove(effect.getEffect());
			}
			effect.dispose();
		}
		for(SparkEffect effect: activeById.values()) {
			if(particleSystem != null) {
				particleSystem.remove(effect.getEffect());
			}
			effect.dispose();
		}
	}
	
	public void releaseFinished() {
		finishedIds.clear();
		for(SparkEffect eff: activeById.values()) {
			if(!eff.isActive()) {
				finishedIds.add(eff.getSourceId());
			}
		}
		
		// Ids are gathered first and removed here so the map is not changed while its values are
		// being iterated.
		for(int i = 0; i < finishedIds.size; i++) {
			int sourceId = finishedIds.get(i);
			SparkEffect effect = activeById.get(sourceId);
			effect.stopEmitting();
			activeById.remove(sourceId);
			available.add(effect);
		}
	}
	
	public void activate(CarState state, ObjectInfo eff) {
		int objectId = eff.getId();
		
		SparkEffect existing = findById(objectId);
		if(existing != null) {
			existing.setActive(true);
			return;
		}
	
		if(available.size > 0) {
			SparkEffect effect = available.get(0);
			effect.setSourceId(objectId);
			effect.setSource(eff);
			effect.setActive(true);
			available.removeValue(effect, false);
			activeById.put(objectId, effect);
			effect.startEmitting();
		}
	}
	
	public void deactivateAll() {
		for(int i = 0; i < available.size; i++) {
			available.get(i).setActive(false);
		}
		for(SparkEffect eff: activeById.values()) {
			eff.setActive(false);
		}
	}
	
	public void updateAll(float dt, CarState state) {
		
		for(SparkEffect eff: activeById.values()) {
			// A null phase is passed; SparkEffect positions itself from the ObjectInfo given to
			// setSource.
			eff.updateEffect(dt, state, null);
		}
	}

	public void setParticleSystem(ParticleSystem system) {
		if(this.particleSystem != null) {
			// Effects that never loaded have a null effect and are skipped.
			for(SparkEffect effect: activeById.values()) {
				if(effect.getEffect() != null) {
					particleSystem.remove(effect.getEffect());
				}
			}
			for(int i = 0; i < available.size; i++) {
				SparkEffect effect = available.get(i);
				if(effect.getEffect() != null) {
					particleSystem.remove(effect.getEffect());
				}
			}
		}
		
		this.particleSystem = system;
		
		if(particleSystem == null) {
			return;
		}
		
		for(SparkEffect effect: activeById.values()) {
			if(effect.getEffect() != null) {
				particleSystem.add(effect.getEffect());
			}
		}
		
		for(int i = 0; i < available.size; i++) {
			SparkEffect effect = available.get(i);
			if(effect.getEffect() != null) {
				particleSystem.add(effect.getEffect());
			}
		}		
	}
}

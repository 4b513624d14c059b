/*
 * Drives the particle effects of one car from the effect list in its CarState each frame: engine
 * smoke, pooled sparks, and wheel and arc smoke through four EffectManagers tied to the wheels.
 * update returns early without a state, without the world renderer, or with particles disabled.
 * Otherwise it steps the sparks, clears their active flags, walks the effect infos to start or
 * keep effects alive, pauses each smoke kind that had no info this frame, and finally releases
 * unclaimed sparks.
 */
package game.core.client.effects.vehicle;

import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.physics.box2d.Transform;

import app.car.CarState;
import app.effects2.ObjectInfo;
import car.render.CarView;
import effects.smoke.EffectManager;
import effects.smoke.EffectType;
import render.world.viewer.RenderFeature;
import render.world.viewer.WorldViewer;
import render.GameRenderContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VehicleSmokeEffects {
	private SparkPool sparks;
	private EngineSmokeEffect engineSmoke;
	/**
	 * The front pair is driven together, as is the rear pair; each Aux manager holds the
	 * right-hand wheel.
	 */
	private EffectManager frontSmoke;
	private EffectManager frontAuxSmoke;
	private EffectManager rearSmoke;
	private EffectManager rearAuxSmoke;
	private ParticleSystem particleSystem;
	
	private Transform transform = new Transform();
	/**
	 * Ids of wheel and point smoke infos already started; ids are never removed, so each id starts
	 * its smoke at most once.
	 */
	private Set<Integer> activeSmokeIds = new HashSet<Integer>();
	
	public VehicleSmokeEffects(CarView renderNode) {
		this.sparks = new SparkPool(renderNode);
		this.engineSmoke = new EngineSmokeEffect(renderNode);
		this.frontSmoke = new EffectManager(renderNode.getFrontLeftWheel());
		this.frontAuxSmoke = new EffectManager(renderNode.getFrontRightWheel());
		this.rearSmoke = new EffectManager(renderNode.getRearLeftWheel());
		this.rearAuxSmoke = new EffectManager(renderNode.getRearRightWheel());
	}
	
	private void spawnSpark(CarState state, ObjectInfo eff) {
		sparks.activate(state, eff);
	}
	
	private void resetFrame() {
		sparks.releaseFinished();
	}
	
	public void disposeAll() {
		sparks.dispose();
		rearSmoke.dispose();
		rearAuxSmoke.dispose();
		frontSmoke.dispose();
		frontAuxSmoke.dispose();
		engineSmoke.dispose();
	}
	
	public void setParticleSystem(ParticleSystem system) {		
		sparks.setParticleSystem(system);
		
		if(particleSystem != null) {
			particleSystem.remove(engineSmoke.getEffect());
		}
		this.particleSystem = system;
		
		// With a null system the wheel managers keep their previous one.
		if(particleSystem == null) {
			return;
		}
		
		if(engineSmoke.getEffect() != null) {
			particleSystem.add(engineSmoke.getEffect());
		}
		
		rearSmoke.setParticleSystem(particleSystem);
		rearAuxSmoke.setParticleSystem(particleSystem);
		frontSmoke.setParticleSystem(particleSystem);
		frontAuxSmoke.setParticleSystem(particleSystem);
	}
	
	public void update(float deltaTime, CarState state) {
		if(state == null) {
			return;
		}
		GameRenderContext worldRenderer = WorldViewer.worldRenderer;
		if(worldRenderer == null) {
			return;
		}
		if(!worldRenderer.getScene().isEnabled(RenderFeature.PARTICLES)) {
			return;
		}
		// Sparks are stepped before deactivateAll, so each spark in use updates once from last
		// frame's source; the loop below re-flags those whose id is still listed.
		sparks.updateAll(deltaTime, state);
		sparks.deactivateAll();
		
		boolean spawnedEngine = false;
		boolean spawnedFrontSmoke = false;
		boolean spawnedRearSmoke = false;
		boolean spawnedFrontPoints = false;
		boolean spawnedRearPoints = false;
		
		Iterator<ObjectInfo> effects = state.getEffects().iterator();
		while(effects.hasNext()) {
			ObjectInfo eff = effects.next();
			switch(eff.getType()) {
			case ENGINE_SMOKE:
				spawnedEngine = true;
				// enabled stays false until startEmitting succeeds, so an effect whose asset is
				// not yet loaded retries init each frame.
				if(!engineSmoke.isEnabled()) {
					engineSmoke.startEmitting();
				}
				engineSmoke.updateEffect(deltaTime, state, eff);
			break;
			case SPARK:					
				spawnSpark(state, eff);
			break;
			case WHEEL_SMOKE_FRONT:
				spawnedFrontSmoke = true;
				// An id starts SMOKE on both front managers only the first time it appears; later
				// frames only mark the kind as present so it is not paused.
				if(!activeSmokeIds.contains(eff.getId())) {
					frontSmoke.updateAll(deltaTime, state);
					frontAuxSmoke.updateAll(deltaTime, state);
					
					frontSmoke.startEffect(EffectType.SMOKE);
					frontAuxSmoke.startEffect(EffectType.SMOKE);						
										
					activeSmokeIds.add(eff.getId());
				}
			break;
			case WHEEL_SMOKE_REAR:
				spawnedRearSmoke = true;
				if(!activeSmokeIds.contains(eff.getId())) {
					rearSmoke.updateAll(deltaTime, state);
					rearAuxSmoke.updateAll(deltaTime, state);
					
					rearSmoke.startEffect(EffectType.SMOKE);
					rearAuxSmoke.startEffect(EffectType.SMOKE);
										
					activeSmokeIds.add(eff.getId());
				}
			break;
			// Point smoke shares activeSmokeIds with wheel smoke, so an id already used by a wheel
			// smoke info does not start arcs.
			case POINT_SMOKE_FRONT:
				spawnedFrontPoints = true;
				if(!activeSmokeIds.contains(eff.getId())) {
					frontSmoke.updateAll(deltaTime, state);
					frontAuxSmoke.updateAll(deltaTime, state);
					
					frontSmoke.startEffect(EffectType.SMOKE_ARC);
					frontAuxSmoke.startEffect(EffectType.SMOKE_ARC);

					
					activeSmokeIds.add(eff.getId());
				}
			break;
			case POINT_SMOKE_REAR:
				spawnedRearPoints = true;
				if(!activeSmokeIds.contains(eff.getId())) {
					rearSmoke.updateAll(deltaTime, state);
					rearAuxSmoke.updateAll(deltaTime, state);
					
					rearSmoke.startEffect(EffectType.SMOKE_ARC);
					rearAuxSmoke.startEffect(EffectType.SMOKE_ARC);
										
					activeSmokeIds.add(eff.getId());
				}
			break;
			}
			// Each info is activated, including types that match no case.
			eff.activate();
		}
		
		// Kinds absent from this frame's list are stopped or paused, and a paused kind is started
		// again only by an info whose id has not been seen before.
		if(!spawnedEngine) {
			engineSmoke.stopEmitting();
		}
		
		if(!spawnedFrontSmoke) {
			frontSmoke.pauseEffect(EffectType.SMOKE);
			frontAuxSmoke.pauseEffect(EffectType.SMOKE);
		}
		if(!spawnedRearSmoke) {
			rearSmoke.pauseEffect(EffectType.SMOKE);
			rearAuxSmoke.pauseEffect(EffectType.SMOKE);
		}
		if(!spawnedFrontPoints) {
			frontSmoke.pauseEffect(EffectType.SMOKE_ARC);
			frontAuxSmoke.pauseEffect(EffectType.SMOKE_ARC);
		}
		if(!spawnedRearPoints) {
			rearSmoke.pauseEffect(EffectType.SMOKE_ARC);
			rearAuxSmoke.pauseEffect(EffectType.SMOKE_ARC);
		}
		// Run last, after activate has re-flagged the sparks still listed.
		resetFrame();
	}
}

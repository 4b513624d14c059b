/*
 * Base for particle effects that copy a shared ParticleEffect asset from GameAssets and drive the
 * RegularEmitter of its first controller. init copies the asset only once GameAssets reports it
 * loaded; until then loaded stays false, stopEmitting and dispose do nothing, and startEmitting
 * retries init. After init the effect is started with emission disabled, so particles appear only
 * after startEmitting.
 */
package game.core.client.effects;

import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import app.GameAssets;
import app.car.CarState;
import app.scene.render.AbstractRenderNode;

public abstract class ParticleEffectActor<T extends AbstractRenderNode<?, CarState>> implements EffectHandle<ParticleEffect> {
	protected boolean loaded;
	protected boolean initialized;
	protected boolean enabled = false;
	protected boolean emitting = false;
	protected Vector3 position = new Vector3();
	protected Vector3 scale = new Vector3();
	protected T source;
	
	private final Matrix4 transform = new Matrix4();
	private final Quaternion rotation = new Quaternion();
		
	protected ParticleEffect effect;
		
	public ParticleEffectActor(T source) {
		this.source = source;
		init();
	}
	
	@Override
	public void stopEmitting() {
		if(loaded) {
			enabled = false;
			emitting = false;
			((RegularEmitter)effect.getControllers().get(0).emitter).setEmissionMode(RegularEmitter.EmissionMode.Disabled);
		}
	}

	@Override
	public void startEmitting() {
		if(!loaded) {
			init();
		}
		if(!loaded) {
			return;
		}
		enabled = true;
		((RegularEmitter)effect.getControllers().get(0).emitter).setEmissionMode(RegularEmitter.EmissionMode.Enabled);
	}
	
	@Override
	public ParticleEffect getEffect() {
		return effect;
	}
	
	@Override
	public void dispose() {
		if(!loaded) {
			return;
		}
		effect.dispose();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void init() {
		if(initialized) {
			return;
		}
		loaded = GameAssets.getInstance().isLoaded(getEffectPath(), ParticleEffect.class);
		if(!loaded) {
			return;
		}
		// copy() gives each actor its own effect instance, so transforms and emission modes are
		// not shared between actors.
		effect = GameAssets.getInstance().get(getEffectPath(), ParticleEffect.class).copy();
		effect.init();
	   	effect.start();
	   	stopEmitting();
		initialized = true;
	}
	
	protected void applyTransform(ParticleEffect effect, Vector3 position) {
		this.position.set(position);
		// Rotation stays identity, so only position moves the effect; scale is reset to one
		// because SparkEffect reuses the field as scratch space.
		transform.set(this.position, rotation, scale.set(1f, 1f, 1f));
	    effect.setTransform(transform);

	}
	
	protected abstract String getEffectPath();
	
}

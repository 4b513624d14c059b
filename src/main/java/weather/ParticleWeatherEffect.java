/*
 * Loads a particle effect and keeps copies of its first emitter's angle, rotation and velocity
 * values as the baseline that subclasses shift when the wind changes. act and draw pass through to
 * the widget group only while the weather-effects setting is on. dispose frees the effect if one
 * was loaded.
 */
package weather;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.GameApp;
import app.ui.widgets2.ClearableWidgetGroup;

public abstract class ParticleWeatherEffect extends ClearableWidgetGroup implements WeatherEffect {
	private ParticleEffect effect;
	
	/**
	 * These copies are filled once at construction and only read afterwards, so each wind change
	 * starts from the loaded values and shifts do not pile up. They stay null when the file or
	 * atlas is null.
	 */
	protected ParticleEmitter.ScaledNumericValue angleValues;
	protected ParticleEmitter.ScaledNumericValue rotationValues;
	protected ParticleEmitter.ScaledNumericValue velocityValues;

	public ParticleWeatherEffect(FileHandle file, TextureAtlas atlas) {
		super();

		if (file != null && atlas != null) {
			effect = new ParticleEffect();
			effect.load(file, atlas);

			// Only the first emitter is sampled; subclasses apply its baseline to every emitter.
			ParticleEmitter emitter = effect.getEmitters().first();
			angleValues = new ParticleEmitter.ScaledNumericValue();
			angleValues.load(emitter.getAngle());
			rotationValues = new ParticleEmitter.ScaledNumericValue();
			rotationValues.load(emitter.getRotation());
			velocityValues = new ParticleEmitter.ScaledNumericValue();
			velocityValues.load(emitter.getVelocity());
	
			// Disabling touch keeps the overlay from catching input, but it is set only when an
			// effect was loaded.
			setTouchable(Touchable.disabled);
		}
	}

	@Override
	public void act(float delta) {
		// With the setting off, act is skipped entirely, so children and actions stop advancing.
		if (GameApp.getInstance().getSettings().isWeatherEffects())
			super.act(delta);
	}

	@Override
	public void dispose() {
		if (effect != null)
			effect.dispose();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (GameApp.getInstance().getSettings().isWeatherEffects())
			super.draw(batch, parentAlpha);
	}
	
	protected ParticleEffect getEffect() {
		return effect;
	}

	/**
	 * An empty hook that subclasses call at the end of their constructors.
	 */
	protected void start() {
	}
}

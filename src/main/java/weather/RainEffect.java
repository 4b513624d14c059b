/*
 * Draws rain over its whole parent, with the effect kept centred on each layout. Wind tilts the
 * emission angle and rotation and can raise particle speed, but never lowers it below the loaded
 * baseline.
 */
package weather;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import app.GameAssets;

public class RainEffect extends ParticleWeatherEffect {

	protected RainEffect(FileHandle file) {
		super(file, GameAssets.getInstance().loadAtlas("atlas/Race.pack"));
		
		// Widens the first emitter's x and y scale ranges, with both low values at 0.
		ParticleEmitter e = getEffect().getEmitters().first();
		e.getXScale().setHigh(1, 7);
		e.getXScale().setLow(0);
		e.getYScale().setHigh(3, 10);
		e.getYScale().setLow(0);
		setFillParent(true);
		start();
	}

	@Override
	public void layout() {
		super.layout();
		
		float w = getWidth();
		float h = getHeight();
		
		// The centre is recalculated on every layout, so the effect follows resizes.
		getEffect().setPosition(w / 2, h / 2);
	}
	
	@Override
	public void applyWind(float windShift) {
		if (Math.abs(windShift) > 70) {
			// Clamps the shift to ±70 and keeps its sign, so -90 becomes -70. A zero shift never
			// reaches the division.
			windShift = 70 * windShift / Math.abs(windShift);
		}
		
		for (ParticleEmitter e: getEffect().getEmitters()) {
			// Only the minimum baseline values are used, so each angle bound becomes one fixed
			// value instead of a range.
			float angle = angleValues.getHighMin() + windShift;
			float angle0 = angleValues.getLowMin() + windShift;
			e.getAngle().setHigh(angle);
			e.getAngle().setLow(angle0);

			e.getRotation().setHigh(rotationValues.getHighMin() + windShift * 0.2f, rotationValues.getHighMax() + windShift * 0.2f);
			e.getRotation().setLow(rotationValues.getLowMin() + windShift * 0.2f, rotationValues.getLowMax() + windShift * 0.2f);
			
			// The velocity factor is max(1, |shift| * 0.1 * cos(angle)). Example: a shifted angle
			// of 0 degrees with shift 50 gives 5; at 90 degrees the cosine is 0 and the factor
			// stays 1.
			float ca = (float) Math.cos(Math.PI * angle / 180);
			e.getVelocity().setHigh(velocityValues.getHighMin() * Math.max(1, Math.abs(windShift) * 0.1f * ca)
					);
			e.getVelocity().setLow(velocityValues.getLowMin() * Math.max(1, Math.abs(windShift) * 0.1f * ca)
					);
		}
	}
}

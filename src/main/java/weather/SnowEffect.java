/*
 * Draws snow over its whole parent, with the effect centred on each layout. Unlike rain, wind
 * shifts both ends of the angle and speed ranges and leaves rotation alone.
 */
package weather;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import app.GameAssets;

public class SnowEffect extends ParticleWeatherEffect {

	protected SnowEffect(FileHandle file) {
		super(file, GameAssets.getInstance().loadAtlas("atlas/Race.pack"));
		
		setFillParent(true);
		start();
	}

	@Override
	public void layout() {
		super.layout();
		
		float w = getWidth();
		float h = getHeight();
		
		getEffect().setPosition(w / 2, h / 2);
	}
	
	@Override
	public void applyWind(float windShift) {
		// Clamps the shift to ±70 and keeps its sign; a zero shift skips the division.
		if (Math.abs(windShift) > 70) {
			windShift = 70 * windShift / Math.abs(windShift);
		}
		
		for (ParticleEmitter e: getEffect().getEmitters()) {
			float angle = angleValues.getHighMin() + windShift;
			float angle0 = angleValues.getLowMin() + windShift;
			e.getAngle().setHigh(angle, angleValues.getHighMax() + windShift);
			e.getAngle().setLow(angle0, angleValues.getLowMax() + windShift);
			
			// The high and low bounds each scale by the cosine of their own shifted angle.
			// Example: shift 20 at 0 degrees gives max(1, 20*0.3*1) = 6.
			float ca = (float) Math.cos(Math.PI * angle / 180);
			float ca0 = (float) Math.cos(Math.PI * angle0 / 180);
			e.getVelocity().setHigh(velocityValues.getHighMin() * Math.max(1, Math.abs(windShift) * 0.3f * ca)
					, velocityValues.getHighMax() * Math.max(1, Math.abs(windShift) * 0.3f * ca));
			e.getVelocity().setLow(velocityValues.getLowMin() * Math.max(1, Math.abs(windShift) * 0.3f * ca0)
					, velocityValues.getLowMax() * Math.max(1, Math.abs(windShift) * 0.3f * ca0));
		}
	}
}

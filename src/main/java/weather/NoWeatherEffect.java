/*
 * Stands for clear weather: the null file and atlas leave the particle effect and its baseline
 * values unset, and wind is ignored.
 */
package weather;

public class NoWeatherEffect extends ParticleWeatherEffect {

	protected NoWeatherEffect() {
		super(null, null);
	}
	
	@Override
	public void applyWind(float windShift) {
		// Intended no action
	}
}

/*
 * Picks a weather overlay through a lazily created single instance. For a track, it reads the
 * snapshot's index as the weather code and its front weight as the chance of that weather
 * appearing; otherwise it falls back to clear.
 */
package weather;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;

import app.replay.snapshot.CarSnapshot;
import app.weather.Weather;

public class WeatherFactory {

	private static WeatherFactory instance;
	
	private WeatherFactory() {}
	
	public static WeatherFactory getInstance() {
		if (instance == null) {
			instance = new WeatherFactory();
		}
		return instance;
	}
	
	public ParticleWeatherEffect createForTrack(CarSnapshot track) {
		// An index that matches no weather value leaves CLEAR selected.
		int weatherIndex = track.getIndex();
		float density = track.getFrontWeight();
		
		Weather weather = Weather.CLEAR;
		for (Weather e: Weather.values()) {
			if (e.getValue() == weatherIndex) {
				weather = e;
				break;
			}
		}

		// The track's weather appears when a uniform draw in [0, 1] is at most density. Density
		// 0.3 gives it about 30% of the time, and density 1 or more always does.
		if (MathUtils.random(0f, 1f) <= density) {
			return createFor(weather);
		}
		
		return createFor(Weather.CLEAR);
	}
	
	public ParticleWeatherEffect createFor(Weather weather) {
		ParticleWeatherEffect effect = null;
		
		switch (weather) {
		case RAIN:
			// A local copy of the effect file takes precedence over the packaged internal one.
			FileHandle particles = Gdx.files.local("assets_ext").child("effects/rain_effect.party");
			if (particles.exists()) {
				return new RainEffect(particles);
			} else {
				return new RainEffect(Gdx.files.internal("assets_ext").child("effects/rain_effect.party"));
			}
		case SNOW:
			particles = Gdx.files.local("assets_ext").child("effects/snow_effect.party");
			if (particles.exists()) {
				return new SnowEffect(particles);
			} else {
				return new SnowEffect(Gdx.files.internal("assets_ext").child("effects/snow_effect.party"));
			}
		// CLEAR and any other value without its own case get the no-op effect.
		default:
			effect = new NoWeatherEffect();
		}
		
		return effect;
	}
}

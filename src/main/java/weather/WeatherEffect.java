/*
 * Implementations add the wind value to emitter angles, and release their resources through
 * Disposable.
 */
package weather;

import com.badlogic.gdx.utils.Disposable;

public interface WeatherEffect extends Disposable {
	void applyWind(float angle);
}

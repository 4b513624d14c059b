package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;

import engine.steering.Movable;

/**
 * Interface to resolve speed progress source.
 */
public interface ProgressSource {
	
	/**
	 * When applied this will return the speed given the condition it is assigned to. Then effect
	 * can cut on the input to assure minimum and maximum values are respected.
	 * 
	 * @return Speed
	 */
	public float evaluate(float deltaTime, Camera camera, Movable targetCondition);

}

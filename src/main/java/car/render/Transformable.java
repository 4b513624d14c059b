package car.render;

import com.badlogic.gdx.math.Matrix4;

/**
 * Something placed in the world by a transform; a car's wheels are positioned relative to it.
 */
public interface Transformable {

    Matrix4 getTransform();
}

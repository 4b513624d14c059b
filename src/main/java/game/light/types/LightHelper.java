/*
 * Marks a light's position vector and keeps it by reference, so it reflects later changes to that
 * vector.
 */
package game.light.types;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class LightHelper {

    private Matrix4 transform = new Matrix4();
    private Vector3 position;

    public LightHelper(Vector3 pos) {
        position = pos;
    }

}

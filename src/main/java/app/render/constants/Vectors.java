/*
 * Shared zero vector; final fixes the reference, not the components.
 */
package app.render.constants;

import com.badlogic.gdx.math.Vector3;

public class Vectors {
    public final static Vector3 ZERO = new Vector3(0, 0, 0);
}

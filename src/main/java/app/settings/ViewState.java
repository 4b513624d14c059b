/*
 * Mutable set of public view fields for one drawn object (positions, velocity, size, rotation,
 * depth, alpha, zoom, scale), all starting at zero. syncFromBody fills only screenPos, from a
 * CarEntity's car position, leaving every other field as it was. toString formats position, width,
 * height and rotation, not screenPos.
 */
package app.settings;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import app.world.entity.CarEntity;

public class ViewState {

    public final Vector2 screenPos = new Vector2();

    public final Vector2 position = new Vector2();

    public final Vector2 velocity = new Vector2();

    public final Vector2 scale = new Vector2();

    public final Vector2 pivot = new Vector2();
    public final Vector2 bounds = new Vector2();

    public float width = 0f;
    public float height = 0f;

    public float rotation = 0f;

    public float depth = 0f;

    public float alpha = 0f;

    public float zoom = 0f;

    public float angleOffset = 0f;

    public float scaleX = 0f;
    public float scaleY = 0f;

    private static final Matrix4 tmpMatrix = new Matrix4();
    private static final Vector2 tmpVec2 = new Vector2();
    private static final Vector3 tmpVec3 = new Vector3();

    // Projects the body's position onto the screen at a fixed scale of 150.
    public static void syncFromBody (ViewState view, CarEntity body, boolean simulatePerspective) {
        Vector3 pos = body.getCarPosition();

        tmpVec3.set(pos);

        // Only x and y are used and z is dropped. Example: a car at (2, 0.5, 9) gives screenPos
        // (300, 75).
        view.screenPos.x = tmpVec3.x * 150;
        view.screenPos.y = tmpVec3.y * 150;
    }

    @Override
    public String toString() {
        return String.format("(x: %f; y: %f; width: %f; height: %f; rotation: %f)", position.x, position.y, width,
                height, rotation);
    }
}

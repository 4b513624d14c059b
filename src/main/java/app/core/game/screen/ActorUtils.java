package app.core.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Cullable;

import app.util.Callbacks;

/**
 * Small helpers for scene2d actors.
 */
public final class ActorUtils {

    public static final Color WHITE = new Color(Color.WHITE);
    public static final Color YELLOW = new Color(Color.YELLOW);

    private ActorUtils() {
    }

    public interface ValueCallback<T> extends Callbacks.ValueCallback<T> {
    }

    /**
     * Hands a parent's culling area on to a child, moved into the child's coordinates and kept in
     * the given rectangle; a null area turns the child's culling off.
     */
    public static void setCullingArea(Cullable child, Rectangle childArea, Rectangle area) {
        if (area == null) {
            child.setCullingArea(null);
            return;
        }
        float x = area.x;
        float y = area.y;
        if (child instanceof Actor) {
            x -= ((Actor) child).getX();
            y -= ((Actor) child).getY();
        }
        childArea.set(x, y, area.width, area.height);
        child.setCullingArea(childArea);
    }

    /**
     * Turns the actor about its origin so it faces the point (in its parent's coordinates), plus
     * the offset in degrees.
     */
    public static void rotateTowardPoint(Actor actor, float x, float y, float offsetDegrees) {
        float cx = actor.getX() + actor.getOriginX();
        float cy = actor.getY() + actor.getOriginY();
        actor.setRotation(MathUtils.atan2(y - cy, x - cx) * MathUtils.radiansToDegrees + offsetDegrees);
    }
}

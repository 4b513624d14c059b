package game.entity;

import com.badlogic.gdx.utils.Disposable;

/**
 * Draws one prop entity; the entity disposes it together with itself.
 */
public interface EntityRenderer extends Disposable {
}

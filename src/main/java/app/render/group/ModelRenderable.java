/*
 * Declares something that can be drawn under a lighting environment and that must release its
 * resources when disposed.
 */
package app.render.group;

import com.badlogic.gdx.utils.Disposable;

import lighting.LightingEnvironment;

public interface ModelRenderable<T> extends Disposable {

    void render(LightingEnvironment lights);
}

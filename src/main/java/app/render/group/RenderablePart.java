/*
 * Declares a single drawable piece of a group, rendered under a lighting environment and
 * disposable when no longer needed.
 */
package app.render.group;

import com.badlogic.gdx.utils.Disposable;

import lighting.LightingEnvironment;

public interface RenderablePart<T> extends Disposable {

    void render(LightingEnvironment lights);
}

/*
 * Contract for a stage: call prepare, then render and update each frame; dispose frees its
 * resources.
 */
package app.render.effects;

import com.badlogic.gdx.utils.Disposable;

import render.GameRenderContext;

public interface RenderStep extends Disposable {
	void prepare(GameRenderContext ctx);

	boolean isPrepared();

	void render(GameRenderContext ctx);

	void update(float delta);
}

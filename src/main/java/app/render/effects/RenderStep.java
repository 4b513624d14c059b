package app.render.effects;

import com.badlogic.gdx.utils.Disposable;

import render.RenderContext2;

/**
 * prepare must run before render; RenderPass initializes on the first prepare only.
 */
public interface RenderStep extends Disposable {
	void prepare(RenderContext2 ctx);

	boolean isPrepared();

	void render(RenderContext2 ctx);

	void update(float delta);
}

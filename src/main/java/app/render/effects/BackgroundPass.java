/*
 * Draws one texture over the whole view with the context's 2D batch: the post-effects buffer's
 * texture when that buffer is registered and post effects are on, else the first color attachment
 * of the current frame buffer. The quad's y is its top edge and its height is negative, so the
 * image is drawn flipped vertically. The batch is always ended afterwards and gets its earlier
 * tint back.
 */
package app.render.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import app.screen.FixedViewport;
import render.GameRenderContext;

public class BackgroundPass extends RenderPass {
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	@Override
	public void render(GameRenderContext ctx) {
		Batch batch2D = ctx.getBatch();
		// The copy is taken before the tint is set to white so that the caller's tint can be
		// restored at the end.
		Color batchColor = batch2D.getColor().cpy();

		if (!batch2D.isDrawing()) {
			batch2D.begin();
			batch2D.setColor(1, 1, 1, 1);
		}

		bounds.x = 0;
		bounds.y = 0;
		bounds.width = 0;
		bounds.height = 0;

		// check if view size is ok
		Rectangle view = ctx.getViewport();
		// Any negative field counts as no viewport. The context starts with -1 in all four, so the
		// world size derived from the window size is used instead.
		if (view.x < 0 || view.y < 0 || view.width < 0 || view.height < 0) {
			Vector2 dim = FixedViewport.computeWorldSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			bounds.x = 0;
			bounds.y = dim.y;
			bounds.width = dim.x;
			bounds.height = -dim.y;
		} else {
			bounds.x = view.x;
			// For a view at (0, 0) sized 800 by 600, this gives y 600 and height -600.
			bounds.y = view.y + view.height;
			bounds.width = view.width;
			bounds.height = -view.height;
		}

		Texture tex = ctx.getPostEffectsTexture();
		if (tex != null) {
			batch2D.draw(tex, bounds.x, bounds.y, bounds.width, bounds.height);
		}

		batch2D.end();
		batch2D.setColor(batchColor);
	}

	@Override
	protected void initialize(GameRenderContext ctx) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void update(float delta) {
	}

}

/*
 * Maps rpm to heights and speed to widths inside its own bounds, with each scale kept as a count
 * of steps: 1000 rpm per row and 50 km/h per column. Its background is a nested widget that draws
 * grid tiles once into an offscreen FrameBuffer and reuses that texture until it is invalidated.
 * Callers set both scales and then call update, which sizes the buffer to match. update has to run
 * before the first draw, since rendering needs the buffer it creates.
 */
package app.dyno.graph;

import app.GameAssets;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.Stack;

public class GridPanel extends WidgetGroup implements Disposable {
	private GridWidget grid;

	private int speedScale = 0;
	private int rpmScale = 0;

	public GridPanel()
	{
		this.grid = new GridWidget();
		grid.setFillParent(true);
		addActor(grid);
	}

	@Override
	public void dispose() {
		grid.dispose();
	}

	public int getRpmMax() {
		return rpmScale * 1000;
	}

	public int getSpeedMax() {
		return speedScale * 50;
	}

	public float rpmToY(float rpm)
	{
		float height = getHeight();
		// Example: with 8 rows (8000 rpm) and a height of 400, 6000 rpm gives 0.75 × 400 = 300.
		// Values past the maximum are clamped to the top.
		return MathUtils.clamp(rpm / (this.rpmScale * 1000f), 0f, 1f) * height;
	}

	public void setRpmScale(int rpmScale) {
		// Always adds one extra step: 7500 gives 8 rows, and 7000 also gives 8, so the maximum is
		// strictly above the input.
		this.rpmScale = rpmScale / 1000 + 1;
		this.grid.invalidate();
	}

	public void setSpeedScale(int speedScale)
	{
		// Example: 230 km/h gives 230/50 + 1 = 5 columns, a maximum of 250.
		this.speedScale = speedScale / 50 + 1;
		this.grid.invalidate();
	}

	public float speedToX(float speed) {
		float width = getWidth();
		return MathUtils.clamp(speed / (this.speedScale * 50f), 0f, 1f) * width;
	}

	public void update() {
		// Buffer pixels grow with the step counts. For example, 5 columns and 8 rows give 368 ×
		// 571. The invalidate call marks the widget dirty so the texture is taken again from the
		// new buffer.
		grid.resizeBuffer(speedScale * 73 + 3, rpmScale * 71 + 3);
		grid.invalidate();
	}

	private static class GridWidget extends Widget implements Disposable {
		private SpriteBatch batch;
		private FrameBuffer buffer;
		private Camera camera;
		private boolean dirty = true;
		Stack<Rectangle> scissorStack = new Stack<>();
		private Texture texture = null;
		private TiledDrawable gridBackground;
		private TiledDrawable hScale;
		private TiledDrawable vScale;

		public GridWidget()
		{
			batch = new SpriteBatch();
			camera = new OrthographicCamera();

			TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
			gridBackground = new TiledDrawable(atlas.findRegion("transmission_grid_bg"));
			hScale = new TiledDrawable(atlas.findRegion("transmission_grid_horizontal_scale"));
			vScale = new TiledDrawable(atlas.findRegion("transmission_grid_vertical_scale"));
		}

		private void renderGrid()
		{
			// Rendering into the buffer is skipped unless it is the first time or something
			// invalidated the widget.
			boolean render = texture == null || dirty;
			if (!render)
				return;

			dirty = false;

			// Centres the camera so world coordinates 0..viewport cover the whole buffer.
			camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0f);
			camera.update();

			// scissors from the stage would clip drawing into the frame buffer
			saveScissors();

			buffer.begin();

			batch.begin();
			batch.setProjectionMatrix(camera.combined);
			gridBackground.draw(batch, 0, 0, camera.viewportWidth, camera.viewportHeight);
			hScale.draw(batch, 0, 0, camera.viewportWidth, 8f);
			vScale.draw(batch, 0, 0, 8f, camera.viewportHeight);
			batch.end();

			buffer.end();

			restoreScissors();

			texture = buffer.getColorBufferTexture();
		}

		/**
		 * saveScissors pops the stage's rectangles top first, so popping the local stack pushes
		 * them back bottom first, which restores the original order.
		 */
		private void restoreScissors() {
			while (scissorStack.size() > 0)
				ScissorStack.pushScissors(scissorStack.pop());
		}

		private void saveScissors() {
			while (ScissorStack.peekScissors() != null)
				scissorStack.push(ScissorStack.popScissors());
		}

		/**
		 * Fields are nulled, so a second dispose does nothing.
		 */
		@Override
		public void dispose() {
			if (buffer != null)
				buffer.dispose();

			buffer = null;

			if (batch != null)
				batch.dispose();

			batch = null;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The stage batch is ended so that validate, and through it renderGrid, can use its
			// own batch and the frame buffer, and it is restarted afterwards. The colour is
			// restored at the end.
			Color color = batch.getColor().cpy();
			batch.setColor(Color.WHITE);
			batch.end();
			validate();
			batch.begin();
			float width = getWidth();
			float height = getHeight();
			// Drawn with negative height from the top edge, because a frame buffer's colour
			// texture is vertically flipped relative to batch drawing.
			batch.draw(texture, 0f, height, width, -height);
			batch.setColor(color);
		}

		public void resizeBuffer(int speedMax, int rpmMax) {
			this.camera.viewportWidth = speedMax;
			this.camera.viewportHeight = rpmMax;

			if (buffer == null)
			{
				buffer = new FrameBuffer(Pixmap.Format.RGBA8888, speedMax, rpmMax, false);
			}
			else
			{
				// Same size keeps the existing buffer; any other size disposes it and allocates a
				// new one.
				if (buffer.getWidth() == speedMax && buffer.getHeight() == rpmMax)
					return;
				else
				{
					buffer.dispose();

					buffer = new FrameBuffer(Pixmap.Format.RGBA8888, speedMax, rpmMax, false);
				}
			}

		}

		/**
		 * Any layout invalidation also forces the grid to be drawn into the buffer again on the
		 * next validate.
		 */
		@Override
		public void invalidate() {
			super.invalidate();
			dirty = true;
		}

		@Override
		public void validate() {
			super.validate();
			renderGrid();
		}
	}
}

/*
 * Draws a ChartData series as one connected line into an offscreen frame buffer and shows it in an
 * inner image inset by padding. setData caches the data's bounds, and scaleX and scaleY map points
 * from them onto a plotWidth by plotHeight pixel area. renderSprite draws a thick segment between
 * each pair of neighbouring points; dispose frees the buffer and renderer.
 */
package app.ui.chart2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class LineChart extends ClearableWidgetGroup implements Disposable {

	private float padTop;

	private float padLeft;

	private float padBottom;

	private float padRight;

	protected ChartData data;

	/**
	 * Bounds cached by setData; changes to the data afterward are not seen here until setData is
	 * called again.
	 */
	protected float minX, minY, maxX, maxY;

	private int lineWidth = 1;

	private SafeImage content = new SafeImage();

	protected int plotWidth;

	protected int plotHeight;

	protected Style style;


	private Camera camera;
	private FrameBuffer buffer;

	private ShapeRenderer renderer;

	public LineChart(Style style, int plotWidth, int plotHeight) {
		super();
		addActor(content);
		this.plotWidth = plotWidth;
		this.plotHeight = plotHeight;
		this.style = style;
		camera = new OrthographicCamera(plotWidth, plotHeight);
		buffer = new FrameBuffer(Pixmap.Format.RGBA8888, plotWidth, plotHeight, false);
		renderer = new ShapeRenderer();
		// Centering the camera on the plot makes world coordinates 0 to plotWidth and 0 to
		// plotHeight match the buffer's pixels.
		camera.position.set(plotWidth * 0.5f, plotHeight * 0.5f, 0);

	}


	private float scaleX(float x) {
		// Example: minX 0, maxX 10, plotWidth 200 puts x 5 at 100; equal bounds put every point at
		// the middle.
		return (minX == maxX) ? 0.5f * plotWidth : (x - minX) / (maxX - minX) * plotWidth;
	}

	private float scaleY(float y) {
		return (minY == maxY) ? 0.5f * plotHeight : (y - minY) / (maxY - minY) * plotHeight;
	}

	public LineChart setPadBottom(float padBottom) {
		this.padBottom = padBottom;
		return this;
	}

	public LineChart setPadLeft(float padLeft) {
		this.padLeft = padLeft;
		return this;
	}

	public LineChart setPadRight(float padRight) {
		this.padRight = padRight;
		return this;
	}

	public LineChart setPadTop(float padTop) {
		this.padTop = padTop;
		return this;
	}

	public void setData(ChartData data) {
		if (data == null) return;
		this.data = data;
		this.minX = data.getMinX();
		this.maxX = data.getMaxX();
		this.minY = data.getMinY();
		this.maxY = data.getMaxY();
	}

	public LineChart setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		return this;
	}


	public static class Style {
		public Color color = Color.WHITE;


		public static Style defaultStyle() {
			Style s = new Style();
			s.color = Color.WHITE;
			return s;
		}
	}

	@Override
	public void dispose() {
		renderer.dispose();
		buffer.dispose();
	}

	public float getPadBottom() {
		return padBottom;
	}

	public float getPadLeft() {
		return padLeft;
	}


	public float getPadTop() {
		return padTop;
	}

	@Override
	public void layout() {
		super.layout();
		float w = this.getWidth();
		float h = this.getHeight();

		content.setWidth(w - padLeft - padRight);
		content.setHeight(h - padTop - padBottom);

		content.setPosition(padLeft, padBottom);
	}

	public Sprite getSprite() {
		return renderSprite(lineWidth);
	}

	public Sprite renderSprite(int lineWidth) {
		buffer.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// Widening the viewport by lineWidth around the same center leaves half a line of margin
		// per edge: plotWidth 200 with lineWidth 4 shows x from -2 to 202.
		float w = plotWidth + lineWidth;
		float h = plotHeight + lineWidth;
		camera.viewportHeight = h;
		camera.viewportWidth = w;
		camera.update();
		renderer.setProjectionMatrix(camera.combined);
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(style.color);
		drawLines(lineWidth);
		renderer.end();
		buffer.end();

		Texture bufferTexture = buffer.getColorBufferTexture();
		bufferTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Sprite sprite = new Sprite(bufferTexture);
		// Frame buffer textures are stored bottom-up, so the sprite is flipped vertically; every
		// call returns a new sprite over the same texture.
		sprite.setFlip(false, true);

		content.setSprite(sprite);
		return sprite;

	}

	protected void drawLines(int lineWidth) {
		if (data == null) return;
		// Fewer than two points draw nothing; each segment joins point i to point i + 1.
		for (int i = 0; i < data.getCount() - 1; i++) {
			int n = i + 1;
			float x1 = data.getX(i);
			float x2 = (data.getCount() >= n) ? data.getX(n) : 0f;
			float y1 = data.getY(i);
			float y2 = (data.getCount() >= n) ? data.getY(n) : 0f;
			renderer.rectLine(scaleX(x1), scaleY(y1), scaleX(x2), scaleY(y2), lineWidth);
		}
	}

	public Array<Vector2> getPoints() {
		if (data == null) return null;
		// The returned array is reused and its vectors are returned to the pool by the next call,
		// and it is scaled by the data's current bounds rather than those cached here.
		return data.getScaledPoints();
	}


}

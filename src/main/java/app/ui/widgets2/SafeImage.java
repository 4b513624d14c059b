/*
 * An Image that can draw through a custom shader and contains draw failures. When a shader is set,
 * it is swapped into the batch for the draw, with an optional UniformSetter fed the actor's size,
 * and the previous shader is restored afterwards. If drawing throws, it retries once through the
 * plain path, reports the parent's class name to Analytics, and marks itself failed so that every
 * later draw is skipped. By default it does not treat its preferred size as a minimum, and it
 * offers null-tolerant setters for each kind of drawable source.
 */
package app.ui.widgets2;

import app.wallet.Analytics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SafeImage extends Image {
	/**
	 * Called on each draw while a shader is set, with 0, 0, 1, 1 and the actor's width and height.
	 */
	private UniformSetter shaderCallback;

	public SafeImage() {
		super();
		init();
	}

	public SafeImage(Drawable drawable) {
		super(drawable);
		init();
	}

	public SafeImage(NinePatch patch) {
		super(patch);
		init();
	}

	public SafeImage(Texture texture) {
		super(texture);
		init();
	}

	public SafeImage(TextureRegion region) {
		super(region);
		init();
	}

	public SafeImage(Sprite sprite) {
		super(new SpriteDrawable(sprite));
		init();
	}

	private ShaderProgram shader = null;

	/**
	 * Once this is set, draw returns at once and the image stays invisible; nothing in this class
	 * clears it.
	 */
	private boolean failed = false;

	private void init() {
		// The minimum size falls back to Image's own, so layouts may shrink the image below its
		// drawable's size.
		usePrefSize = false;
		clipping = false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (failed) return;
		ShaderProgram previous = null;
		try {
			if (shader != null) {
				// The batch's shader is saved so it can be put back on both the normal path and
				// the failure path.
				previous = batch.getShader();
				batch.setShader(shader);
				if (shaderCallback != null) {
					shaderCallback.setUniforms(shader, 0, 0, 1, 1, getWidth(), getHeight());
				}
			}
			if (clipping) {
				// clipEnd is called only when clipBegin succeeded, and the flush comes first so
				// that queued sprites are drawn under the clip.
				boolean clip = clipBegin();
				super.draw(batch, parentAlpha);
				if (clip) {
					batch.flush();
					clipEnd();
				}
			} else {
				super.draw(batch, parentAlpha);
			}
			if (previous != null) {
				batch.setShader(previous);
			}
		} catch (Exception e) {
			// The caller's shader is restored before the retry, so the retry draws without the
			// custom shader.
			if (previous != null) {
				batch.setShader(previous);
			}
			try {
				super.draw(batch, parentAlpha);
			} catch (Exception ex) {
				final String msg;
				if (getParent() != null) {
					msg = getParent().getClass().getName();
				} else {
					msg = "null";
				}
				System.err.println("[Image.java] exception = " + msg);
				// The parent's class name, or the text null when the image is detached, is the
				// only context passed to Analytics.
				Analytics.onError(new NullPointerException(msg));
				failed = true;
			}
			failed = true;
			final String msg;
			if (getParent() != null) {
				msg = getParent().getClass().getName();
			} else {
				msg = "null";
			}
			System.err.println("[Image.java] exception = " + msg);
			Analytics.onError(new NullPointerException(msg));
		}
	}

	public void setAlpha(float alpha) {
		getColor().a = alpha;
	}

	public SafeImage setShader(ShaderProgram program) {
		this.shader = program;
		return this;
	}

	public void clearDrawable() {
		setDrawable(null);
	}

	private boolean usePrefSize;
	private boolean clipping;

	@Override
	public float getMinHeight() {
		// When enabled, the preferred size doubles as the minimum, so a Table will not squeeze the
		// image.
		if (usePrefSize) {
			return getPrefHeight();
		}
		return super.getMinHeight();
	}

	@Override
	public float getMinWidth() {
		if (usePrefSize) {
			return getPrefWidth();
		}
		return super.getMinWidth();
	}

	public void setUsePrefSize(boolean usePrefSize) {
		this.usePrefSize = usePrefSize;
	}

	public void setNinePatch(NinePatch patch) {
		setDrawable(patch == null ? null : new NinePatchDrawable(patch));
	}

	public void setTextureRegion(TextureRegion region) {
		setDrawable(region == null ? null : new TextureRegionDrawable(region));
	}

	public SafeImage setShaderCallback(UniformSetter shaderCallback) {
		this.shaderCallback = shaderCallback;
		return this;
	}

	public void setSprite(Sprite sprite) {
		setDrawable(sprite == null ? null : new SpriteDrawable(sprite));
	}

	public void setTexture(Texture texture) {
		setDrawable(texture == null ? null : new TextureRegionDrawable(new TextureRegion(texture)));
	}
}

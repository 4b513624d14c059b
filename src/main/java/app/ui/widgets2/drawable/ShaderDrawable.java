/*
 * Draws a tinted rectangle as a sprite over a shared 1x1 white texture. It also offers factories
 * that wrap a drawable in a ShaderDrawableWrapper, paired with a shader from GameAssets and a
 * UniformSetter lambda that sends radius, size and color or texture-coordinate uniforms. The
 * constructor runs ensureInitialized, which creates the shared texture if needed, defaults the
 * tint to white and builds the sprite. Each draw reapplies the tint if it changed, fits the sprite
 * inside the drawable's padding, draws it with the batch alpha, and puts back the batch shader if
 * drawing replaced it.
 */
package app.ui.widgets2.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

import app.GameAssets;
import app.ui.widgets2.ShaderDrawableWrapper;

public class ShaderDrawable extends BaseDrawable implements TransformDrawable {

	private float offsetX, offsetY;
	private float spriteWidth, spriteHeight;
	private Sprite sprite;
	private Color tint;

	/**
	 * Set by the tint setters so that the next draw copies the new tint into the sprite.
	 */
	private boolean initialized, dirty = false;

	/**
	 * Static, so every instance draws the same texture; it is created on first construction unless
	 * initPixmap ran earlier.
	 */
	private static Pixmap pixmap;
	private static Texture texture;

	/**
	 * Boxed so that null means not yet set; ensureInitialized sets it to true, and updateSprite
	 * moves and resizes the sprite only when it is true.
	 */
	private Boolean sizeSet;
	/**
	 * ensureInitialized then overwrites the given sizes with the sprite's own size, taken from the
	 * 1x1 texture.
	 */
	private ShaderDrawable(float offsetX, float offsetY, float width, float height) {
		super();
		setOffset(offsetX, offsetY);
		setSpriteSize(width, height);
		ensureInitialized();
	}


	public ShaderDrawable(Color tint) {
		this(0, 0, 0, 0);
		// Runs after initialization, so it replaces the white default and marks the sprite dirty
		// for the first draw.
		setTint(tint);
	}

	public static ShaderDrawableWrapper createRoundedRect(Color color, final float radius0, final float radius1, final float radius2, final float radius3) {
		var shaderDrawable = new ShaderDrawable(color);
		var drawable = new ShaderDrawableWrapper(shaderDrawable);
		// The position and origin arguments are ignored; the four corner radii go as one vec4,
		// plus the drawn width and height.
		drawable.setShader(GameAssets.getInstance().getRoundCustomAnglesShader(), (program, _0, _1, _2, _3, width, height) -> {
			program.setUniformf("isTextureFromAtlas", 0f);
			program.setUniformf("radius", radius0, radius1, radius2, radius3);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return drawable;
	}

	public static ShaderDrawableWrapper createRoundedTexture(TextureRegion texture, final float radius) {
		var drawable = new ShaderDrawableWrapper(new TextureRegionDrawable(texture));
		drawable.setShader(GameAssets.getInstance().getRoundAnglesShader(), (program, _0, _1, _2, _3, width, height) -> {
			// The wrapped drawable is a plain texture region, so its u, v, u2, v2 are sent as u_uv
			// with isTextureFromAtlas 1.
			program.setUniformf("u_uv", texture.getU(), texture.getV(), texture.getU2(), texture.getV2());
			program.setUniformf("isTextureFromAtlas", 1f);
			program.setUniformf("radius", radius);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return drawable;
	}

	public static ShaderDrawableWrapper createGradient(Color startColor, Color endColor, final float radius) {
		var drawable = new ShaderDrawable(new Color());

		ShaderDrawableWrapper shaderDrawable = new ShaderDrawableWrapper(drawable);
		// The gradient colors reach the shader as startColor and endColor, and one radius is
		// repeated for all four corners.
		shaderDrawable.setShader(GameAssets.getInstance().getRoundAnglesGradientShader(), (program, _0, _1, _2, _3, width, height) -> {
			program.setUniformf("isTextureFromAtlas", 0f);
			program.setUniformf("startColor", startColor.r, startColor.g, startColor.b, startColor.a);
			program.setUniformf("endColor", endColor.r, endColor.g, endColor.b, endColor.a);
			program.setUniformf("radius", radius, radius, radius, radius);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return shaderDrawable;
	}

	public static ShaderDrawableWrapper createGradientRect(Color startColor, Color endColor, final float radius0, final float radius1, final float radius2, final float radius3) {
		var drawable = new ShaderDrawable(new Color());
		ShaderDrawableWrapper shaderDrawable = new ShaderDrawableWrapper(drawable);
		// Same as createGradient but with a separate radius for each corner.
		shaderDrawable.setShader(GameAssets.getInstance().getRoundAnglesGradientShader(), (program, _0, _1, _2, _3, width, height) -> {
			program.setUniformf("isTextureFromAtlas", 0f);
			program.setUniformf("startColor", startColor.r, startColor.g, startColor.b, startColor.a);
			program.setUniformf("endColor", endColor.r, endColor.g, endColor.b, endColor.a);
			program.setUniformf("radius", radius0, radius1, radius2, radius3);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return shaderDrawable;
	}

	public static ShaderDrawableWrapper createGradientRadial(Color startColor, Color endColor, float radius) {
		var drawable = new ShaderDrawable(new Color());
		ShaderDrawableWrapper shaderDrawable = new ShaderDrawableWrapper(drawable);
		// Uses a different shader that takes a single radius and no isTextureFromAtlas uniform.
		shaderDrawable.setShader(GameAssets.getInstance().getRoundedProgressbarGradientXShader(), (program, _0, _1, _2, _3, width, height) -> {
			program.setUniformf("startColor", startColor.r, startColor.g, startColor.b, startColor.a);
			program.setUniformf("endColor", endColor.r, endColor.g, endColor.b, endColor.a);
			program.setUniformf("radius", radius);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return shaderDrawable;
	}

	public static void initPixmap() {
		// A 1x1 white RGBA8888 pixel, so the sprite's tint alone sets the drawn color.
		pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		texture = new Texture(pixmap);
	}
	
	private void resetOffset() {
		this.offsetX = 0;
		this.offsetY = 0;
	}
	
	private void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	private void captureSpriteSize() {
		this.spriteWidth = sprite.getWidth();
		this.spriteHeight = sprite.getHeight();
	}

	private void setSpriteSize(float width, float height) {
		this.spriteWidth = width;
		this.spriteHeight = height;
	}

	private void createSprite() {
		// Reuses an existing sprite, so a tint change only recolors it.
		if (sprite == null) {
			sprite = new Sprite(texture);
		}
		applyTint();
	}

	private void applyTint() {
		sprite.setColor(tint.r, tint.g, tint.b, tint.a);
	}
	
	private void setSpritePosition(float x, float y) {
		sprite.setX(x);
		sprite.setY(y);
	}

	private void updateSprite(float x, float y, float width, float height) {
		if (dirty) {
			dirty = false;
			createSprite();
		}
		if (sizeSet) {
			// Calls setSize only when the size differs; the position is updated on every call.
			if (width != sprite.getWidth() || height != sprite.getHeight()) {
				setSpriteSize(width, height);
				sprite.setSize(width, height);
			}
			setSpritePosition(x, y);
		}
	}

	private void ensureInitialized() {
		if (pixmap == null) {
			initPixmap();
		}
		
		// Negative sprite sizes also force the setup to run again.
		if (!initialized || spriteWidth < 0 || spriteHeight < 0) {
			if (tint == null) {
				this.setTintRgba(255, 255, 255, 255);
			}
			
			if (sizeSet == null) {
				sizeSet = true;
			}
			
			if (sprite == null) {
				// Errors from sprite creation are printed to standard error rather than thrown.
				try {
					createSprite();
				} catch (Exception e) {
					System.err.println(e);
				}
			}

			resetOffset();
			captureSpriteSize();
			initialized = true;
		}
	}

	/**
	 * Wraps a ShaderDrawable supplied by the caller, keeping its tint, under the single-radius
	 * rounded shader.
	 */
	public static ShaderDrawableWrapper createRoundedWithDrawable(ShaderDrawable drawable, final float radius) {
		final ShaderDrawable shaderDrawable = drawable;
		var shapeDrawable = new ShaderDrawableWrapper(shaderDrawable);
		shapeDrawable.setShader(GameAssets.getInstance().getRoundAnglesShader(), (program, _0, _1, _2, _3, width, height) -> {
			program.setUniformf("isTextureFromAtlas", 0f);
			program.setUniformf("radius", radius);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return shapeDrawable;
	}

	public static ShaderDrawableWrapper createRoundedColor(Color color, final float radius) {
		final ShaderDrawable shaderDrawable = new ShaderDrawable(color);
		var drawable = new ShaderDrawableWrapper(shaderDrawable);
		drawable.setShader(GameAssets.getInstance().getRoundAnglesShader(), (program, _0, _1, _2, _3, width, height) -> {
			program.setUniformf("isTextureFromAtlas", 0f);
			program.setUniformf("radius", radius);
			program.setUniformf("width", width);
			program.setUniformf("height", height);
		});
		return drawable;
	}

	public ShaderDrawable setTintRgba(int r, int g, int b, int a) {
		// Channels run from 0 to 255 and are divided by 255, e.g. 128 gives about 0.502.
		tint = new Color(r / 255f, g / 255f, b / 255f, a / 255f);
		dirty = true;
		return this;
	}

	public ShaderDrawable setTint(com.badlogic.gdx.graphics.Color t) {
		// The tint object is kept as given; applyTint copies its channels into the sprite only
		// when dirty is set.
		tint = t;
		dirty = true;
		return this;
	}
	
	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		// Only the batch alpha is used. It is passed to sprite.draw as the alpha modulation, and a
		// value of zero skips drawing entirely.
		float color = batch.getColor().a;
		if(color == 0f) return;

		var shader = batch.getShader();
		// Insets by the padding widths, e.g. x 10 and width 100 with left 5 and right 5 place the
		// sprite at 15 with width 90.
		updateSprite(x + getLeftWidth(), y + getBottomHeight(),
				width - getRightWidth() - getLeftWidth(), height - getTopHeight() - getBottomHeight());
		sprite.draw(batch, color);
		// Puts back the shader that was on the batch when draw started.
		if (batch.getShader() != shader) {
			batch.setShader(shader);
		}
	}
	
	@Override
	public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height,
					 float scaleX, float scaleY, float rotation) {
		float color = batch.getColor().a;
		if(color == 0f) return;

		var shader = batch.getShader();
		updateSprite(x + getLeftWidth(), y + getBottomHeight(),
				width - getRightWidth() - getLeftWidth(), height - getTopHeight() - getBottomHeight());
		// The origin is shifted into sprite coordinates because the sprite starts at the left and
		// bottom insets.
		sprite.setOrigin(originX - getLeftWidth(), originY - getBottomHeight());
		sprite.setScale(scaleX, scaleY);
		sprite.setRotation(rotation);
		sprite.draw(batch, color);
		// Scale is reset so a later plain draw of this sprite is unscaled.
		sprite.setScale(1f);
		if (batch.getShader() != shader) {
			batch.setShader(shader);
		}
	}
}

/*
 * Holds the per-frame state that render passes and effects share: the 2D batch, cameras, scene
 * settings, viewport, clear color and renderables. It also holds maps from ShaderType and
 * FrameBufferType keys to shader providers and frame buffers. Setters fill it in, passes read it
 * through getters, and nextFrame advances the frame id that RenderPass.isSkipped divides by
 * renderCount to spread passes over frames. The current frame buffer is always the FBO_ODD entry,
 * and the texture getters read its attachments.
 */
package render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import app.camera.GameCamera;
import app.render.pipeline.FrameBufferHolder;
import app.scene.render.RenderNode;
import app.util.TimerMap;
import app.util2.Logger;
import graphics.settings.RenderSettings;
import lighting.LightingEnvironment;
import render.model.ModelRenderer;

import java.util.HashMap;
import java.util.Map;

public class GameRenderContext {
	private Batch batch;
	private GameCamera camera;
	private GameCamera auxCamera;
	private Integer tag;
	/**
	 * setScene falls back to this whenever it is given null, so getScene never returns null.
	 */
	private RenderSettings defaultScene = new RenderSettings();
	private RenderSettings scene = defaultScene;
	/**
	 * All four fields at -1 mean no viewport has been set, and BackgroundPass then computes its
	 * own size.
	 */
	private Rectangle viewport = new Rectangle(-1, -1, -1, -1);
	private Color clearColor = new Color(0, 0, 0, 1);
	/**
	 * Kept in 1..limit by nextFrame.
	 */
	private long frameId = 1;
	/**
	 * The last frame id before nextFrame wraps to 1.
	 */
	private long limit = 1000_000_000;
	private float scale = 1f;
	/**
	 * renderables receives every added node, while passRenderables receives only nodes whose
	 * isSelectable is true.
	 */
	private Array<RenderNode<?, ?>> renderables;
	private Array<RenderNode<?, ?>> passRenderables;
	private Map<ShaderType, ShaderProvider> shaderProviders = new HashMap<>();
	private Map<FrameBufferType, FrameBufferHolder> frameBuffers = new HashMap<>();
	private ModelRenderer effectStack;
	private boolean postEffectsEnabled = false;
	private ParticleSystem particleSystem;
	private LightingEnvironment environment;
	/**
	 * A value of 0 turns off frame skipping in RenderPass.isSkipped. With 3, a pass in slot 1 runs
	 * only on frames whose id % 3 is 1.
	 */
	private int renderCount = 0;
	/**
	 * Holds sums built by incrementCounter, which logCounters prints at debug level.
	 */
	private TimerMap<String> counters = new TimerMap<>();

	public GameRenderContext(RenderSettings scene) {
		super();
		this.setScene(scene);
		this.renderables = new Array<>();
		this.passRenderables = new Array<>();
	}

	private FrameBufferHolder getDefaultFrameBuffer(long frameId) {
		// always uses the same buffer
		return getFrameBuffer(FrameBufferType.FBO_ODD);
	}

	public GameRenderContext nextFrame() {
		this.frameId = frameId + 1;
		// After the wrap, frameId % renderCount can repeat a slot. For example, with 3 and the
		// default limit, 1,000,000,000 % 3 = 1 and then 1 % 3 = 1.
		if (frameId > limit) {
			frameId = 1;
		}

		return this;
	}

	/**
	 * Sets the last id before nextFrame wraps. If the frame id is already above a lowered limit,
	 * it wraps on the next call.
	 */
	public GameRenderContext setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public void logCounters() {
		for (TimerMap.TimerEntry<String> i : counters.entries()) {
			Logger.debug2("RenderContext", i.key + " = " + i.value);
		}
	}

	public GameRenderContext setScale(float virtualScale) {
		this.scale = virtualScale;
		return this;
	}

	public GameRenderContext setBatch(Batch batch) {
		this.batch = batch;
		return this;
	}

	/**
	 * Copies the four values into the existing rectangle, so getViewport keeps returning the same
	 * instance.
	 */
	public void setViewport(float x, float y, float width, float height) {
		this.viewport.x = x;
		this.viewport.y = y;
		this.viewport.width = width;
		this.viewport.height = height;
	}

	public GameRenderContext setCamera(GameCamera camera) {
		this.camera = camera;
		return this;
	}

	/**
	 * Stores the given Color object itself, so later changes to it appear in the next clear.
	 */
	public GameRenderContext setClearColor(Color clearColor) {
		this.clearColor = clearColor;
		return this;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public void putFrameBuffer(FrameBufferType key, FrameBufferHolder buffer) {
		this.frameBuffers.put(key, buffer);
	}

	public GameRenderContext setAuxCamera(GameCamera auxCamera) {
		this.auxCamera = auxCamera;
		return this;
	}

	public GameRenderContext setRenderCount(int renderCount) {
		this.renderCount = renderCount;
		return this;
	}

	public GameRenderContext setScene(RenderSettings scene) {
		if (scene == null) {
			this.scene = defaultScene;
		} else {
			this.scene = scene;
		}
		return this;
	}

	public GameRenderContext setPostEffectsEnabled(boolean b) {
		this.postEffectsEnabled = b;
		return this;
	}

	public GameRenderContext setParticleSystem(ParticleSystem particleSystem) {
		this.particleSystem = particleSystem;
		return this;
	}

	public GameRenderContext setEnvironment(LightingEnvironment environment) {
		this.environment = environment;
		return this;
	}

	public void putShaderProvider(ShaderType key, ShaderProvider provider) {
		this.shaderProviders.put(key, provider);
	}

	public GameRenderContext setEffectStack(ModelRenderer effectStack) {
		this.effectStack = effectStack;
		return this;
	}

	public void addRenderable(RenderNode item) {
		renderables.add(item);

		if (item.isSelectable()) {
			passRenderables.add(item);
		}

	}

	/**
	 * The first call for a key stores the value, and later calls add to it; for example, 5 then 3
	 * gives 8.
	 */
	public void incrementCounter(String key, long value) {
		if (!counters.containsKey(key)) {
			counters.put(key, value);
		} else {
			Long v = counters.get(key, 0l);
			v = v + value;
			counters.put(key, v);
		}
	}

	public float getScale() {
		return scale;
	}

	public Batch getBatch() {
		return batch;
	}

	public GameCamera getCamera() {
		return camera;
	}

	public Color getClearColor() {
		return clearColor;
	}

	public Integer getTag() {
		return tag;
	}

	public Texture getTexture() {
		return getColorAttachment(0);
	}

	public Texture getColorAttachment(int index) {
		FrameBufferHolder fbo = getCurrentFrameBuffer();
		// Returns null when no FBO_ODD buffer is registered.
		if (fbo == null) {
			return null;
		}

		Array<Texture> textures = fbo.getFrameBuffer().getTextureAttachments();

		// Out-of-range indexes are clamped. With three attachments, -2 reads attachment 0 and 5
		// reads attachment 2.
		if (index < 0) {
			index = 0;
		}

		if (index > textures.size - 1) {
			index = textures.size - 1;
		}

		return textures.get(index);
	}

	public FrameBufferHolder getCurrentFrameBuffer() {
		return getDefaultFrameBuffer(frameId);
	}

	public Rectangle getViewport() {
		return viewport;
	}

	public FrameBufferHolder getFrameBuffer(FrameBufferType key) {
		return frameBuffers.get(key);
	}

	public GameCamera getAuxCamera() {
		return auxCamera;
	}

	public long getFrameId() {
		return frameId;
	}

	public int getRenderCount() {
		return renderCount;
	}

	public RenderSettings getScene() {
		return scene;
	}

	public ParticleSystem getParticleSystem() {
		return particleSystem;
	}

	/**
	 * The post-effects texture is used only when an FBO_POST_EFFECTS buffer is registered and
	 * setPostEffectsEnabled(true) has been called. Otherwise this falls back to attachment 0 of
	 * the current buffer, or null when that buffer is not registered.
	 */
	public Texture getPostEffectsTexture() {
		FrameBufferType key = FrameBufferType.FBO_POST_EFFECTS;
		if (getFrameBuffer(key) != null && postEffectsEnabled) {
			return getFrameBuffer(key).getFrameBuffer().getColorBufferTexture();
		}

		return getTexture();
	}

	public Array<RenderNode<?, ?>> getPassRenderables() {
		return passRenderables;
	}

	public Array<RenderNode<?, ?>> getRenderables() {
		return renderables;
	}

	public LightingEnvironment getEnvironment() {
		return environment;
	}

	public ShaderProvider getShaderProvider(ShaderType mode) {
		return shaderProviders.get(mode);
	}

	public ModelRenderer getEffectStack() {
		return effectStack;
	}

	/**
	 * Returns the height of the scene resolution, for example 1080.
	 */
	public float getViewportScale() {
		return scene.getResolution().getHeight();
	}

	/**
	 * Resolution height times virtual scale, e.g. 1080 × 1.777… ≈ 1920.
	 */
	public float getEffectiveScale() {
		return getViewportScale() * getScale();
	}

}

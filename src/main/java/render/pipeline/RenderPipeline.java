/*
 * Full render pipeline that owns and rebuilds the render context with seven shader providers,
 * eight frame buffers and an ordered chain of effect steps, then drives them each frame. rebuild
 * frees the previous resources, creates a fresh context, publishes it on
 * WorldViewer.worldRenderer, registers each shader and buffer under its type and builds the step
 * list; changes of bounds or settings go through it. A frame runs render (fill the context, clear
 * the queues, prepare the steps), then setSettings for each node, then end, which sends nodes
 * through the effect chain with alternate-frame skipping, renders the steps and advances the frame
 * id. Optional per-step timing is logged every thousand frames.
 */
package render.pipeline;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.SRFrameBuffer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import game.core.app.world.environment.EnvironmentSettings;
import app.scene.render.GroupRenderNode;
import app.scene.render.RawGroupRenderNode;
import app.scene.render.RenderNode;
import app.render.shader.BlendedShaderProvider;
import app.render.shader.ConfiguredShaderProvider;
import app.render.shader.DefaultShaderProvider;
import app.render.shader.DepthShaderProvider;
import app.render.shader.GlowShaderProvider;
import app.render.shader.NormalShaderProvider;
import app.render.shader.UberShaderProvider;
import lighting.LightingEnvironment;
import app.camera.GameCamera;
import render.world.viewer.RenderFeature;
import render.world.viewer.WorldViewer;
import app.render.pipeline.FrameBufferHolder;
import app.render.pipeline.ParticleRenderer;
import render.FrameBufferType;
import render.GameRenderContext;
import render.ShaderType;
import app.render.effects.BackgroundPass;
import app.render.effects.FloorReflectionPass;
import app.render.effects.ParticlePass;
import app.render.effects.PostEffectsPass;
import app.render.effects.RenderStep;
import app.render.effects.ScissorRestore;
import app.render.effects.ScissorSave;
import app.render.effects.ShadowPass;
import app.render.effects.VelocityPass;
import app.render.effect.RenderEffectChain;
import render.model.ModelRenderer;
import graphics.settings.RenderSettings;
import app.util2.Logger;
import app.util.StringUtils;

public class RenderPipeline implements ParticleRenderer {

    /**
     * Static, so it switches timing for every instance at once; while it is false, end still reads
     * the clock but records nothing.
     */
    private static boolean timingEnabled = false;
    private GameRenderContext context;
    private RenderEffectChain processor;
    private EnvironmentSettings camera;
    private PostEffectsPass cameraEffect;
    private int quality = 2;
    private Array<RenderStep> effects = new Array<>();
    private Rectangle bounds = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    private Color clearColor = new Color(0, 0, 0, 1);
    private Array<FrameBuffer> buffers = new Array<>();
    private Array<ShaderProvider> shaders = new Array<>();
    /**
     * Flipped at the end of each processNodes call and read by skipPass when both reflection
     * features are on.
     */
    private boolean oddFrame = true;

    /**
     * Field initializers have already run here, so the lists rebuild fills exist; bounds was sized
     * from Gdx.graphics, so construction needs an initialized libGDX application.
     */
    public RenderPipeline() {
        RenderSettings settings = new RenderSettings();
        // Without a running app instance, a default RenderSettings is used.
        if(GameApp.getInstance() != null) {
            settings = GameApp.getInstance().getSettings().getCurrentPreset();
        }
        rebuild(settings);
    }

    // With dynamic reflections every other renderable is skipped on alternate frames; otherwise whole odd frames are skipped.
    private boolean skipPass(int i) {
        // Example without both reflection flags: on frame id 7 every index is skipped, and on
        // frame id 8 none is. With both flags, on calls where oddFrame is true only odd indices
        // render.
        RenderSettings scene = context.getScene();
        boolean firstPass;
        if(scene.isEnabled(RenderFeature.REFLECTIONS) && scene.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS)) {
            firstPass = oddFrame && i % 2 == 0;
        } else {
            firstPass = context.getFrameId() % 2 > 0;
        }
        return firstPass;
    }

    private void processNodes(GameRenderContext context) {
        processor.beginFrame(context);
        Array<RenderNode<?, ?>> renderables = context.getRenderables();
        for (int i = 0; i < renderables.size; i++) {
            if (skipPass(i)) continue;
            RenderNode r = renderables.get(i);
            processor.render(r, context.getCamera(), context);
        }
        // Flipped once per call, after the loop, so skipPass sees one value for the whole frame.
        oddFrame = !oddFrame;
        processor.endFrame();
    }

    @Override
    public void setViewport(float originX, float originY, float width, float height) {
        clearColor.set(originX, originY, width, height);
    }

    @Override
    public void addEffect(EnvironmentSettings d) {
        camera = d;
        PostEffectsPass e = cameraEffect;
        if (e != null) e.setConfig(camera);
    }

    @Override
    public void setRenderTarget(RenderSettings cfg) {
        rebuild(cfg);
    }

    @Override
    public void setSettings(RenderNode r) {
        if (r == null) return;
        // Both group kinds are checked independently, and in each case the children are queued
        // ahead of the node itself.
        if (r instanceof GroupRenderNode<?, ?, ?, ?> group) {
            for (var node : group.getChildren()) {
                context.addRenderable(node);
            }
        }
        if (r instanceof RawGroupRenderNode group) {
            for (var node : group.getChildren()) {
                context.addRenderable(node);
            }
        }
        context.addRenderable(r);
    }

    @Override
    public void setPriority(int priority) {
        // The context is updated at once so the new count takes effect without a rebuild; rebuild
        // also reapplies it from quality.
        if(context != null) context.setRenderCount(priority);
        this.quality = priority;
    }

    @Override
    public GameRenderContext getStats() {
        return context;
    }

    public void rebuild(RenderSettings cfg) {
        // Frees the previous processor, steps, buffers and shaders. On the first call from the
        // constructor the lists are empty and processor is null, so nothing is freed. The lists
        // themselves are kept and refilled below.
        dispose();
        if(context != null) context.getTag();
        context = new GameRenderContext(cfg);
        // The static reference is repointed so code that reads WorldViewer.worldRenderer sees the
        // new context.
        WorldViewer.worldRenderer = context;
        context.setTag(null);

        UberShaderProvider shaderSimple = new UberShaderProvider();
        ConfiguredShaderProvider shaderUber = new ConfiguredShaderProvider(context);
        BlendedShaderProvider shaderDistance = new BlendedShaderProvider();
        DepthShaderProvider shaderDepth = new DepthShaderProvider();
        GlowShaderProvider shaderGlow = new GlowShaderProvider();
        NormalShaderProvider shaderNormal = new NormalShaderProvider();
        DefaultShaderProvider shaderVelocity = new DefaultShaderProvider();

        // Each provider goes into shaders so dispose can free it, and is registered with the
        // context under its ShaderType so the passes can look it up.
        shaders.add(shaderSimple);
        shaders.add(shaderUber);
        shaders.add(shaderDistance);
        shaders.add(shaderDepth);
        shaders.add(shaderGlow);
        shaders.add(shaderNormal);
        shaders.add(shaderVelocity);
        context.putShaderProvider(ShaderType.SIMPLE, shaderSimple);
        context.putShaderProvider(ShaderType.UBER, shaderUber);
        context.putShaderProvider(ShaderType.DISTANCE, shaderDistance);
        context.putShaderProvider(ShaderType.DEPTH, shaderDepth);
        context.putShaderProvider(ShaderType.GLOW, shaderGlow);
        context.putShaderProvider(ShaderType.NORMAL, shaderNormal);
        context.putShaderProvider(ShaderType.VELOCITY, shaderVelocity);

        float scale = 1;
        // A zero or negative height keeps the scale at 1 and avoids dividing by zero. Example:
        // 1920 by 1080 bounds give about 1.78.
        if (bounds.height > 0) {
            Rectangle b = bounds;
            scale = b.width / b.height;
        }
        context.setScale(scale); // aspect ratio of the bounds

        // Buffer sizes come from the context's two scale getters, and each buffer truncates its
        // own product to int.
        float w = context.getEffectiveScale();
        float h = context.getViewportScale();
        SRFrameBuffer fboOdd = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w), (int) (h), true);
        SRFrameBuffer fbo = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w), (int) (h), true);
        SRFrameBuffer fboDepth = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w), (int) (h), true);
        // Example: if w is 1600 and h is 900, the quarter-size buffers are 400 by 225, the
        // half-size ones 800 by 450, and the rest 1600 by 900.
        SRFrameBuffer fboBrightObjects = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.25f), (int) (h * 0.25f), true);
        SRFrameBuffer fboDistance = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w), (int) (h), true);
        SRFrameBuffer fboSimple = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.25f), (int) (h * 0.25f), true);
        SRFrameBuffer fboFloorReflections = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.5f), (int) (h * 0.5f), true);
        SRFrameBuffer fboVelocityMap = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.5f), (int) (h * 0.5f), true);

        // The same eight objects are listed for disposal and wrapped for the context; FBO_EVEN is
        // the buffer named fbo.
        buffers.add(fboOdd);
        buffers.add(fbo);
        buffers.add(fboDepth);
        buffers.add(fboBrightObjects);
        buffers.add(fboDistance);
        buffers.add(fboSimple);
        buffers.add(fboFloorReflections);
        buffers.add(fboVelocityMap);
        context.putFrameBuffer(FrameBufferType.FBO_ODD, new FrameBufferHolder(fboOdd));
        context.putFrameBuffer(FrameBufferType.FBO_EVEN, new FrameBufferHolder(fbo));
        context.putFrameBuffer(FrameBufferType.FBO_DEPTH, new FrameBufferHolder(fboDepth));
        context.putFrameBuffer(FrameBufferType.FBO_BRIGHT_OBJECTS, new FrameBufferHolder(fboBrightObjects));
        context.putFrameBuffer(FrameBufferType.FBO_DISTANCE, new FrameBufferHolder(fboDistance));
        context.putFrameBuffer(FrameBufferType.FBO_SIMPLE, new FrameBufferHolder(fboSimple));
        context.putFrameBuffer(FrameBufferType.FBO_FLOOR_REFLECTIONS, new FrameBufferHolder(fboFloorReflections));
        context.putFrameBuffer(FrameBufferType.FBO_VELOCITY_MAP, new FrameBufferHolder(fboVelocityMap));
        // Built from the stored environment settings and kept in cameraEffect, so a later
        // addEffect can reconfigure it.
        cameraEffect = new PostEffectsPass(camera);
        // Step order is the render order in end: the scissor save comes first, its restore right
        // after post effects, and the background pass last. Shadow and particle passes use frame
        // slot 1, while velocity, floor reflection and post effects use 0.
        effects.clear();
        effects.add(new ScissorSave());
        effects.add(new ShadowPass().setFrameSlot(1));
        effects.add(new VelocityPass().setFrameSlot(0));
        effects.add(new FloorReflectionPass().setFrameSlot(0));
        effects.add(new ParticlePass().setFrameSlot(1));
        effects.add(cameraEffect.setFrameSlot(0));
        effects.add(new ScissorRestore());
        effects.add(new BackgroundPass());
        // The render count follows the current quality, which survives rebuilds.
        context.setRenderCount(getParticleCount());
        // The chain is bound to the new context, so it must be created after the context and
        // before processNodes.
        processor = new RenderEffectChain(context);
        // Runs one node pass on the new context at once, which also flips oddFrame.
        processNodes(context);
    }

    @Override
    public void render(GameCamera gameCamera, LightingEnvironment lighting, ParticleSystem particleSystem, Batch batch, ModelRenderer mr) {
        GameRenderContext ctx = context;
        // Stops with an exception instead of setting up a frame with no context.
        if (ctx == null) throw new IllegalStateException("Render context cannot be null");
        ctx.setViewport(bounds.x, bounds.y, bounds.width, bounds.height);
        ctx.setClearColor(clearColor);
        ctx.setEffectStack(mr);
        ctx.setBatch(batch);
        ctx.setParticleSystem(particleSystem);
        ctx.setCamera(gameCamera);
        ctx.setEnvironment(lighting);
        {
            // Last frame's queues are emptied, so setSettings must be called after render and
            // before end.
            ctx.getRenderables().clear();
            ctx.getPassRenderables().clear();

            for (int i = 0, len = effects.size; i < len; i++) {
                effects.get(i).prepare(ctx);
            }

        }
    }

    @Override
    public void dispose() {
        if(processor != null) processor.dispose();
        processor = null;
        // Unlike the base class, the lists stay allocated after being emptied, so rebuild can add
        // to them directly.
        for (int i = 0, len = effects.size; i < len; i++) {
            effects.get(i).dispose();
        }
        effects.clear();
        for (int i = 0, len = buffers.size; i < len; i++) {
            buffers.get(i).dispose();
        }
        buffers.clear();
        for (int i = 0, len = shaders.size; i < len; i++) {
            shaders.get(i).dispose();
        }
        shaders.clear();
    }

    @Override
    public void end() {
        // Nodes go through the effect chain before any step renders.
        processNodes(context);
        for (int i = 0, len = effects.size; i < len; i++) {
            RenderStep e = effects.get(i);
            // Each step is timed in milliseconds, and the time is recorded under the step's simple
            // class name only when timing is on.
            long start = System.currentTimeMillis();
            e.render(context);
            long end = System.currentTimeMillis();
            if (timingEnabled) context.incrementCounter(StringUtils.simpleClassName(e), end - start);
        }
        // The frame id is advanced before the check, so counters are logged on each frame whose
        // new id is a multiple of 1000.
        context.nextFrame();
        if (timingEnabled && context.getFrameId() % 1000 == 0) {
            context.logCounters();
            Logger.debug2("RenderPipeline", "====");
        }
    }

    @Override
    public void setSpeed(float value) {
        // Overwrites the aspect-ratio scale that rebuild set, until the next rebuild.
        context.setScale(value);
    }

    @Override
    public void setBounds(float originX, float originY, float width, float height) {
        Rectangle b = bounds;
        boolean changed = false;
        // Any differing field triggers a rebuild with the current scene settings, recreating every
        // buffer for the new aspect ratio.
        changed |= b.x != originX;
        b.x = originX;
        changed |= b.y != originY;
        b.y = originY;
        changed |= b.width != width;
        b.width = width;
        changed |= b.height != height;
        b.height = height;
        if (changed) rebuild(context.getScene());
    }

    @Override
    public void update(float deltaTime) {
        for (int i = 0, len = effects.size; i < len; i++) {
            RenderStep e = effects.get(i);
            // Only prepared steps receive the elapsed time.
            if (e.isPrepared()) e.update(deltaTime);
        }
    }

    @Override
    public int getParticleCount() {
        return quality;
    }
}

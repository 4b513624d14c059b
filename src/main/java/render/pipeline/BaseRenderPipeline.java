/*
 * Shared frame-loop logic for particle renderers: a subclass's rebuild fills the render context,
 * effect steps, frame buffers and shader providers, and the methods here drive them. Each frame,
 * render copies the bounds, clear colour and the passed-in camera, lighting, batch and renderers
 * into the context, then prepares every effect step. setSettings then queues nodes. end sends the
 * queued nodes through the effect chain, renders the steps and advances the frame. dispose
 * releases everything the subclass created.
 */
package render.pipeline;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import game.core.app.world.environment.EnvironmentSettings;
import app.scene.render.GroupRenderNode;
import app.scene.render.RenderNode;
import lighting.LightingEnvironment;
import app.camera.GameCamera;
import app.render.pipeline.ParticleRenderer;
import render.GameRenderContext;
import app.render.effects.PostEffectsPass;
import app.render.effects.RenderStep;
import app.render.effect.RenderEffectChain;
import render.model.ModelRenderer;
import graphics.settings.RenderSettings;

public abstract class BaseRenderPipeline implements ParticleRenderer {
    protected GameRenderContext context;
    protected RenderEffectChain processor;
    protected EnvironmentSettings camera;
    protected PostEffectsPass cameraEffect;
    protected int quality = 2;
    protected Array<RenderStep> effects = new Array<>();
    protected Rectangle bounds = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    protected Color clearColor = new Color(0, 0, 0, 1);
    protected Array<FrameBuffer> buffers = new Array<>();
    protected Array<ShaderProvider> shaders = new Array<>();
    /**
     * Flips after each applyPostEffects call; while it is true, even-indexed renderables are
     * skipped.
     */
    private boolean oddFrame = true;

    public abstract void rebuild(RenderSettings settings);

    protected void applyPostEffects(GameRenderContext context) {
        processor.beginFrame(context);
        Array<RenderNode<?, ?>> renderables = context.getRenderables();
        for (int i = 0; i < renderables.size; i++) {
            // Example: with five renderables and oddFrame true, only indices 1 and 3 are rendered;
            // the next call renders all five.
            if (oddFrame && i % 2 == 0) continue;
            RenderNode r = renderables.get(i);
            processor.render(r, context.getCamera(), context);
        }
        // Toggled once per call, after the loop, so the skipping alternates between frames and not
        // between renderables.
        oddFrame = !oddFrame;
        processor.endFrame();
    }

    @Override
    public void setViewport(float originX, float originY, float width, float height) {
        // The four arguments become the red, green, blue and alpha of clearColor, which render
        // later copies into the context.
        clearColor.set(originX, originY, width, height);
    }

    @Override
    public void addEffect(EnvironmentSettings d) {
        camera = d;
        PostEffectsPass e = cameraEffect;
        // The post-effects pass exists only after a subclass rebuild creates it; until then the
        // settings are just kept in camera, which subclasses hand to the pass they construct.
        if (e != null) e.setConfig(camera);
    }

    @Override
    public void setRenderTarget(RenderSettings cfg) {
        rebuild(cfg);
    }

    @Override
    public void setSettings(RenderNode r) {
        if (r == null) return;
        // Children of a group are queued before the group node itself, so they reach the effect
        // chain first.
        if (r instanceof GroupRenderNode<?, ?, ?, ?> group) {
            for (var node : group.getChildren()) {
                context.addRenderable(node);
            }
        }
        context.addRenderable(r);
    }

    @Override
    public void setPriority(int priority) {
        this.quality = priority;
    }

    @Override
    public GameRenderContext getStats() {
        return context;
    }

    @Override
    public void render(GameCamera gameCamera, LightingEnvironment lighting, ParticleSystem particleSystem, Batch batch, ModelRenderer mr) {
        GameRenderContext ctx = context;
        // render must follow a rebuild, because that is where the context is created.
        if (ctx == null) throw new IllegalStateException("Render context cannot be null");
        ctx.setViewport(bounds.x, bounds.y, bounds.width, bounds.height);
        ctx.setClearColor(clearColor);
        ctx.setEffectStack(mr);
        ctx.setBatch(batch);
        ctx.setParticleSystem(particleSystem);
        ctx.setCamera(gameCamera);
        ctx.setEnvironment(lighting);
        {
            // Queues from the previous frame are emptied here, so nodes must be added through
            // setSettings after render and before end.
            ctx.getRenderables().clear();
            ctx.getPassRenderables().clear();

            // Steps are prepared in list order, the same order end renders them in.
            for (int i = 0, len = effects.size; i < len; i++) {
                effects.get(i).prepare(ctx);
            }

        }
    }

    @Override
    public void dispose() {
        // Every list is disposed element by element and its field set to null, so a subclass
        // rebuild that calls dispose must assign fresh arrays before adding to them.
        if(processor != null) processor.dispose();
        processor = null;
        if(effects != null) {
            for (int i = 0, len = effects.size; i < len; i++) {
                effects.get(i).dispose();
            }
            effects.clear();
        }
        effects = null;
        if(buffers != null) {
            for (int i = 0, len = buffers.size; i < len; i++) {
                buffers.get(i).dispose();
            }
            buffers.clear();
        }
        buffers = null;
        if(shaders != null) {
            for (int i = 0, len = shaders.size; i < len; i++) {
                shaders.get(i).dispose();
            }
            shaders.clear();
        }
        shaders = null;
    }

    @Override
    public void end() {
        // Queued nodes go through the effect chain before the steps render, and nextFrame comes
        // last so the steps still see the current frame.
        applyPostEffects(context);
        for (int i = 0, len = effects.size; i < len; i++) {
            RenderStep e = effects.get(i);
            e.render(context);
        }
        context.nextFrame();
    }

    @Override
    public void setSpeed(float value) {
        context.setScale(value);
    }

    @Override
    public void setBounds(float originX, float originY, float width, float height) {
        Rectangle b = bounds;
        boolean changed = false;
        // Each field is compared before it is overwritten; rebuild runs only if at least one
        // differs, reusing the context's current scene settings, so passing the same rectangle
        // again costs nothing.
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
            // Steps that have not been prepared yet get no time update.
            if (e.isPrepared()) e.update(deltaTime);
        }
    }

    @Override
    public int getParticleCount() {
        // Returns the value stored by setPriority, not a count of live particles.
        return quality;
    }
}

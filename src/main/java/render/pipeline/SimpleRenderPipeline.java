/*
 * Lighter pipeline built on BaseRenderPipeline: its rebuild creates a context with four shader
 * providers, one full-size and three half-size frame buffers, and seven effect steps without
 * scissor handling or frame slots. Per-frame work, node queuing and disposal come from the base
 * class. Unlike the full pipeline, this rebuild runs no node pass, and it carries the previous
 * context's tag over to the new one.
 */
package render.pipeline;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.SRFrameBuffer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.render.shader.BlendedShaderProvider;
import app.render.shader.ConfiguredShaderProvider;
import app.render.shader.DefaultShaderProvider;
import app.render.shader.UberShaderProvider;
import render.world.viewer.WorldViewer;
import app.render.pipeline.FrameBufferHolder;
import render.FrameBufferType;
import render.GameRenderContext;
import render.ShaderType;
import app.render.effects.BackgroundPass;
import app.render.effects.DistanceRenderPass;
import app.render.effects.FloorReflectionPass;
import app.render.effects.ParticlePass;
import app.render.effects.PostEffectsPass;
import app.render.effects.ShadowPass;
import app.render.effects.VelocityPass;
import app.render.effect.RenderEffectChain;
import graphics.settings.RenderSettings;

public class SimpleRenderPipeline extends BaseRenderPipeline {

    /**
     * Uses the current preset when an app instance exists, and default settings otherwise.
     */
    public SimpleRenderPipeline() {
        RenderSettings settings = new RenderSettings();
        if(GameApp.getInstance() != null) {
            settings = GameApp.getInstance().getSettings().getCurrentPreset();
        }
        rebuild(settings);
    }

    @Override
    public void rebuild(RenderSettings settings) {
        // The base dispose frees everything and sets the lists to null, which is why they are
        // recreated below before anything is added.
        dispose();
        // On the first rebuild there is no context yet, so the new one gets tag 2; later rebuilds
        // copy the old context's tag.
        Integer oldTag = 2;
        if (context != null) {
            oldTag = context.getTag();
        }

        this.context = new GameRenderContext(settings);
        WorldViewer.worldRenderer = context;
        context.setTag(oldTag);
        this.buffers = new Array<>();
        shaders = new Array<>();
        effects = new Array<>();
        // Created right after the context, before any shader or buffer is registered.
        processor = new RenderEffectChain(context);

        ConfiguredShaderProvider shaderUber = new ConfiguredShaderProvider(context);
        DefaultShaderProvider shaderVelocity = new DefaultShaderProvider();
        UberShaderProvider shaderSimple = new UberShaderProvider();
        BlendedShaderProvider shaderDistance = new BlendedShaderProvider();
        // Each provider is kept for disposal and also registered with the context by type.
        shaders.add(shaderUber);
        shaders.add(shaderSimple);
        shaders.add(shaderVelocity);
        shaders.add(shaderDistance);
        context.putShaderProvider(ShaderType.UBER, shaderUber);
        context.putShaderProvider(ShaderType.SIMPLE, shaderSimple);
        context.putShaderProvider(ShaderType.VELOCITY, shaderVelocity);
        context.putShaderProvider(ShaderType.DISTANCE, shaderDistance);

        float scale = 1;
        // Zero height keeps the scale at 1; otherwise it is width over height, so 1280 by 720
        // gives about 1.78.
        if (bounds.height > 0) {
            Rectangle b = bounds;
            scale = b.width / b.height;
        }
        context.setScale(scale); // aspect ratio of the bounds

        float w = context.getEffectiveScale();
        float h = context.getViewportScale();
        SRFrameBuffer fbo = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w), (int) (h), true);
        // Example: w 1600 and h 900 give one 1600 by 900 buffer and three 800 by 450 ones.
        SRFrameBuffer fboFloorReflections = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.5f), (int) (h * 0.5f), true);
        SRFrameBuffer fboVelocityMap = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.5f), (int) (h * 0.5f), true);
        SRFrameBuffer fboDistance = new SRFrameBuffer(Pixmap.Format.RGBA8888, (int) (w * 0.5f), (int) (h * 0.5f), true);
        buffers.add(fbo);
        buffers.add(fboFloorReflections);
        buffers.add(fboVelocityMap);
        buffers.add(fboDistance);
        // The only full-size buffer is registered as FBO_ODD; no FBO_EVEN or depth buffer is
        // registered here.
        context.putFrameBuffer(FrameBufferType.FBO_ODD, new FrameBufferHolder(fbo));
        context.putFrameBuffer(FrameBufferType.FBO_FLOOR_REFLECTIONS, new FrameBufferHolder(fboFloorReflections));
        context.putFrameBuffer(FrameBufferType.FBO_VELOCITY_MAP, new FrameBufferHolder(fboVelocityMap));
        context.putFrameBuffer(FrameBufferType.FBO_DISTANCE, new FrameBufferHolder(fboDistance));
        cameraEffect = new PostEffectsPass(camera);
        effects.clear();
        // List order is the order in which end renders the steps, with the background pass last.
        effects.add(new ShadowPass());
        effects.add(new DistanceRenderPass());
        effects.add(new FloorReflectionPass());
        effects.add(new VelocityPass());
        effects.add(new ParticlePass());
        effects.add(cameraEffect);
        effects.add(new BackgroundPass());
        // Applies the current quality value to the new context.
        context.setRenderCount(getParticleCount());
    }
}

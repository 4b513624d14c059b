/*
 * Runs a single full-screen post-processing pass: the enabled effects are merged into one shader
 * through per-effect #define flags, and the context's scene texture is drawn through that shader
 * into a private frame buffer registered as FBO_POST_EFFECTS. initialize must run first. It
 * creates the effects through the factory, allocates the frame buffer and sprite batch, fills the
 * effect list and compiles the shader. Each frame, prepare copies brightness, contrast, saturation
 * and color filter values from the settings into two of the effects, render draws the quad, and
 * update forwards the frame time to every listed effect.
 */
package app.render.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.graphics.glutils.SRFrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ShaderConfig;
import app.ShaderConfig.GlVersion2;
import app.ShaderConfig.Profile;
import app.render.pipeline.FrameBufferHolder;
import app.util2.Logger;
import effect.PostEffect;
import effect.factory.DefaultEffectFactory;
import effect.factory.EffectType;
import effect.factory.PostEffectFactory;
import effect.gl20.BasicProcessingEffect;
import effect.gl20.ColorFilterEffect;
import game.core.app.world.environment.EnvironmentSettings;
import render.FrameBufferType;
import render.GameRenderContext;
import render.world.viewer.RenderFeature;

public class PostEffectsPass
    extends RenderPass
{
    private static final String TAG = "g";
    PostEffectFactory effectFactory;
    /**
     * Only effects added to the effects list in initialize reach the shader; ssaoEffect and
     * emissiveEffect are listed only under the ADVANCED profile.
     */
    private PostEffect basicEffect, emissiveEffect, vignetteEffect, colorFilterEffect, ssaoEffect, fxaaEffect, motionBlurEffect;
    /**
     * List order sets the order of the #define lines and of the init and bind calls.
     */
    private Array<PostEffect> effects = new Array<>();
    private ShaderProgram shader;
    private Batch batch;
    private SRFrameBuffer frameBuffer;
    private TextureBinder textureBinder;
    private EnvironmentSettings settings;
    /**
     * Canvas size sent as u_canvasSize and used to size the frame buffer; initialize takes width
     * from the context's effective scale and height from its viewport scale.
     */
    private float width, height;

    /**
     * -1 is what getUniformLocation returns for a name the compiled program lacks, so setUniforms
     * skips that uniform.
     */
    private int canvasSizeLocation = -1, textureLocation = -1;

    public PostEffectsPass()
    {
        this(null);
    }

    public PostEffectsPass(final EnvironmentSettings settings)
    {
        super();
        this.settings = settings;
    }

    /**
     * Chooses the 320 ES variant only for V320ES; every other shader version gets the base file.
     */
    private static String getFragmentShaderPath()
    {
        switch (ShaderConfig.shaderVersion)
        {
        case V320ES:
        {
            return "/shaders/PostEffectsShaderBase320es.glsl.frag";
        }
        default:
        {
            return "/shaders/PostEffectsShaderBase.glsl.frag";
        }
        }
    }

    private String buildShaderPrefix()
    {
        // The version source goes first because GLSL requires #version before any other directive,
        // and this same prefix is put in front of both shader stages.
        String shaderDefines = ShaderConfig.shaderVersion.getSource() + "\n";

        if (ShaderConfig.glVersion == GlVersion2.GL30)
        {
            shaderDefines += "#define OPENGL30\n";
        }

        if (ShaderConfig.profile == Profile.ADVANCED)
        {
            shaderDefines += "#define ADVANCED_GRAPH\n";
        }

        // Each effect enabled at this moment adds a flag named after it, so an effect whose
        // getName returns Vignette gives #define VignetteFlag. The prefix is built only when
        // loadShader runs, so enabling an effect later adds no define to the compiled program.
        for (int idx = 0; idx < effects.size; idx++)
        {
            final PostEffect effect = effects.get(idx);
            if (effect.isEnabled())
            {
                shaderDefines += "#define " + effect.getName() + "Flag\n";
            }
        }

        return shaderDefines;
    }

    /**
     * Same version choice as the fragment path, applied to the vertex stage.
     */
    private static String getVertexShaderPath()
    {
        switch (ShaderConfig.shaderVersion)
        {
        case V320ES:
        {
            return "/shaders/PostEffectsShaderBase320es.glsl.vert";
        }
        default:
        {
            return "/shaders/PostEffectsShaderBase.glsl.vert";
        }
        }
    }

    /**
     * render uses this to decide whether to draw at all and what to report through
     * setPostEffectsEnabled.
     */
    private boolean isAnyEffectEnabled()
    {
        if (effects.size == 0)
        {
            return false;
        }
        for (int idx = 0; idx < effects.size; idx++)
        {
            if (effects.get(idx).isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    private void fetchUniforms(final ShaderProgram shader)
    {
        this.canvasSizeLocation = shader.getUniformLocation("u_canvasSize");
        this.textureLocation = shader.getUniformLocation("u_texture");
    }

    /**
     * Called once after compilation with the new program, while bindEffects repeats every frame;
     * effects disabled at load time get no init call.
     */
    private void initEffects(final ShaderProgram shader)
    {
        for (int idx = 0; idx < effects.size; idx++)
        {
            final PostEffect effect = effects.get(idx);
            if (effect.isEnabled())
            {
                effect.init(shader);
            }
        }
    }

    private void bindEffects(final ShaderProgram shader)
    {
        for (int idx = 0; idx < effects.size; idx++)
        {
            final PostEffect effect = effects.get(idx);
            if (effect.isEnabled())
            {
                effect.bind(shader);
            }
        }
    }

    /**
     * Requires textureBinder.begin to have run, because colour attachment 0 is bound to whatever
     * unit the binder hands out and that unit number is written to u_texture.
     */
    private void setUniforms(final ShaderProgram shader,
                             final GameRenderContext context)
    {
        if (canvasSizeLocation != -1)
        {
            shader.setUniformf(canvasSizeLocation,
                               width,
                               height);
        }
        if (textureLocation != -1)
        {
            final Texture tex = context.getColorAttachment(0);
            final int textureUnit = textureBinder.bind(tex);
            shader.setUniformi(textureLocation,
                               textureUnit);
        }
    }

    /**
     * Reads both sources through the game asset resolver, prefixes each with the same defines and
     * compiles them. A compile failure is only logged, and the uniform lookup and effect init
     * still run against that program.
     */
    private void loadShader()
    {
        final FileHandleResolver assetResolver = GameAssets.getInstance()
                                                           .getResolver();
        final String vertexShader = assetResolver.resolve(getVertexShaderPath())
                                                 .readString();
        final String fragmentShader = assetResolver.resolve(getFragmentShaderPath())
                                                   .readString();
        final String shader_defines = buildShaderPrefix();

        shader = new ShaderProgram(shader_defines + vertexShader,
                                   shader_defines + fragmentShader);

        if (!shader.isCompiled())
        {
            Logger.error2(TAG,
                           "Shader compile with error: " + shader.getLog());
        }

        fetchUniforms(shader);
        initEffects(shader);
    }

    /**
     * Returns this for chaining; a null settings makes prepare skip the copy into the effects.
     */
    public PostEffectsPass setConfig(final EnvironmentSettings settings)
    {
        this.settings = settings;
        return this;
    }

    @Override
    public void prepare(final GameRenderContext context)
    {
        super.prepare(context);

        // The casts require the factory to return a BasicProcessingEffect for BASIC and a
        // ColorFilterEffect for COLOR_FILTER, otherwise a ClassCastException is thrown here.
        if (settings != null)
        {
            if (basicEffect != null)
            {
                final BasicProcessingEffect basicEffect = (BasicProcessingEffect)this.basicEffect;
                basicEffect.setBrightness(settings.getBrightness());
                basicEffect.setContrast(settings.getContrast());
                basicEffect.setSaturation(settings.getSaturation());
            }
            if (colorFilterEffect != null)
            {
                final ColorFilterEffect colorFilterEffect = (ColorFilterEffect)this.colorFilterEffect;
                colorFilterEffect.setColor(settings.getColorFilter());
            }
        }
    }

    @Override
    public void dispose()
    {
        // The null checks let dispose run even if initialize never allocated these objects.
        if (shader != null)
        {
            shader.dispose();
        }
        if (frameBuffer != null)
        {
            frameBuffer.dispose();
        }
        if (batch != null)
        {
            batch.dispose();
        }
    }

    @Override
    protected void initialize(final GameRenderContext context)
    {
        this.effectFactory = new DefaultEffectFactory();
        this.textureBinder = effectFactory.getTextureBinder();
        this.basicEffect = effectFactory.createEffect(EffectType.BASIC,
                                                      context);
        this.emissiveEffect = effectFactory.createEffect(EffectType.EMISSIVE,
                                                         context);
        this.vignetteEffect = effectFactory.createEffect(EffectType.VIGNETTE,
                                                         context);
        this.colorFilterEffect = effectFactory.createEffect(EffectType.COLOR_FILTER,
                                                            context);
        this.ssaoEffect = effectFactory.createEffect(EffectType.SSAO,
                                                     context);
        this.fxaaEffect = effectFactory.createEffect(EffectType.FXAA,
                                                     context);
        this.motionBlurEffect = effectFactory.createEffect(EffectType.PER_OBJECT_MOTION_BLUR,
                                                           context);

        // The scales are truncated to int for the frame buffer, so a scale of 1280.7 gives a 1280
        // pixel width.
        this.width = context.getEffectiveScale();
        this.height = context.getViewportScale();
        frameBuffer = new SRFrameBuffer(Pixmap.Format.RGBA8888,
                                        (int)this.width,
                                        (int)this.height,
                                        false);
        // Registering the buffer makes it available from the context under FBO_POST_EFFECTS.
        context.putFrameBuffer(FrameBufferType.FBO_POST_EFFECTS,
                               new FrameBufferHolder(frameBuffer));

        batch = new SpriteBatch();

        effects.add(basicEffect);
        effects.add(vignetteEffect);
        effects.add(colorFilterEffect);
        effects.add(fxaaEffect);
        effects.add(motionBlurEffect);

        if (ShaderConfig.profile == Profile.ADVANCED)
        {
            effects.add(ssaoEffect);
            effects.add(emissiveEffect);
        }

        // The shader is compiled only once the list is complete, because both the defines and the
        // init calls iterate over that list.
        loadShader();
    }

    @Override
    public void render(final GameRenderContext context)
    {
        if (isSkipped())
        {
            return;
        }
        if (!isEnabled(context))
        {
            return;
        }
        // When nothing is enabled, the context is told post effects are off and nothing is drawn,
        // so the frame buffer keeps its earlier contents.
        if (!isAnyEffectEnabled())
        {
            context.setPostEffectsEnabled(false);
            return;
        }
        else
        {
            context.setPostEffectsEnabled(true);
        }

        final Batch batch = context.getBatch();

        // The shared context batch is ended so its pending sprites are flushed to the current
        // target before this pass switches to its own frame buffer and batch.
        if (batch.isDrawing())
        {
            batch.end();
        }

        // The binder begins before setUniforms binds the scene texture, and the frame buffer
        // begins before the batch, so everything the batch flushes lands in the frame buffer.
        textureBinder.begin();

        frameBuffer.begin();

        this.batch.begin();

        final ShaderProgram batchShader = this.batch.getShader();
        // setShader on a drawing SpriteBatch flushes and binds the new program, so the uniforms
        // are set afterwards on the program that is actually bound.
        if (batchShader != shader)
        {
            this.batch.setShader(shader);
        }

        setUniforms(shader,
                    context);
        bindEffects(shader);

        final Color clearColor = context.getClearColor();

        Gdx.gl.glClearColor(clearColor.r,
                            clearColor.g,
                            clearColor.b,
                            clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // Resets the active unit to 0, since the binder may leave another unit active and the
        // batch binds its draw texture on the active unit.
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);

        // The quad uses the window size from Gdx.graphics, not the width and height fields; with h
        // of 720 it runs from y 720 down to y 0.
        final float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();

        // drawn with a negative height, i.e. flipped vertically
        this.batch.draw(context.getTexture(),
                        0,
                        h,
                        w,
                        -h);

        // The batch ends before the frame buffer so its final flush still draws into the buffer,
        // and the binder ends last.
        this.batch.end();

        frameBuffer.end();
        textureBinder.end();
    }

    @Override
    public void update(final float deltaTime)
    {
        // Every listed effect is updated, whether enabled or not.
        for (int idx = 0; idx < effects.size; idx++)
        {
            effects.get(idx).update(deltaTime);
        }
    }

    /**
     * Reads the scene's POST_EFFECTS feature; when it is off, render returns before touching the
     * context's post-effects flag.
     */
    public boolean isEnabled(final GameRenderContext context)
    {
        return context.getScene()
                      .isEnabled(RenderFeature.POST_EFFECTS);
    }
}

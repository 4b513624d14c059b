/*
 * Builds a glow-only variant of the uber shader whose define prefix holds just glowOnlyFlag. The
 * renderable and config passed to createPrefix do not change it, so every renderable gets the same
 * prefix. The constructors chain from prefix creation, through loading default sources when the
 * config has none, to a ShaderCache program handed to UberShaderBase.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class GlowShader
        extends UberShaderBase
{
    public GlowShader(final Renderable renderable, final UberShaderConfig config)
    {
        this(renderable, config, createPrefix(renderable, config));
    }

    public static String createPrefix(final Renderable renderable, final UberShaderConfig config)
    {
        // Clears the shared static define buffer so nothing from an earlier prefix is carried in.
        clearDefines();

        addDefine("#define glowOnlyFlag\n");

        return collectDefines();
    }

    public GlowShader(final Renderable renderable,
                         final UberShaderConfig config,
                         final String prefix)
    {
        // Each source falls back on its own, so a config may override only the vertex source or
        // only the fragment source.
        this(renderable,
                config,
                prefix,
                config.vertexSource == null ? loadDefaultVertexSource(config) : config.vertexSource,
                config.fragmentSource == null ? loadDefaultFragmentSource(config) : config.fragmentSource);
    }

    public GlowShader(final Renderable renderable,
                       final UberShaderConfig config,
                       final String prefix,
                       final String vertexShader,
                       final String fragmentShader)
    {
        this(renderable, config, ShaderCache.acquire(prefix, vertexShader, fragmentShader));
    }

    public GlowShader(final Renderable renderable, final UberShaderConfig config, final ShaderProgram shader)
    {
        super(renderable, config, shader);
    }
}

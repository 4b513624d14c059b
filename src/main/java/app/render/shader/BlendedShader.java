/*
 * Builds a variant of the uber shader by turning the renderable's vertex and material attributes
 * into a prefix of GLSL defines. The two-argument constructor computes the prefix. The
 * three-argument one fills in default vertex and fragment sources when the config has none. The
 * five-argument one obtains a ShaderProgram from ShaderCache, and the last hands it to
 * UberShaderBase. createPrefix writes into the define buffer behind clearDefines, addDefine and
 * collectDefines, which is static and so shared with every class that calls them.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class BlendedShader
        extends UberShaderBase
{
    public BlendedShader(final Renderable renderable, final UberShaderConfig config)
    {
        this(renderable, config, createPrefix(renderable, config));
    }

    public static String createPrefix(final Renderable renderable, final UberShaderConfig config)
    {
        // Clearing first keeps defines left by an earlier createPrefix call, in this or another
        // shader class, out of this prefix.
        clearDefines();

        final long attributes = combineAttributes(renderable).getMask();
        final long vertexAttributes = renderable.meshPart.mesh.getVertexAttributes().getMask();

        if(and(vertexAttributes, VertexAttributes.Usage.Position))
        {
            addDefine("#define positionFlag\n");
        }

        // Tested against the mask from combineAttributes. For example, a material carrying a
        // BlendingAttribute yields blendedFlag, and one without it does not.
        if ((attributes & BlendingAttribute.Type) == BlendingAttribute.Type)
        {
            addDefine("#define blendedFlag\n");
        }

        // distOnlyFlag is added for every renderable, whatever its attributes.
        addDefine("#define distOnlyFlag\n");

        return collectDefines();
    }

    public BlendedShader(final Renderable renderable,
                         final UberShaderConfig config,
                         final String prefix)
    {
        this(renderable,
                config,
                prefix,
                config.vertexSource == null ? loadDefaultVertexSource(config) : config.vertexSource,
                config.fragmentSource == null ? loadDefaultFragmentSource(config) : config.fragmentSource);
    }

    public BlendedShader(final Renderable renderable,
                       final UberShaderConfig config,
                       final String prefix,
                       final String vertexShader,
                       final String fragmentShader)
    {
        this(renderable, config, ShaderCache.acquire(prefix, vertexShader, fragmentShader));
    }

    public BlendedShader(final Renderable renderable, final UberShaderConfig config, final ShaderProgram shader)
    {
        super(renderable, config, shader);
    }
}

/*
 * Builds a normals-only variant of the uber shader. createPrefix turns the mesh's vertex
 * attributes and the combined material mask into GLSL defines. The constructors then chain from
 * that prefix, through default source loading and ShaderCache, to UberShaderBase. Define building
 * writes into a static buffer shared with the other shader variants.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class NormalShader
        extends UberShaderBase
{
    public NormalShader(final Renderable renderable, final UberShaderConfig config)
    {
        this(renderable, config, createPrefix(renderable, config));
    }

    public static String createPrefix(final Renderable renderable, final UberShaderConfig config)
    {
        // Clearing first keeps defines from an earlier prefix, built by any variant, out of this
        // one.
        clearDefines();

        final long attributes = combineAttributes(renderable).getMask();
        final long vertexAttributes = renderable.meshPart.mesh.getVertexAttributes().getMask();

        if(and(vertexAttributes, VertexAttributes.Usage.Position))
        {
            addDefine("#define positionFlag\n");
        }

        // Both color usages go to or in a single call, while the other vertex checks here use and.
        if (or(vertexAttributes, VertexAttributes.Usage.ColorPacked | VertexAttributes.Usage.ColorUnpacked))
        {
            addDefine("#define colorFlag\n");
        }

        // Binormal and tangent get separate flags, so a mesh with tangents but no binormals gets
        // only tangentFlag.
        if (and(vertexAttributes, VertexAttributes.Usage.BiNormal))
        {
            addDefine("#define binormalFlag\n");
        }
        if (and(vertexAttributes, VertexAttributes.Usage.Tangent))
        {
            addDefine("#define tangentFlag\n");
        }

        if (and(vertexAttributes, VertexAttributes.Usage.Normal))
        {
            addDefine("#define normalFlag\n");
        }

        // Both flags are added for every renderable, even when the mesh has no Normal attribute
        // and normalFlag is absent.
        addDefine("#define normalizeNormalsFlag\n");
        addDefine("#define normalsOnlyFlag\n");

        // A normal map is always declared against texCoord0, whatever texture units the mesh
        // carries. For example, a material with a normal TextureAttribute adds normalTextureFlag
        // and "normalTextureCoord texCoord0".
        if((attributes & TextureAttribute.Normal) == TextureAttribute.Normal)
        {
            addDefine("#define normalTextureFlag\n");
            addDefine("#define normalTextureCoord " + "texCoord0\n");
        }

        return collectDefines();
    }

    public NormalShader(final Renderable renderable,
                         final UberShaderConfig config,
                         final String prefix)
    {
        // Each source falls back to the default path independently when the config leaves it null.
        this(renderable,
                config,
                prefix,
                config.vertexSource == null ? loadDefaultVertexSource(config) : config.vertexSource,
                config.fragmentSource == null ? loadDefaultFragmentSource(config) : config.fragmentSource);
    }

    public NormalShader(final Renderable renderable,
                       final UberShaderConfig config,
                       final String prefix,
                       final String vertexShader,
                       final String fragmentShader)
    {
        this(renderable, config, ShaderCache.acquire(prefix, vertexShader, fragmentShader));
    }

    public NormalShader(final Renderable renderable, final UberShaderConfig config, final ShaderProgram shader)
    {
        super(renderable, config, shader);
    }
}

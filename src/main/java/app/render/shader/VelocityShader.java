/*
 * Builds shaders for a velocity-only pass. The constructor chain builds a #define prefix from the
 * renderable and takes the config's sources or the defaults. It then obtains a compiled program
 * from ShaderCache under that prefix and passes it to UberShaderBase. Renderables whose vertex
 * layout, bones and motion-blur attribute produce the same prefix therefore share one program.
 * buildPrefix uses a shared static define list that it clears at the start of each call.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.render.material.attributes.MotionBlurObjectAttribute;

public class VelocityShader extends UberShaderBase {
    public VelocityShader(Renderable renderable, UberShaderConfig config) {
        // The prefix must be built before the other constructors can pick the cached program.
        this(renderable, config, buildPrefix(renderable, config));
    }

    // Builds the #define prefix for the velocity pass from the vertex and material attributes.
    public static String buildPrefix(Renderable renderable, UberShaderConfig config) {
        // Drops defines left over from any earlier prefix build.
        clearDefines();
        Attributes attributes = combineAttributes(renderable);
        long mask = attributes.getMask();
        // mask comes from the material attributes; vmask describes the mesh's vertex layout.
        long vmask =  renderable.meshPart.mesh.getVertexAttributes().getMask();

        if (and(vmask, Usage.Position))
            addDefine("#define positionFlag\n");
        if (or(vmask, Usage.ColorUnpacked | Usage.ColorPacked))
            addDefine("#define colorFlag\n");
        if (and(vmask, Usage.BiNormal))
            addDefine("#define binormalFlag\n");
        if (and(vmask, Usage.Tangent))
            addDefine("#define tangentFlag\n");
        if (and(vmask, Usage.Normal))
            addDefine("#define normalFlag\n");
        // One define per attribute unit; for example, two UV sets give texCoord0Flag and
        // texCoord1Flag.
        final int n = renderable.meshPart.mesh.getVertexAttributes().size();
        for (int i = 0; i < n; i++) {
            final VertexAttribute attr = renderable.meshPart.mesh.getVertexAttributes().get(i);
            if (attr.usage == Usage.BoneWeight)
                addDefine("#define boneWeight" + attr.unit + "Flag\n");
            else if (attr.usage == Usage.TextureCoordinates)
                addDefine("#define texCoord" + attr.unit + "Flag\n");
        }

        // numBones is defined only for skinned renderables when the config allows bones.
        if ((renderable.bones != null) && (config.maxBones > 0))
            addDefine("#define numBones " + config.maxBones + "\n");

        // wheelFlag is added only when a motion-blur attribute exists and its settings are
        // enabled.
        if ((mask & MotionBlurObjectAttribute.TYPE) == MotionBlurObjectAttribute.TYPE) {
            addDefine("#define motionBlurObjectFlag\n");
            MotionBlurObjectAttribute mbattr = (MotionBlurObjectAttribute)attributes.get(MotionBlurObjectAttribute.TYPE);
            if (mbattr.getSettings().isEnabled()) {
                addDefine("#define wheelFlag\n");
            }
        }
        // Added to every prefix, so these programs never share a cache key with prefixes that lack
        // it.
        addDefine("#define velocityOnlyFlag\n");
        return collectDefines();
    }

    public VelocityShader(final Renderable renderable, final UberShaderConfig config, final String prefix) {
        // Sources set on the config take precedence over the default files.
        this(renderable, config, prefix, (config.vertexSource == null) ? loadDefaultVertexSource(config) : config.vertexSource,
                (config.fragmentSource == null) ? loadDefaultFragmentSource(config) : config.fragmentSource);
    }

    public VelocityShader(final Renderable renderable, final UberShaderConfig config, final String prefix, final String vertexShader,
                          final String fragmentShader) {
        // Identical prefixes reuse the compiled program and raise its reference count.
        this(renderable, config, ShaderCache.acquire(prefix, vertexShader, fragmentShader));
    }

    public VelocityShader(final Renderable renderable, final UberShaderConfig config, final ShaderProgram shaderProgram) {
        super(renderable, config, shaderProgram);
    }
}

/*
 * Extends the libGDX depth shader with a stricter canRender. BaseShaderProvider reuses a shader
 * only when canRender accepts the renderable, so an instance serves only renderables whose bones,
 * blending and diffuse texture match what it was built for. Any other renderable gets a new
 * shader.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.DepthShader;

public class DepthRenderShader extends DepthShader
{
    /**
     * A single instance is reused by every combineAttributes call, so each call overwrites the
     * object the previous call returned.
     */
    private static final Attributes sharedAttributes = new Attributes();

    public DepthRenderShader(Renderable renderable, Config config)
    {
        super(renderable, config);
    }

    private static final Attributes combineAttributes(Renderable renderable)
    {
        Attributes combined = sharedAttributes;
        combined.clear();

        if ((renderable.environment) != null)
        {
            combined.set(renderable.environment);
        }

        if (renderable.material != null)
        {
            // The material is set after the environment, so an attribute type present in both ends
            // up with the material's value.
            combined.set(renderable.material);
        }

        return combined;
    }

    @Override
    public boolean canRender(Renderable renderable)
    {
        // Rejects skinned renderables with more bones or bone weights than the config allows, for
        // example 14 bones against numBones 12.
        if (renderable.bones != null)
        {
            if(renderable.bones.length > config.numBones)
            {
                return false;
            }

            if(renderable.meshPart.mesh.getVertexAttributes().getBoneWeights() > config.numBoneWeights)
            {
                return false;
            }
        }

        final Attributes attributes = combineAttributes(renderable);

        // Check if material has blending attribute and shader support it
        if(attributes.has(BlendingAttribute.Type))
        {
            final boolean shaderHasBlending = (attributesMask & BlendingAttribute.Type) == BlendingAttribute.Type;

            if(!shaderHasBlending)
            {
                return false;
            }
        }

        // Diffuse texture presence must match the shader's
        if (attributes.has(TextureAttribute.Diffuse) !=
                ((attributesMask & TextureAttribute.Diffuse) == TextureAttribute.Diffuse))
        {
            return false;
        }

        // Check if bones are present and shader supports bones
        if ((renderable.bones != null) != (numBones > 0))
        {
            return false;
        }

        return true;
    }
}

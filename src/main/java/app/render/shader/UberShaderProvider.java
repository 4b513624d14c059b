/*
 * Creates an UberShader for each renderable the libGDX base provider needs a new shader for, using
 * the standard config from ShaderProviderBase.createConfig.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

/**
 * Shared provider for uber shader.
 */
public class UberShaderProvider extends ShaderProviderBase
{
    @Override
    protected Shader createShader(Renderable renderable)
    {
        UberShaderBase.UberShaderConfig config = createConfig();
        return new UberShader(renderable, config);
    }
}

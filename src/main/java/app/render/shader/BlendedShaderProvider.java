/*
 * For each renderable the libGDX base provider needs a new shader for, builds a fresh config and
 * wraps it in a BlendedShader. The config has dumping off, ten directional, point and spot lights,
 * and the version-dependent default paths. These are the same values as
 * ShaderProviderBase.createConfig, written inline.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class BlendedShaderProvider extends ShaderProviderBase
{
    @Override
    protected Shader createShader(Renderable renderable)
    {
        UberShaderBase.UberShaderConfig config = new UberShaderBase.UberShaderConfig();
        config.dumpShaders = false;
        config.shaderDumpDir = "/shaderOutput/";
        config.maxDirectionalLights = 10;
        config.maxPointLights = 10;
        config.maxSpotLights = 10;
        config.defaultFragmentPath = getFragmentShaderPath();
        config.defaultVertexPath = getVertexShaderPath();

        return new BlendedShader(renderable, config);
    }
}

/*
 * For each renderable the libGDX base provider needs a new shader for, builds a fresh config and
 * returns a GlowShader built from it. The config has dumping off, ten lights of each kind, and the
 * version-dependent default shader paths.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class GlowShaderProvider extends ShaderProviderBase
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

        return new GlowShader(renderable, config);
    }
}

/*
 * Produces VelocityShader instances with no light slots, shader dumping off, and the base
 * provider's default vertex and fragment paths.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class DefaultShaderProvider extends ShaderProviderBase {

    public DefaultShaderProvider() {
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        UberShaderBase.UberShaderConfig shaderConfig = new UberShaderBase.UberShaderConfig();
        shaderConfig.dumpShaders = false;
        shaderConfig.shaderDumpDir = "/shaderOutput/";
        // All three light limits are zero for these shaders.
        shaderConfig.maxDirectionalLights = 0;
        shaderConfig.maxPointLights = 0;
        shaderConfig.maxSpotLights = 0;
        shaderConfig.defaultFragmentPath = getFragmentShaderPath();
        shaderConfig.defaultVertexPath = getVertexShaderPath();
        // Each call builds a VelocityShader, which takes its compiled program from ShaderCache.
        return new VelocityShader(renderable, shaderConfig);
    }

}

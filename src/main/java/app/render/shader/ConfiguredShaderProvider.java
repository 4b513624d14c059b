/*
 * Creates one UberShaderBase per renderable with up to 10 directional, 10 point and 10 spot
 * lights. Shader dumping is off, and the vertex and fragment paths come from the base provider.
 * getShader adds nothing beyond the base lookup.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import render.GameRenderContext;

/**
 * Builds UberShaderBase instances whose setters and render context are both the GameRenderContext given
 * here.
 */
public class ConfiguredShaderProvider extends ShaderProviderBase {

    private GameRenderContext config;

    public ConfiguredShaderProvider(GameRenderContext config) {
        this.config = config;
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        UberShaderBase.UberShaderConfig shaderConfig = new UberShaderBase.UberShaderConfig();
        shaderConfig.setters = config;
        shaderConfig.dumpShaders = false;
        // Unused while dumpShaders is false.
        shaderConfig.shaderDumpDir = "./shaderOutput/";
        // Shaders are sized for at most 10 lights of each kind.
        shaderConfig.maxDirectionalLights = 10;
        shaderConfig.maxPointLights = 10;
        shaderConfig.maxSpotLights = 10;
        shaderConfig.defaultFragmentPath = getFragmentShaderPath();
        shaderConfig.defaultVertexPath = getVertexShaderPath();
        UberShaderBase shader = new UberShaderBase(renderable, shaderConfig);
        // The context is set after construction, on the built shader.
        shader.setContext( config );
        return shader;
    }

    @Override
    public Shader getShader(Renderable renderable) {
        return super.getShader(renderable);
    }


}

/*
 * Supplies the shared config and GLSL asset paths for the uber shader providers. createConfig
 * fills an UberShaderConfig with dumping off, a dump directory, ten lights of each kind and the
 * default paths. The two path getters pick files by the global ShaderConfig.shaderVersion.
 * UberShaderProvider calls createConfig, while the other providers shown build the same values
 * inline.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

import app.ShaderConfig;

/**
 * Base class for shader of uber shader type.
 */
public abstract class ShaderProviderBase extends BaseShaderProvider
{
    /**
     * Create base config for uber shaders.
     */
    public static UberShaderBase.UberShaderConfig createConfig()
    {

        UberShaderBase.UberShaderConfig config = new UberShaderBase.UberShaderConfig();
        config.dumpShaders = false;
        config.shaderDumpDir = "/shaderOutput/";
        config.maxDirectionalLights = 10;
        config.maxPointLights = 10;
        config.maxSpotLights = 10;
        config.defaultFragmentPath = getFragmentShaderPath();
        config.defaultVertexPath = getVertexShaderPath();

        return config;
    }

    /**
     * Path of the fragment shader for the current shader version.
     */
    protected static String getFragmentShaderPath()
    {
        // Only V320ES selects the 320es file, and every other version falls to the default; for
        // example, V320ES gives shaders/UberShaderBase320es.glsl.frag. A null shaderVersion makes
        // the enum switch throw NullPointerException.
        switch (ShaderConfig.shaderVersion)
        {
            case V320ES:
                return "shaders/UberShaderBase320es.glsl.frag";
            default:
                return "shaders/UberShaderBase.glsl.frag";
        }
    }

    protected static String getVertexShaderPath()
    {
        switch (ShaderConfig.shaderVersion)
        {
            // Mirrors the fragment path choice, so both stages load files for the same version.
            case V320ES:
                return "shaders/UberShaderBase320es.glsl.vert";
            default:
                return "shaders/UberShaderBase.glsl.vert";
        }
    }
}

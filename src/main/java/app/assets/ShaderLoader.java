/*
 * Builds a ShaderProgram from a base name using two text files loaded through the manager.
 * getDependencies requests base+.vs and base+.fs, or base+.vert and base+.frag when the parameters
 * ask for long extensions. These are String assets, read by whichever loader is registered for
 * String. loadSync uses the short pair if both files are loaded, otherwise the long pair. It then
 * compiles the shader; on failure it logs the shader log, disposes the program and throws.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

public class ShaderLoader extends AsynchronousAssetLoader<ShaderProgram, ShaderLoader.ShaderParameters>
{
    /**
     * Log tag for compile errors.
     */
    private static final String TAG = "h";

    public ShaderLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ShaderParameters parameter)
    {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>(2);
        // Short extensions unless parameters exist and turn them off; for example base shaders/sky
        // with ShaderParameters(false) requests shaders/sky.vert and shaders/sky.frag.
        final boolean shortfsextension = (parameter!=null && !parameter.isShortExtensions()) ? false : true;
        final String fs = shortfsextension ? ".fs" : ".frag";// frag shader
        final String vs = shortfsextension ? ".vs" : ".vert";// vert shader

        deps.add(new AssetDescriptor<String>(fileName+vs, String.class));
        deps.add(new AssetDescriptor<String>(fileName+fs, String.class));
        return deps;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ShaderParameters parameter)
    {
        // do nothing
    }

    @Override
    public ShaderProgram loadSync(AssetManager manager, String fileName, FileHandle file, ShaderParameters parameter)
    {
        String fragFile = fileName+".fs";
        String vertFile = fileName+".vs";

        ShaderProgram shaderProgram;
        // The choice depends on what is loaded, not on the parameters, so if both pairs are loaded
        // the short pair wins.
        if(manager.isLoaded(fragFile) && manager.isLoaded(vertFile))
        {
            shaderProgram = new ShaderProgram((String)manager.get(vertFile), (String)manager.get(fragFile));
        }
        else
        {
            // long extensions
            shaderProgram = new ShaderProgram((String)manager.get(fileName+".vert"), (String)manager.get(fileName+".frag"));
        }

        // A failed compile leaves no program behind: it is disposed before the exception is
        // thrown.
        if(!shaderProgram.isCompiled())
        {
            Gdx.app.error(TAG, String.format("shader %s not compiled!", fileName));
            String log = shaderProgram.getLog();
            Gdx.app.error(TAG, log);
            shaderProgram.dispose();
            throw new IllegalStateException("shader not compiled! "+log);
        }

        return shaderProgram;
    }

    public static class ShaderParameters extends AssetLoaderParameters<ShaderProgram>
    {
        /**
         * Defaults to true, and only the constructor changes it.
         */
        private boolean shortExtensions = true;

        public ShaderParameters(boolean shortExtensions)
        {
            super();
            this.shortExtensions = shortExtensions;
        }

        public boolean isShortExtensions()
        {
            return shortExtensions;
        }
    }
}

/*
 * Wraps a file in a TextResource for the AssetManager. loadAsync builds the resource off the
 * render thread and keeps it in a field; loadSync returns it and clears the field; no dependencies
 * are declared.
 */
package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.asset.TextResource;

public class ConfigFileLoader extends AsynchronousAssetLoader<TextResource, ConfigFileLoader.ConfigFileParameters> {

    /** Загруженный ресурс */
    private TextResource config;

    public ConfigFileLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          ConfigFileParameters parameter) {
        // Cleared first so a failing constructor leaves nothing stale for loadSync.
        config = null;

        config = new TextResource(file);
    }

    @Override
    public TextResource loadSync(AssetManager manager, String fileName, FileHandle file,
                                              ConfigFileParameters parameter) {
        TextResource config = this.config;
        // Clearing after the hand-off means the loader keeps no reference to the asset it
        // returned.
        this.config = null;
        return config;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                      ConfigFileParameters parameter) {
        // Null means no dependencies.
        return null;
    }

    public static class ConfigFileParameters extends AssetLoaderParameters<TextResource> {}

}

/*
 * Deserializes a JSON file into a Placeholder object with libGDX Json. The whole file is read as
 * one string and mapped in loadAsync; loadSync returns the result and clears the field. Nothing is
 * declared as a dependency.
 */
package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import game.marker.Placeholder;

/**
 * Загрузчик json-файлов
 *
 *
 */
public class JsonDataLoader extends
                AsynchronousAssetLoader<Placeholder, JsonDataLoader.JsonDataParameters> {

    private Placeholder jsonData;

    public JsonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          JsonDataParameters parameter) {
        // Reset before reading so a parse error leaves no earlier object for loadSync.
        jsonData = null;

        Json json = new Json();
        // Json maps fields by name onto a new Placeholder; a syntax error or type mismatch throws
        // and reaches the manager.
        jsonData = json.fromJson(Placeholder.class, file.readString());
    }

    @Override
    public Placeholder loadSync(AssetManager manager, String fileName, FileHandle file,
                                       JsonDataParameters parameter) {
        Placeholder data = jsonData;
        jsonData = null;
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                JsonDataParameters parameter) {
        return null;
    }

    public static class JsonDataParameters extends AssetLoaderParameters<Placeholder> {}

}

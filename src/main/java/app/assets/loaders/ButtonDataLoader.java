/*
 * Builds an EntryRegistry from a directory of JSON files for the AssetManager. loadAsync scans the
 * directory's direct children, turns each .json file into an AssetEntry and stores the registry in
 * a field that loadSync returns; no dependencies are declared. A missing directory yields null
 * rather than an error.
 */
package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.asset.AssetEntry;
import app.asset.EntryRegistry;

public class ButtonDataLoader extends AsynchronousAssetLoader<EntryRegistry, ButtonDataLoader.ButtonDataParameters> {


    /**
     * Registry handed from loadAsync to loadSync.
     */
    private EntryRegistry buttonData;

    public ButtonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          ButtonDataParameters parameter) {
        // Reset before parsing so a throw leaves null instead of an earlier registry.
        buttonData = null;

        buttonData = parseButtonDirectory(manager, fileName, file, parameter);
    }

    @Override
    public EntryRegistry loadSync(AssetManager manager, String fileName, FileHandle file,
                                       ButtonDataParameters parameter) {
        EntryRegistry data = buttonData;
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  ButtonDataParameters parameter) {
        return null;
    }

    public static class ButtonDataParameters extends AssetLoaderParameters<EntryRegistry> {
    }

    private EntryRegistry parseButtonDirectory(AssetManager manager,
                                               String fileName, FileHandle file, ButtonDataParameters parameter) {

        if (!file.exists()) {
            return null;
        }

        JsonReader reader = new JsonReader();
        EntryRegistry registry = new EntryRegistry();

        for(FileHandle fileHandle : file.list()){
            // Subdirectories are not descended into, and the extension test ignores case, so both
            // x.json and x.JSON are read.
            if (fileHandle.isDirectory() || !"json".equalsIgnoreCase(fileHandle.extension())) continue;
            JsonValue value = reader.parse(fileHandle);
            AssetEntry entry = new AssetEntry();

            JsonValue headerValue = value.get("header");

            // Fields are copied from the JSON as read: header.buttonIcon to key,
            // header.buttonEventKey to path, chevronIcon to name, chevronCompletedIcon to url.
            // getString throws when a field is absent, which aborts the whole directory.
            entry.key = headerValue.getString("buttonIcon");
            entry.path = headerValue.getString("buttonEventKey");
            entry.name = value.getString("chevronIcon");
            entry.url = value.getString("chevronCompletedIcon");
            // Files that differ only in extension case, such as a.json and a.JSON, get the same key.
            registry.put(fileHandle.nameWithoutExtension(), entry);
        }

        // An existing directory with no JSON files gives an empty registry, not null.
        return registry;

    }
}

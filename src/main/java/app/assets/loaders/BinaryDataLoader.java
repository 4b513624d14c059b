/*
 * Loads a section file into a PrefixList through the libGDX AssetManager. The manager calls
 * getDependencies, which declares none, then loadAsync, which parses off the render thread via
 * SectionFile.readSections and keeps the result in a field, then loadSync, which hands that field
 * back. A missing file is not an error: parsing yields null and the manager receives null as the
 * asset.
 */
package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.asset.PrefixList;
import app.game.core.io.SectionFile;

import java.io.IOException;

public class BinaryDataLoader extends AsynchronousAssetLoader<PrefixList, BinaryDataLoader.BinaryDataParameters> {

    /**
     * Result carried from loadAsync to loadSync; a single field means this loader holds one
     * pending asset at a time.
     */
    private PrefixList binaryData;

    public BinaryDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          BinaryDataParameters parameter) {
        // Cleared first so that, if parsing throws, no earlier asset is left behind for loadSync.
        binaryData = null;

        binaryData = parseBinary(manager, fileName, file, parameter);
    }

    /**
     * Returns whatever loadAsync produced. This is null when the file is missing.
     */
    @Override
    public PrefixList loadSync(AssetManager manager, String fileName, FileHandle file,
                                       BinaryDataParameters parameter) {
        PrefixList data = binaryData;
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  BinaryDataParameters parameter) {
        // Null tells the manager there is nothing to load first.
        return null;
    }

    public static class BinaryDataParameters extends AssetLoaderParameters<PrefixList> {
    }

    private PrefixList parseBinary(AssetManager manager,
                                               String fileName, FileHandle file, BinaryDataParameters parameter) {

        if (!file.exists()) {
            return null;
        }

        PrefixList prefixList = new PrefixList();
        try {
            // An IOException is rethrown to the manager, not returned as a partly filled list.
            // Other exceptions also propagate to the manager.
            prefixList.setPrefixes(SectionFile.readSections(file));
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load section file: " + fileName, e);
        }

        return prefixList;

    }
}

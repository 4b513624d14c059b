/*
 * Reads a whole file as a String. loadAsync reads the file into pendingText, and loadSync hands
 * that text back and clears the field. Because there is a single field, each loadSync returns the
 * text of the latest loadAsync, so the two steps for one asset must run back to back.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class TextLoader extends AsynchronousAssetLoader<String,TextLoader.TextParameters>
{
    private String pendingText = null;

    public TextLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextParameters parameter)
    {
        pendingText = file.readString();
    }

    @Override
    public String loadSync(AssetManager manager, String fileName, FileHandle file, TextParameters parameter)
    {
        String text = pendingText;
        pendingText = null;
        return text;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextParameters parameter) { return null; }

    public static class TextParameters extends AssetLoaderParameters<String> { }
}

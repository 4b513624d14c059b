/*
 * Loads a Sound through Gdx.audio and wraps it as a ManagedSound carrying the file name the
 * manager uses as the asset key. loadAsync creates and stores it, loadSync returns it and clears
 * the field, and getDependencies declares none.
 */
package app.assets.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.audio2.ManagedSound;

public class SoundLoader extends AsynchronousAssetLoader<ManagedSound, SoundLoader.SoundParameters> {

    /**
     * Звук
     */
    private ManagedSound toBeAdded;

    public SoundLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          SoundParameters parameter) {

        Sound sound = Gdx.audio.newSound(file);

        // A null Sound yields a null asset rather than a wrapper.
        this.toBeAdded = (sound == null) ? null :
                new ManagedSound(sound, fileName);
    }

    @Override
    public ManagedSound loadSync(AssetManager manager, String fileName, FileHandle file,
                                 SoundParameters parameter) {
        ManagedSound sound = this.toBeAdded;
        // Clearing after the hand-off leaves the loader holding no sound between loads.
        this.toBeAdded = null;
        return sound;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  SoundParameters parameter) {
        // Null tells the manager this asset needs nothing loaded first.
        return null;
    }

    public static class SoundParameters extends AssetLoaderParameters<ManagedSound> {

    }


}

/*
 * Opens a streamed Music through Gdx.audio in loadAsync and wraps it as VolumeMusic tagged with
 * the asset file name; loadSync hands that object to the AssetManager and clears the field. No
 * dependencies are declared.
 */
package app.assets.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.sound.music.VolumeMusic;

public class MusicLoader extends AsynchronousAssetLoader<VolumeMusic, MusicLoader.MusicParameters> {

	
	/** Музыка */
	private VolumeMusic music;
	
	public MusicLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file,
									MusicParameters parameter) {
		
		Music music = Gdx.audio.newMusic(file);

		// A null Music passes through as a null asset instead of being wrapped.
		this.music = (music == null) ? null :
									new VolumeMusic(music, fileName);
	}

	@Override
	public VolumeMusic loadSync(AssetManager manager, String fileName, FileHandle file,
			MusicParameters parameter) {
		VolumeMusic music = this.music;
		// Cleared so the loader keeps no reference to the track it returned.
		this.music = null;
		return music;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
											MusicParameters parameter) {
		return null;
	}
	
	public static class MusicParameters extends AssetLoaderParameters<VolumeMusic> {
		
	}

}

/*
 * Loads a CarAtlas described by a JSON file. getDependencies parses the JSON into CarAtlasInfo,
 * keeps it in a field and declares the TextureAtlas it names as a dependency; loadSync then
 * fetches that loaded atlas and wraps it with the info, so getDependencies must run before
 * loadSync for the same file.
 */
package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import mobi.sr.game.graphics.CarAtlas;

/**
 * Лоадер для машинной текстурки
 *
 *
 */
public class CarAtlasLoader extends
						AsynchronousAssetLoader<CarAtlas, CarAtlasLoader.CarAtlasParameters> {
	
	/** Информация об атласе */
	private CarAtlas.CarAtlasInfo atlasInfo;
	
	public CarAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}
	
	@Override
	public Array<AssetDescriptor> getDependencies(String assetPath, FileHandle file,
										CarAtlasParameters params) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>(1);
		
		Json json = new Json();
		atlasInfo = json.fromJson(CarAtlas.CarAtlasInfo.class, file);
		// The atlas name is resolved beside the JSON: cars/red.json naming red.atlas gives
		// cars/red.atlas.
		deps.add(new AssetDescriptor(file.parent().child(atlasInfo.getAtlas()),
										TextureAtlas.class));
		
		return deps;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file,
											CarAtlasParameters parameter) {
		// Ничего не делаем
	}

	@Override
	public CarAtlas loadSync(AssetManager manager, String fileName, FileHandle file,
									CarAtlasParameters parameter) {
		// Rebuilds the same path as in getDependencies; any other path would miss the loaded
		// atlas.
		TextureAtlas atlas = manager.get(file.parent().child(atlasInfo.getAtlas()).path());
		return new CarAtlas(atlas, atlasInfo);
	}
	
	public static class CarAtlasParameters
					extends AssetLoaderParameters<CarAtlas> {
		
	}
	
}

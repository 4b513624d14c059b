package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import app.asset.AtlasSceneLoader;

/**
 * Лоадер спайна: json и атлас из папки spine
 *
 *
 */
public class SpineLoader extends AsynchronousAssetLoader<AtlasSceneLoader, SpineLoader.SpineParameters> {
	
	/** Загруженный спайн */
	private AtlasSceneLoader spine;
	
	/** Возможные расширения атласа */
	private String [] extensions = {".pack", ".atlas"};
	/**
	 * Used when no candidate exists, so the dependency still has a concrete path.
	 */
	private String defaultExtension = ".pack";
	
	public SpineLoader(FileHandleResolver resolver) {
		super(resolver);
	}
	
	/**
	 * Tries each extension in order under "spine/". For example, "07" gives spine/07.pack if it
	 * exists, otherwise spine/07.atlas, otherwise spine/07.pack.
	 */
	private FileHandle resolveAtlas(String assetFileName) {
		for(int i = 0; i < extensions.length; ++i) {
			FileHandle atlasHandle = resolve("spine/" + 
					assetFileName + extensions[i]);
			if(atlasHandle.exists()) {
				return atlasHandle;
			}
		}
		return resolve("spine/" + assetFileName + defaultExtension);
	}
	
	/**
	 * Получить зависимости (атлас)
	 *
	 * assetFileName вид:
	 * <имя json>#<имя атласа>
	 */
	@Override
	public Array<AssetDescriptor> getDependencies(String assetFileName, FileHandle file, SpineParameters params) {
		Array <AssetDescriptor> deps =
    			new  Array<AssetDescriptor>(1);
		
		// "01#07" splits into "01" and "07". Without '#', the whole name is also the atlas name.
		// Parts after the second are ignored.
		String [] items = assetFileName.split("#");
		// Получаем хендлер атласа
		FileHandle atlasHandle = (items.length > 1 ? resolveAtlas(items[1]) : resolveAtlas(assetFileName));
		
		deps.add(new AssetDescriptor(atlasHandle, TextureAtlas.class));
				 
        return deps;
	}

	/**
	 *
	 * Имя может иметь разный вид
	 *
	 * 01 - json и атлас с одним именем
	 * 01#07 - json '01' с атласом '07'
	 *
	 */
	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file,
											SpineParameters parameter) {
		// Cleared first so that a failure below does not hand over the previous spine.
		spine = null;
		
		String [] items = fileName.split("#");
		
		
		FileHandle jsonHandle = null;
    	// Получаем хендлер атласа
		FileHandle atlasHandle = null;
		// Если имя разделено через '#', то json берём по первой части, а атлас по второй,
		// например '13#07' - ищем файл json '13', а атлас '07'
		if (items.length > 1) {
			jsonHandle = resolve("spine/" + items[0] + ".json");
			atlasHandle = resolveAtlas(items[1]);
		} else {
			jsonHandle = resolve("spine/" + fileName + ".json");
			atlasHandle = resolveAtlas(fileName);
		}
		
		// The same resolveAtlas path was queued in getDependencies, so the atlas is already loaded
		// here.
		TextureAtlas atlas = manager.get(atlasHandle.path());
		// Создадим новую анимацию спайна
		spine = new AtlasSceneLoader(atlas, jsonHandle);
	}

	@Override
	public AtlasSceneLoader loadSync(AssetManager manager, String fileName, FileHandle file,
			SpineParameters parameter) {
		AtlasSceneLoader spine = this.spine;
		// Cleared after handover so the loader keeps no reference to a finished spine.
		this.spine = null;
		return spine;
	}

	
	
	public static class SpineParameters
					extends AssetLoaderParameters<AtlasSceneLoader> {
		
	}
	
}

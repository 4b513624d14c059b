/*
 * Loads a scene file and queues the assets it refers to. getDependencies parses the file into
 * SceneData and turns each non-empty AssetRef into a dependency descriptor, so the manager loads
 * those assets first; loadAsync registers the scene's refs with the app session; loadSync returns
 * the parsed scene. The parsed scene is kept in a field between these calls, and a shared pool of
 * PoolableScene objects is used by SceneReader while parsing.
 */
package app.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;

import app.g3d.PoolableScene;
import app.g3d.SceneReader;
import app.AppContext;
import game.assets.AssetRef;
import game.scene.SceneData;
import app.util2.Logger;

/**
 * Лоадер сцены и ресурсов, от которых она зависит
 *
 *
 */
public class SceneDataLoader extends
                AsynchronousAssetLoader<SceneData, SceneDataLoader.SceneDataParameters> {

    /** Данные сцены */
    private SceneData scene;

    /**
     * Pool given to every SceneReader this loader creates.
     */
    private Pool<PoolableScene> pool;

    public SceneDataLoader(FileHandleResolver resolver, Pool<PoolableScene> pool) {
        super(resolver);
        this.pool = pool;
    }

    /**
     * Reads the file as UTF-8 and builds SceneData from a pooled PoolableScene. Any exception,
     * including a read failure, is rethrown as a GdxRuntimeException with the original cause.
     */
    private SceneData parseScene(FileHandle xmlFile){

        String xml = null;
        PoolableScene psc = null;

        try {
            // The file is decoded as UTF-8 whatever the platform default is.
            xml = xmlFile.readString("UTF-8");

            psc = new SceneReader(pool).read(xml);
            SceneData scene = new SceneData(psc);
            psc.free(pool);

            return scene;
        }
        catch(Exception e){
            throw new GdxRuntimeException("Couldn't load scene: " + xmlFile, e);
        }
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                         SceneDataParameters parameter) {

        // Parsing happens here because the dependency list comes from the scene's contents; the
        // result is cached for loadAsync and loadSync.
        this.scene = parseScene(file);

        Array <AssetRef> assets = scene.getAssets();
        Array <AssetDescriptor> deps = new Array <AssetDescriptor>();

        for (int i = 0; i < assets.size; i++) {

            AssetRef ref = assets.get(i);

            // Refs marked empty have no file to load and are not queued.
            if(!ref.isEmpty()) {

                AssetDescriptor descriptor = ref.getDescriptor();

                String assetFileName = descriptor.fileName;

                Logger.debug2("SceneDataLoader", "added " + assetFileName);

                // Если это текстура, то создайте текстуру, используя
                // интерполяцию фильтрации
                if (descriptor.type == Texture.class) {
                    // Textures get mipmaps, MipMap minification and Linear magnification,
                    // replacing whatever parameters the ref's descriptor carried.
                    TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
                    param.genMipMaps = true;
                    param.minFilter = Texture.TextureFilter.MipMap;
                    param.magFilter = Texture.TextureFilter.Linear;

                    AssetDescriptor texDescr =
                            new AssetDescriptor<>(assetFileName,
                                    descriptor.type, param);
                    deps.add(texDescr);
                }
                // В противном случае просто добавьте файл
                else {
                    // Other types are requeued by file name and type only, with no loader
                    // parameters.
                    AssetDescriptor assetDescr =
                            new AssetDescriptor<>(assetFileName,
                                    descriptor.type);
                    deps.add(assetDescr);
                }
            }

        }

        // A scene with no non-empty refs returns an empty array, so nothing is queued before it.
        return deps;

    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
           SceneDataParameters parameter) {

        // Parses again only if getDependencies left no scene.
        if(scene == null)
            scene = parseScene(file);

        // Registers the full ref list, empty refs included, under the scene's file name.
        AppContext.getInstance().getSession().register(fileName, scene.getAssets());

    }

    @Override
    public SceneData loadSync(AssetManager manager, String fileName, FileHandle file,
                                          SceneDataParameters parameter) {
        return scene;
    }

    public static class SceneDataParameters extends AssetLoaderParameters<SceneData> { }

}

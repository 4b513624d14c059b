/*
 * Wraps a libGDX AssetManager built on the given file resolver, with its logging switched off and
 * custom loaders installed for distance-field fonts, shaders, plain text and particle effects.
 * Callers queue loads by descriptor, by name and type, or for a whole AssetSource. They then
 * either block (loadAsset, loadAssetWithParams, loadAll, finishLoading) or pump the manager once
 * per frame through updateFrame, which sizes its time slice to the frame budget. Beside the
 * manager it keeps a map from a file name to the AssetRef list registered for it; findAsset
 * searches that map by id and unloadAll clears entries from it.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import game.assets.AssetRef;
import game.assets.AssetRegistry;

/**
 * Wraps the Gdx AssetManager, registers the custom loaders with it and keeps the asset references
 * registered for each file.
 */
public class AssetService implements AssetRegistry, Disposable
{
    private Array<AssetRef> pendingAssets = new Array<>();
    /**
     * Keyed by the file name passed to register; the caller's array is stored as given, and a
     * later register for the same file replaces it.
     */
    private final Map<String, Array<AssetRef>> dependencies;
    private AssetManager manager;

    public AssetService(FileHandleResolver resolver)
    {
        manager = new AssetManager(resolver);
        // Logger.NONE silences the manager's own log output.
        manager.setLogger(new com.badlogic.gdx.utils.Logger("AssetManager", Logger.NONE));
        // Every custom loader shares the manager's resolver, so dependency paths resolve the same
        // way as top-level files; the String loader is also what ShaderLoader's .vs/.fs
        // dependencies are read with.
        manager.setLoader(DistanceFieldFont.class, new FontLoader(manager.getFileHandleResolver()));
        manager.setLoader(ShaderProgram.class, new ShaderLoader(manager.getFileHandleResolver()));
        manager.setLoader(String.class, new TextLoader(manager.getFileHandleResolver()));
        manager.setLoader(ParticleEffect.class, new ParticleLoader(manager.getFileHandleResolver()));
        dependencies = new HashMap<>();
    }

    /**
     * Only Texture (RGBA8888, linear min and mag filtering) and Model (RGBA8888 for its textures)
     * get defaults; for any other type this returns null, so the loader receives null parameters.
     */
    private <T> AssetLoaderParameters<T> createParameters(Class<T> clazz)
    {
        AssetLoaderParameters params = null;

        if(clazz == Texture.class)
        {
            TextureLoader.TextureParameter texParams = new TextureLoader.TextureParameter(); params = texParams;
            texParams.format = Pixmap.Format.RGBA8888;
            texParams.magFilter = texParams.minFilter = Texture.TextureFilter.Linear;
        }

        if(clazz == Model.class)
        {
            ModelLoader.ModelParameters modParams = new ModelLoader.ModelParameters(); params = modParams;
            modParams.textureParameter.format = Pixmap.Format.RGBA8888;
        }

        return params;
    }

    /**
     * Returns a new descriptor with the same file name and type but the given parameters; the
     * input descriptor is left unchanged.
     */
    public static <T> AssetDescriptor<T> withParameters(AssetDescriptor<T> desc, AssetLoaderParameters<T> params)
    {
        return new AssetDescriptor<T>(desc.fileName, desc.type, params);
    }

    public static <T> AssetDescriptor<T> descriptorOf(String file, Class<T> clazz)
    {
        return new AssetDescriptor<T>(file, clazz);
    }

    public static <T> AssetDescriptor<T> descriptorWithParams(String file, Class<T> clazz, AssetLoaderParameters<T> params)
    {
        return new AssetDescriptor<T>(file, clazz, params);
    }

    /**
     * The manager throws if the name is not loaded; the result is cast to T unchecked, so a wrong
     * T only fails where the caller uses it.
     */
    public <T> T getAsset(String name)
    {
        return getManager().get(name);
    }

    public <T> Array<T> getAllAssets(Class<T> clazz, Array<T> out)
    {
        return getManager().getAll(clazz, out);
    }

    public FileHandleResolver getResolver()
    {
        return manager.getFileHandleResolver();
    }

    protected AssetManager getManager()
    {
        return manager;
    }

    public float getProgress()
    {
        return manager.getProgress();
    }

    /**
     * Null when nothing was registered for the name, which findAsset checks before searching.
     */
    public Array<AssetRef> getDependencies(String name)
    {
        return dependencies.get(name);
    }

    public boolean isFileLoaded(String name)
    {
        return manager.isLoaded(name);
    }

    public void loadDescriptor(AssetDescriptor<?> descriptor)
    {
        manager.load(descriptor);
    }

    /**
     * Queues the asset for loading with the default parameters for its type.
     */
    public <T> void loadTyped(String fileName, Class<T> clazz)
    {
        loadWithParams(fileName, clazz, createParameters(clazz));
    }

    public <T> void loadWithParams(String fileName, Class<T> clazz, AssetLoaderParameters<T> params)
    {
        manager.load(fileName, clazz, params);
    }

    /**
     * Blocking form of loadTyped: same default parameters, then waits as loadAssetWithParams does.
     */
    public <T> T loadAsset(String fileName, Class<T> clazz)
    {
        return loadAssetWithParams(fileName, clazz, createParameters(clazz));
    }

    /**
     * Blocks until the asset is loaded. If it is already loaded, params are ignored and only the
     * reference counts rise, its own and its dependencies' (as an unload lowers both). Each call
     * therefore needs a matching unload.
     */
    public <T> T loadAssetWithParams(String fileName, Class<T> clazz, AssetLoaderParameters<T> params)
    {
        getManager().load(fileName, clazz, params);
        // Pumps the manager until this file is loaded, so other queued assets may complete along
        // the way.
        getManager().finishLoadingAsset(fileName);

        return getManager().get(fileName);
    }

    /**
     * Each descriptor is queued and waited on in turn, so on return every asset of the source is
     * loaded; getOtherDeps and getFontDeps are not used here.
     */
    public void loadAll(AssetSource source)
    {
        for(AssetDescriptor<?> asset : source.getAssets())
        {
            manager.load(asset);
            manager.finishLoadingAsset(asset.fileName);
        }
    }

    @Override
    public void register(String file, Array<AssetRef> refs)
    {
        dependencies.put(file, refs);
    }

    public void setErrorListener(AssetErrorListener listener)
    {
        manager.setErrorListener(listener);
    }

    public <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, AssetLoader<T, P> loader)
    {
        manager.setLoader(type, loader);
    }

    public <T, P extends AssetLoaderParameters<T>> void setNamedLoader(Class<T> type, String suffix, AssetLoader<T, P> loader)
    {
        manager.setLoader(type, suffix, loader);
    }

    @Override
    public <T> T get(String name, Class<T> type)
    {
        return getManager().get(name, type);
    }

    public void unloadIfLoaded(String name)
    {
        // A name that is still queued but not finished is not loaded, so it is left alone rather
        // than unloaded.
        if(manager.isLoaded(name))
            manager.unload(name);
    }

    @Override
    public boolean isLoaded(String filename, Class<?> type)
    {
        return manager.isLoaded(filename, type);
    }

    /**
     * Unloads by file name once per descriptor, unlike unloadIfLoaded without a loaded check, and
     * drops the refs registered for that file; a file listed twice is unloaded twice, matching the
     * two loads loadAll gives it.
     */
    public void unloadAll(AssetSource source)
    {
        for(AssetDescriptor<?> desc : source.getAssets())
        {
            manager.unload(desc.fileName);
            dependencies.remove(desc.fileName);
        }
    }

    /**
     * Loads the assets for a single frame.
     *
     * @return True if all loading was completed.
     */
    public boolean updateFrame()
    {
        if (manager.getProgress() < 1) // If we're doing stuff, then we care about DT
        {
            // Example: at 60 fps the budget is min(1000/60 = 16, 16) = 16 ms, and a 20 ms last
            // frame cuts it to 0; at 30 fps min(33, 16) = 16, so a 25 ms frame also gives 0.
            int frameDelta = (int)(Gdx.graphics.getDeltaTime() * 1000);
            int fps = Gdx.graphics.getFramesPerSecond();
            // getFramesPerSecond can report 0 early on, and the guard turns that into 1 to avoid a
            // division by zero.
            int maxRenderTime = Math.min(1000 / (fps==0 ? 1 : fps), 16);
            maxRenderTime = (frameDelta > maxRenderTime) ? 0 : maxRenderTime; // frame already over budget: no extra loading time
            return manager.update(maxRenderTime);
        }
        else
        {
            // With progress at 1 a single untimed update is enough to report completion.
            return manager.update();
        }
    }

    public boolean updateFor(int millis)
    {
        return manager.update(millis);
    }

    @Override
    public AssetRef findAsset(String parent, long refId)
    {
        // Only the refs registered for parent are searched, linearly, and the first with a
        // matching id wins; an unknown parent or id gives null.
        Array<AssetRef> refs = getDependencies(parent);
        if(refs == null) return null;

        for(int i=0;i<refs.size;i++)
        {
            AssetRef ref = refs.get(i);
            if(ref.getId() == refId)
                return ref;

        }
        return null;
    }

    public void finishLoading()
    {
        manager.finishLoading();
    }

    public void finishLoadingAsset(String fileName)
    {
        manager.finishLoadingAsset(fileName);
    }

    @Override
    public void dispose()
    {
        manager.dispose();
    }

    /**
     * A null descriptor yields null instead of throwing; otherwise the lookup is by file name and
     * type, and the manager throws if that asset isn't loaded.
     */
    public <T> T getDescribed(AssetDescriptor<T> desc)
    {
        T Err;
        if(desc == null)
            Err = null;
        else
            Err = getManager().get(desc.fileName, desc.type);

        return Err;
    }
}

/*
 * Asset manager that registers the game's own loaders for its asset types and refuses plain audio
 * types. The constructor maps each custom type to its loader. It also adds two Model loaders
 * chosen by file suffix, one reading the text .g3dj form and one the binary .g3db form, and both
 * share one scene pool with the SceneData loader. Every overridden load entry point passes the
 * requested type through assertNotAudio first, so audio must be requested as ManagedSound or
 * VolumeMusic.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;

import app.assets.loaders.BinaryDataLoader;
import app.assets.loaders.ButtonDataLoader;
import app.assets.loaders.CarAtlasLoader;
import app.assets.loaders.ConfigFileLoader;
import app.assets.loaders.JsonDataLoader;
import app.assets.loaders.MusicLoader;
import app.assets.loaders.SceneDataLoader;
import app.assets.loaders.SoundLoader;
import app.assets.loaders.SpineLoader;
import app.assets.AssetService;
import app.assets.AssetSource;
import app.audio2.ManagedSound;
import app.g3d.BinarySceneReader;
import app.g3d.PoolableScene;
import app.g3d.SceneModelLoader;
import app.g3d.SceneReader;
import app.sound.music.VolumeMusic;
import game.marker.Placeholder;
import game.scene.SceneData;
import mobi.sr.game.graphics.CarAtlas;

public class GameAssetManager extends AssetService {

    /**
     * Nodes parsed by the model and scene-data loaders are taken from and returned to this pool;
     * newObject makes a null-typed node when the pool is empty.
     */
    protected Pool<PoolableScene> scenePool = new Pool<PoolableScene>() {
        @Override
        protected PoolableScene newObject() {
            return new PoolableScene(JsonValue.ValueType.nullValue);
        }
    };

    public GameAssetManager(FileHandleResolver resolver) {
        super(resolver);
        setLoader(CarAtlas.class, new CarAtlasLoader(getResolver()));
        setLoader(ManagedSound.class, new SoundLoader(getResolver()));
        setLoader(VolumeMusic.class, new MusicLoader(getResolver()));
        
        setLoader(TextResource.class, new ConfigFileLoader(getResolver()));
        setLoader(SceneData.class, new SceneDataLoader(getResolver(), this.scenePool));
        setLoader(Placeholder.class, new JsonDataLoader(getResolver()));
        setLoader(EntryRegistry.class, new ButtonDataLoader(getResolver()));
        setLoader(AtlasSceneLoader.class, new SpineLoader(getResolver()));
        setLoader(PrefixList.class, new BinaryDataLoader(getResolver()));
        
        setNamedLoader(Model.class, ".g3dj", new SceneModelLoader(new SceneReader(this.scenePool), resolver, this.scenePool));
        setNamedLoader(Model.class, ".g3db", new SceneModelLoader(new BinarySceneReader(this.scenePool), resolver, this.scenePool));
    }

    /**
     * Matches only the exact Sound and Music classes, so any subtype passes; the
     * IllegalArgumentException is thrown before anything is passed to the superclass.
     */
    private void assertNotAudio(Class<?> type) {
        if (type == Sound.class) {
            throw new IllegalArgumentException("type is Sound");
        }
        if (type == Music.class) {
            throw new IllegalArgumentException("type is Music");
        }
    }

    @Override
    public void loadDescriptor(AssetDescriptor<?> descriptor) {
        assertNotAudio(descriptor.type);
        super.loadDescriptor(descriptor);
    }

    @Override
    public <T> void loadTyped(String path, Class<T> type) {
        assertNotAudio(type);
        super.loadTyped(path, type);
    }

    @Override
    public <T> void loadWithParams(String path, Class<T> type, AssetLoaderParameters<T> params) {
        assertNotAudio(type);
        super.loadWithParams(path, type, params);
    }

    @Override
    public <T> T loadAsset(String path, Class<T> type) {
        assertNotAudio(type);
        return super.loadAsset(path, type);
    }

    /**
     * Checks every descriptor before delegating, so one audio entry rejects the whole source and
     * none of its assets reach the superclass.
     */
    @Override
    public void loadAll(AssetSource source) {
        for (AssetDescriptor<?> desc : source.getAssets()) {
            assertNotAudio(desc.type);
        }
        super.loadAll(source);
    }

    /**
     * Exposes the same pool the loaders were built with, so other code that parses scenes can
     * reuse its nodes.
     */
    public Pool<PoolableScene> getScenePool() {
        return this.scenePool;
    }
}

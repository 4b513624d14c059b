/*
 * Loads a 3D ParticleEffect stored as JSON ResourceData. getDependencies parses the file, parks
 * the parsed data under its file name in pendingEntries and returns descriptors for every asset
 * the data lists, relocating paths that don't resolve into the effect file's own folder. loadSync
 * later takes the parked entry out by file name and lets the effect load its resources from the
 * manager. When parameters are given, it also loads the batches and assigns them to the effect.
 * All access to pendingEntries is synchronized, so several effects can be parked at once, each
 * matched by its name.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ResourceData;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public class ParticleLoader extends AsynchronousAssetLoader<ParticleEffect,ParticleLoader.ParticleParameters>
{
    /**
     * Parsed data awaiting loadSync, one entry per getDependencies call; loadSync removes the
     * entry it uses.
     */
    protected Array<ObjectMap.Entry<String, ResourceData<ParticleEffect>>> pendingEntries = new Array<>();

    public static class ParticleParameters extends AssetLoaderParameters<ParticleEffect>
    {
        /**
         * Read by loadSync; may be null, in which case null is set as the effect's batch list.
         */
        Array<ParticleBatch<?>> batches;

        public ParticleParameters(Array<ParticleBatch<?>> batches)
        {
            this.batches = batches;
        }
    }

    public ParticleLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ParticleParameters parameter) { }

    @Override
    public ParticleEffect loadSync(AssetManager manager, String fileName, FileHandle file, ParticleParameters parameter)
    {
        ResourceData<ParticleEffect> effectData = null;
        // Takes the first entry with this file name and removes it, so a file parsed twice is
        // consumed in the order it was parked.
        synchronized(pendingEntries)
        {
            for(int i=0;i<pendingEntries.size;i++)
            {
                ObjectMap.Entry<String,ResourceData<ParticleEffect>> entry = pendingEntries.get(i);
                if(entry.key.equals(fileName))
                {
                    effectData = entry.value;
                    pendingEntries.removeIndex(i);
                    break;
                }
            }
        }

        // Relies on getDependencies having parked an entry for this file name earlier.
        effectData.resource.load(manager, effectData);
        if(parameter != null)
        {
            if(parameter.batches != null)
            {
                for(ParticleBatch<?> batch : parameter.batches)
                    batch.load(manager, effectData);
            }

            effectData.resource.setBatch(parameter.batches);
        }

        return effectData.resource;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleParameters parameter)
    {
        // Parsed with the raw ResourceData class, so the generic type is unchecked.
        ResourceData<ParticleEffect> data = new Json().fromJson(ResourceData.class, file);

        Array assets;
        synchronized(pendingEntries)
        {
            ObjectMap.Entry<String,ResourceData<ParticleEffect>> entry = new ObjectMap.Entry<>();
            entry.key = fileName;
            entry.value = data;
            pendingEntries.add(entry);
            assets = data.getAssets();
        }

        Array<AssetDescriptor> descriptors = new Array<>();
        for ( Iterator iterator = assets.iterator(); iterator.hasNext();)
        {
            ResourceData.AssetData assetData = (ResourceData.AssetData)iterator.next();

            FileHandle resolved = resolve(assetData.filename);
            // Example: for an effect at effects/fire.p listing a texture at other/dir/spark.png
            // that the resolver can't find, the path becomes effects/spark.png, and the AssetData
            // entry is rewritten so the effect later looks it up there.
            if(!resolved.exists())
            {
                String name = Gdx.files.internal(assetData.filename).name();
                FileHandle parent = file.parent();
                resolved = parent.child(name);
                assetData.filename = resolved.path();
            }

            // Nested effects reuse this effect's parameters and so get the same batches; textures
            // get linear filtering in RGBA8888; any other type uses its loader's defaults.
            if(assetData.type == ParticleEffect.class)
            {
                descriptors.add(new AssetDescriptor(assetData.filename, assetData.type, parameter));
            }
            else if(assetData.type == Texture.class)
            {
                TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
                textureParameter.magFilter = textureParameter.minFilter = Texture.TextureFilter.Linear;
                textureParameter.format = Pixmap.Format.RGBA8888;
                descriptors.add(new AssetDescriptor(assetData.filename, assetData.type, textureParameter));
            }
            else
                descriptors.add(new AssetDescriptor(assetData.filename, assetData.type));
        }

        return descriptors;
    }
}

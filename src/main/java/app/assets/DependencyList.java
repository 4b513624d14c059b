/*
 * A mutable AssetSource backed by three arrays that callers fill; the getters return the live
 * arrays, so anything added through them shows up in the source.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

import car.render.CarView;
import game.tasks.Task;

public class DependencyList implements AssetSource
{
    /**
     * Keeps insertion order and allows duplicates; AssetService.loadAll and unloadAll walk it in
     * this order.
     */
    private final Array<AssetDescriptor<?>> assets;
    private final Array<Task> otherDeps;
    private final Array<CarView> fontDeps;

    public DependencyList()
    {
        assets = new Array<AssetDescriptor<?>>();
        fontDeps = new Array<CarView>();
        otherDeps = new Array<Task>();
    }

    @Override
    public Array<CarView> getFontDeps()
    {
        return fontDeps;
    }

    public void addAsset(AssetDescriptor<?> descriptor)
    {
        assets.add(descriptor);
    }

    public void addAllAssets(Array<AssetDescriptor<?>> descriptors)
    {
        assets.addAll(descriptors);
    }

    /**
     * A linear scan comparing file names exactly; type and parameters are ignored, so descriptors
     * of different types for one file all match.
     */
    @Override
    public boolean containsFile(String file)
    {
        for(AssetDescriptor<?> a : assets)
            if(a.fileName.equals(file))
                return true;
        return false;
    }

    @Override
    public Array<Task> getOtherDeps()
    {
        return otherDeps;
    }

    @Override
    public Array<AssetDescriptor<?>> getAssets()
    {
        return assets;
    }
}

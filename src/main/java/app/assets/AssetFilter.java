/*
 * Callback that decides whether an asset descriptor is accepted, given a load error.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;

public interface AssetFilter
{
    public boolean accepts(AssetDescriptor<?> asset, LoadException error);
}

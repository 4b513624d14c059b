/*
 * Object registry that also stores asset refs grouped by a type string and finds one by name and
 * id.
 */
package game.assets;

import com.badlogic.gdx.utils.Array;

public interface AssetRegistry extends ObjectRegistry {
    public void register(String type, Array<AssetRef> assets);

    public AssetRef findAsset(String name, long id);
}

/*
 * Supplies the asset descriptors, extra tasks and CarView font dependencies of a unit of loading,
 * plus a file-name test.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

import car.render.CarView;
import game.tasks.Task;

public interface AssetSource
{
    public Array<AssetDescriptor<?>> getAssets();
    public Array<Task> getOtherDeps();
    public boolean containsFile(String file);
    public Array<CarView> getFontDeps();
}

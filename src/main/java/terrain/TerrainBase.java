/*
 * Base for the terrain transitions; setDefinition does nothing unless a subclass overrides it, as
 * StaticTerrain does.
 */
package terrain;

import app.core.tween.Transition;
import app.core.tween.WorldObject;

public abstract class TerrainBase extends Transition<TerrainData, TerrainHandle> {


    public TerrainBase(WorldObject<TerrainData, TerrainHandle> copyObject) {
        super(copyObject);
    }

    public TerrainBase() {}

    @Override
    public void setDefinition(TerrainData def){

    }


}

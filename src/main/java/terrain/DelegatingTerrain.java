/*
 * A TerrainBase that forwards the body, the definition and the active and finished flags to the
 * wrapped world object each time they are read, and does nothing on update, so its state is
 * whatever the wrapped object holds.
 */
package terrain;

import app.core.tween.WorldObject;

public class DelegatingTerrain extends TerrainBase {

    public DelegatingTerrain(WorldObject<TerrainData, TerrainHandle> copyObject) {
        super(copyObject);
    }

    @Override
    public TerrainHandle getBody() {
        return copyObject().getBody();
    }

    @Override
    public TerrainData getDefinition(){
        return copyObject().getDefinition();
    }

    @Override
    public boolean isActive(){
        return copyObject().isActive();
    }
    @Override
    public boolean isFinished(){
        return copyObject().isFinished();
    }
    @Override
    public void update(float stepSize){

    }
}

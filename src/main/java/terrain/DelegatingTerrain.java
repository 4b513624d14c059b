package terrain;

import app.core.tween.WorldObject;

/**
 * Forwards body, definition and state to the copy object and keeps no data of its own.
 */
public class DelegatingTerrain extends TerrainBase {

    public DelegatingTerrain(WorldObject<TerrainData, TerrainHandle> copyObject) {
        super(copyObject);
    }

    @Override
    public TerrainHandle getBody() {
        return getCopyObject().getBody();
    }

    @Override
    public TerrainData getDefinition(){
        return getCopyObject().getDefinition();
    }

    @Override
    public boolean isActive(){
        return getCopyObject().isActive();
    }
    @Override
    public boolean isFinished(){
        return getCopyObject().isFinished();
    }
    /**
     * Does not advance the copy object.
     */
    @Override
    public void update(float stepSize){

    }
}

/*
 * A terrain whose definition is set from outside: setDefinition copies the given data into its own
 * TerrainDataImpl through attach, and the terrain counts as finished once that copy holds a layer.
 */
package terrain;

public class StaticTerrain extends TerrainBase {

    private TerrainData data = new TerrainDataImpl();
    private TerrainHandle handle = new StubHandle();

    @Override
    public void setDefinition(TerrainData terrainDataImpl) {
        data.attach(terrainDataImpl);
    }

    @Override
    public TerrainHandle getBody() {
        return handle;
    }

    @Override
    public TerrainData getDefinition() {
        return data;
    }

    @Override
    public boolean isFinished() {
        return data.getLayers().size() > 0;
    }

    private class StubHandle implements TerrainHandle{}
}

/*
 * Builds terrain data locally from SkySettings. load asks the GroundFactory for a Ground model,
 * turns its surface profile and markers into a single TerrainLayer, and copies model and settings
 * values into a TerrainDataImpl. The handle is an empty placeholder and update does nothing.
 * isFinished reports that load has completed and dispose has not run since, while isActive reports
 * whether dispose has run.
 */
package terrain;

import app.track.boundary.GroundFactory;
import app.track.boundary.Ground;
import app.track.boundary.RoadTrack;
import app.track.boundary.TrackSurface;
import app.core.tween.GameObject;
import app.core.proto.model.messages.GroundProto;
import app.replay.snapshot.CarSnapshot;

public class LoadedTerrain extends TerrainBase {
    private TerrainDataImpl data = new TerrainDataImpl();
    private TerrainHandle handle = new StubHandle();
    private GameObject scene;
    private GroundFactory factory;
    private Ground model;
    private CarSnapshot sunLight;
    private boolean loaded;
    private boolean disposed;

    public LoadedTerrain(long id, GameObject scene, GroundFactory factory) {
        this.overrideId = id;
        this.scene = scene;
        this.factory = factory;
        data.setId(id);
    }

    /**
     * getModel and getSunLight return null until this runs. settings.getSunLight() must be
     * non-null when the factory returns a RoadTrack, because its parts are read in that branch.
     */
    public void load(SkySettings settings) {
        GroundProto.GroundType material = settings.getTexture();
        sunLight = settings.getSunLight();
        model = factory.create(scene.getWorld(), material, sunLight);

        TerrainLayer layer = new TerrainLayer();

        // Radius 0 is the key that TerrainDataImpl.attach and readFrom sort layers by.
        layer.setMaterial(sunLight)
                .setRadius(0);

        if (model instanceof RoadTrack && sunLight.getParts().size > 0) {
            layer.setHeights(((RoadTrack) model).getOriginalProfile());

        } else {
            layer.setHeights(model.getSurfacePoints());
        }

        // With a sun light, the height is its length plus a fixed 18.7, so a length of 100 gives
        // 118.7; without one, the last x of the surface points is used.
        if(sunLight != null)
            layer.setHeight(sunLight.getLength() + 8.7f + 10f);
        else layer.setHeight(model.getSurfacePoints().getLastX());

        // Weights are set only for a non-empty marker list; otherwise the layer keeps its own
        // empty list.
        if (model.getMarkers() != null && model.getMarkers().size > 0)
            layer.setWeights(model.getMarkers());

        data.layers.add(layer);

        // Only a TrackSurface supplies the serialized state and the offset, scale and rotation
        // values; for other models those fields keep their defaults.
        if (model instanceof TrackSurface) {
            data.data = model.getSerializedState();
            data.offsetX = ((TrackSurface) model).getStartX();
            data.offsetY = ((TrackSurface) model).getEdgeX();
            data.scaleY = ((TrackSurface) model).getPeakX();
            data.scaleX = ((TrackSurface) model).getEndX();
            data.rotation = ((TrackSurface) model).getRespawnX();
        }

        // a zero setting falls back to the value of the generated model
        data.alpha = (settings.getCloudCover() == 0) ? model.getStartY() : settings.getCloudCover();
        // For example, a wind speed of 0 stores model.getTopHeight() in speed, while 3.5 is stored
        // as it is.
        data.speed = (settings.getWindSpeed() == 0) ? model.getTopHeight() : settings.getWindSpeed();
        data.decay = (settings.getTimeScale() == 0) ? model.getOffsetX() : settings.getTimeScale();
        data.gain = (settings.getSunIntensity() == 0) ? model.getOffsetY() : settings.getSunIntensity();
        data.depth = (settings.getFogDensity() == 0) ? model.getSlipFactor() : settings.getFogDensity();

        loaded = true;
    }

    @Override
    public TerrainHandle getBody() {
        return handle;
    }

    @Override
    public TerrainData getDefinition() {
        return data;
    }

    public Ground getModel() {
        return model;
    }

    public CarSnapshot getSunLight() {
        return sunLight;
    }

    @Override
    public void update(float stepSize) {

    }

    @Override
    public void dispose() {
        super.dispose();
        loaded = false;
        disposed = true;
    }


    @Override
    public boolean isActive() {
        return disposed;
    }

    @Override
    public boolean isFinished() {
        return loaded;
    }


    /**
     * Empty implementation; the handle carries no state.
     */
    private class StubHandle implements TerrainHandle {

    }
}

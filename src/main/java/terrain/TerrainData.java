/*
 * Read-only view of a terrain definition carried as a GroundProto.Terrain message, exposing its
 * layers, a selected layer and the scalar and byte-array parameters that the terrain classes copy
 * between instances.
 */
package terrain;

import app.vehicle.state.NetworkEntity;
import app.core.proto.model.messages.GroundProto;

import java.util.List;

public interface TerrainData extends NetworkEntity<GroundProto.Terrain> {

    List<TerrainLayer> getLayers();

    TerrainLayer getSelectedLayer();

    float getOffsetX();

    float getOffsetY();

    float getScaleX();

    float getScaleY();

    float getRotation();

    int getSelectedIndex();

    float getAlpha();

    float getSpeed();

    float getDecay();

    float getGain();

    float getDepth();

    byte[] getData();

}

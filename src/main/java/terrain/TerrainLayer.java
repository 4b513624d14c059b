/*
 * One terrain layer with a radius, a height, a material snapshot and two PointLists of heights and
 * weights, converted to and from GroundProto.Layer. fromProto builds a new layer through readFrom,
 * and build writes it back out. TerrainDataImpl orders layers by radius, and LockedTerrain
 * compares them by their material's surface.
 */
package terrain;

import app.codec.MessageCodec;
import app.track.boundary.PointList;
import app.core.proto.model.messages.GroundProto;
import app.replay.snapshot.CarSnapshot;
import com.google.protobuf.InvalidProtocolBufferException;

public class TerrainLayer implements MessageCodec<GroundProto.Layer> {

    private float radius;
    private float height;

    /**
     * Must be non-null before build is called, because build calls toProto on it.
     */
    private CarSnapshot material;
    private PointList heights = new PointList();
    private PointList weights = new PointList();

    public TerrainLayer() {
    }



    public static TerrainLayer fromProto(GroundProto.Layer t){

        TerrainLayer n = new TerrainLayer();


         n.readFrom(t);

        return n;
    }


    @Override
    public void readFrom(GroundProto.Layer v) {
        radius = v.getRadius();
        height = v.getHeight();
        material = CarSnapshot.fromProto(v.getMaterial());
        // The values are appended to the existing lists rather than replacing them, so calling
        // readFrom on a layer already in use adds to its points; fromProto avoids this by starting
        // from a new layer.
        heights.appendAll(v.getHeightsList().toArray(new Float[]{}));
        weights.appendAll(v.getWeightsList().toArray(new Float[]{}));
    }

    public float getRadius() {
        return radius;
    }



    public CarSnapshot getMaterial() {
        return material;
    }

    @Override
    public GroundProto.Layer parseFrom(byte[] b) throws InvalidProtocolBufferException {
        return GroundProto.Layer.parseFrom(b);
    }

    public float getHeight() {
        return height;
    }

    public TerrainLayer setHeight(float height) {
        this.height = height;
        return this;
    }

    public TerrainLayer setWeights(PointList weights) {
        // Stores the given list itself rather than a copy, as setHeights does.
        this.weights = weights;
        return this;
    }

    public TerrainLayer setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public TerrainLayer setHeights(PointList heights) {
        this.heights = heights;
        return this;
    }

    public TerrainLayer setMaterial(CarSnapshot material) {
        this.material = material;
        return this;
    }

    public GroundProto.Layer build(){
        GroundProto.Layer.Builder b = GroundProto.Layer.newBuilder()
                .setRadius(radius)

                .setHeight(height)
                .setMaterial(material.toProto());

        if(heights.size > 0)
           b.addAllHeights(heights);

        // An empty weights list leaves the repeated field empty.
        if(weights.size > 0)
            b.addAllWeights(weights);

                return b.build();
    }
}

/*
 * Mutable terrain definition that fills itself from another TerrainData through attach or from a
 * GroundProto.Terrain through readFrom, and writes itself out with toMessage. Both fill paths sort
 * the layers by ascending radius, so getLayers and getSelectedLayer see that order rather than the
 * source's. The fields are public and LoadedTerrain writes them directly. parseFrom and parseState
 * only decode bytes; parseState also records the id.
 */
package terrain;

import app.vehicle.state.NetworkEntity;
import app.messages.CarProto;
import app.core.proto.model.messages.GroundProto;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TerrainDataImpl implements TerrainData {

    public byte[] data;
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public float rotation;
    public int selectedIndex;
    public float alpha;
    public float speed;
    public float decay;
    public float gain;
    public float depth;
    /**
     * Stays -1 until setId or parseState assigns an id.
     */
    private long id = -1;

    /**
     * Sorted by radius after each attach or readFrom; direct additions, as in LoadedTerrain.load,
     * are not sorted.
     */
    public List<TerrainLayer> layers = new ArrayList<>();

    public TerrainDataImpl() {
    }

    public float getSpeed() {
        return speed;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getScaleX() {
        return scaleX;
    }


    @Override
    public void attach(NetworkEntity<? extends GeneratedMessageV3> netObj) {
        // The cast throws ClassCastException if the entity is not a TerrainData.
        TerrainData obj = (TerrainData) netObj;

        // Clearing first makes attach a full replacement; the layer objects themselves are shared
        // with the source, not copied.
        this.layers.clear();
        this.layers.addAll(obj.getLayers());

        // Because sorting happens after the copy, source radii 5, 0, 2 become 0, 2, 5 here, and
        // the copied selectedIndex then indexes this sorted list.
        Collections.sort(layers, (r1, r2) -> Float.compare(r1.getRadius(), r2.getRadius()));

        offsetX = obj.getOffsetX();
        offsetY = obj.getOffsetY();
        scaleX = obj.getScaleX();
        scaleY = obj.getScaleY();
        rotation = obj.getRotation();
        selectedIndex = obj.getSelectedIndex();
        alpha = obj.getAlpha();
        speed = obj.getSpeed();
        decay = obj.getDecay();
        gain = obj.getGain();
        depth = obj.getDepth();

        // The payload is copied, so later changes to the source array do not affect this one; a
        // null source payload leaves the previous data in place.
        if(obj.getData() != null)
        data = Arrays.copyOf(obj.getData(), obj.getData().length);


    }



    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public float getDepth() {
        return depth;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void readFrom(GroundProto.Terrain message) {

        // Unlike attach, readFrom does not clear the list first, so decoded layers are appended to
        // any already present and the sort then covers both.
        for (int i = 0; i < message.getLayersCount(); ++i) {
            layers.add(TerrainLayer.fromProto(message.getLayers(i)));
        }

        Collections.sort(layers, (r1, r2) -> Float.compare(r1.getRadius(), r2.getRadius()));

        offsetX = message.getOffsetX();
        offsetY = message.getOffsetY();
        scaleX = message.getScaleX();
        scaleY = message.getScaleY();
        rotation = message.getRotation();
        selectedIndex = message.getSelectedIndex();
        alpha = message.getAlpha();
        speed = message.getSpeed();
        decay = message.getDecay();
        gain = message.getGain();
        depth = message.getDepth();

        // An absent data field keeps the current array.
        if (message.hasData())
            data = message.getData().toByteArray();
    }

    @Override

    public float getDecay() {
        return decay;
    }

    @Override
    public GroundProto.Terrain parseFrom(byte[] b) throws InvalidProtocolBufferException {
        return GroundProto.Terrain.parseFrom(b);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public float getGain() {
        return gain;
    }

    @Override
    public GroundProto.Terrain parseState(long id, byte[] bytes) throws InvalidProtocolBufferException {
        // Only the id is stored; the decoded message is returned for the caller to pass to
        // readFrom.
        this.id = id;

        return parseFrom(bytes);
    }

    public long getId(){
        return id;
    }

    @Override
    public CarProto.Filter2 getType(){
        return CarProto.Filter2.GROUND;
    }

    public TerrainDataImpl setId(long id){
        this.id = id;
        return this;
    }

    @Override
    public GroundProto.Terrain toMessage() {
        GroundProto.Terrain.Builder params = GroundProto.Terrain.newBuilder();

        // Layers are written in the current list order, which is radius order after attach or
        // readFrom.
        for (TerrainLayer layer : layers) {
            params.addLayers(layer.build());
        }

        params.setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setScaleX(scaleX)
                .setScaleY(scaleY)
                .setRotation(rotation)
                .setSelectedIndex(selectedIndex)
                .setAlpha(alpha)
                .setSpeed(speed)
                .setDecay(decay)
                .setGain(gain)
                .setDepth(depth);

        // ByteString.copyFrom copies the array, so the message does not share it with this object.
        if (data != null)
            params.setData(ByteString.copyFrom(data));

        return params.build();
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public List<TerrainLayer> getLayers() {
        return layers;
    }

    public TerrainLayer getSelectedLayer() {
        // Throws IndexOutOfBoundsException when selectedIndex falls outside the list, including
        // when the list is empty.
        return layers.get(selectedIndex);
    }
}

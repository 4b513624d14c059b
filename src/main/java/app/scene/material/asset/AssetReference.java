/*
 * Holds a single asset id that is read either from the "asset_id" key of a JSON child or from a
 * protobuf message. -1 is the unset value: the constructor sets it, and clear sets it again before
 * either reader assigns the new id.
 */
package app.scene.material.asset;

import app.json.ChildHandler;
import app.messages.MaterialProto.AssetIdMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.utils.JsonValue;
import app.codec.MessageCodec;

public class AssetReference implements MessageCodec<AssetIdMessage>, ChildHandler {

    private long assetId;

    public AssetReference() {
        assetId = -1;
    }

    @Override
    public void handleChild(JsonValue child) {
        clear();
        assetId = child.getLong("asset_id");
    }

    @Override
    public void readFrom(AssetIdMessage msg) {
        clear();
        assetId = msg.getAssetId();
    }

    public long getAssetId() {
        return assetId;
    }

    @Override
    public AssetIdMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Only decodes the bytes into a message and leaves this object unchanged; call readFrom to
        // copy the id in.
        return AssetIdMessage.parseFrom(data);
    }

    public void clear() {
        assetId = -1;
    }

}

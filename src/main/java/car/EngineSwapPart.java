/*
 * An engine swap part whose EngineSwapMessage carries only the upgrade state of UpgradeablePart.
 * readFrom hands that state to applyProto, and buildProto takes it from toUpgradeProto. copy runs
 * a new part of the same level through the pair, so nothing else is copied.
 */
package car;

import app.codec.MessageCodec;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class EngineSwapPart extends UpgradeablePart<EngineSwapPart> implements MessageCodec<CatalogTables.EngineSwapMessage> {
    public EngineSwapPart(int tier) {
        super(ItemType.IT_ENGINE_SWAP, tier);
    }

    @Override
    public EngineSwapPart copy() {
        EngineSwapPart copy = new EngineSwapPart(this.getLevel());

        copy.readFrom(this.buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.EngineSwapMessage proto) {
        this.applyProto(proto.getUpgrade());
    }


    @Override
    public CatalogTables.EngineSwapMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.EngineSwapMessage.parseFrom(bytes);
    }

    public CatalogTables.EngineSwapMessage buildProto() {
        return CatalogTables.EngineSwapMessage.newBuilder().setUpgrade(this.toUpgradeProto()).build();
    }
}

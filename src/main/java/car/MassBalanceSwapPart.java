/*
 * A mass balance swap part with no fields of its own. Its MassBalanceSwapMessage holds only the
 * UpgradeablePart state, which readFrom gives to applyProto and buildProto fills from
 * toUpgradeProto. copy builds a part of the same level and reads this part's message into it.
 */
package car;

import app.codec.MessageCodec;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class MassBalanceSwapPart extends UpgradeablePart<MassBalanceSwapPart> implements MessageCodec<CatalogTables.MassBalanceSwapMessage> {
    public MassBalanceSwapPart(int tier) {
        super(ItemType.IT_MASS_BALANCE_SWAP, tier);
    }

    @Override
    public MassBalanceSwapPart copy() {
        MassBalanceSwapPart copy = new MassBalanceSwapPart(this.getLevel());

        copy.readFrom(this.buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.MassBalanceSwapMessage proto) {
        this.applyProto(proto.getUpgrade());
    }

    @Override
    public CatalogTables.MassBalanceSwapMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.MassBalanceSwapMessage.parseFrom(bytes);
    }

    public CatalogTables.MassBalanceSwapMessage buildProto() {
        return CatalogTables.MassBalanceSwapMessage.newBuilder().setUpgrade(this.toUpgradeProto()).build();
    }
}

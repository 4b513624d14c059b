/*
 * A swap part with no data of its own. Its Record message holds only the UpgradeablePart state,
 * which readFrom passes to applyProto and buildProto takes from toUpgradeProto. copy makes a part
 * of the same level and runs it through that round trip.
 */
package car;

import app.codec.MessageCodec;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class DriveTractionSwapPart extends UpgradeablePart<DriveTractionSwapPart> implements MessageCodec<CatalogTables.Record> {
    public DriveTractionSwapPart(int tier) {
        super(ItemType.IT_DRIVE_TRACTION_SWAP, tier);
    }

    @Override
    public DriveTractionSwapPart copy() {
        DriveTractionSwapPart copy = new DriveTractionSwapPart(this.getLevel());

        copy.readFrom(this.buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.Record proto) {
        this.applyProto(proto.getUpgrade());
    }

    @Override
    public CatalogTables.Record parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.Record.parseFrom(bytes);
    }

    public CatalogTables.Record buildProto() {
        return CatalogTables.Record.newBuilder().setUpgrade(this.toUpgradeProto()).build();
    }
}

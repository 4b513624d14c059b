/*
 * Stores a differential's lock ratio and locked flag next to the TunablePart base, and converts
 * them to and from a DifferentialMessage. copy builds a message from this part and reads it into a
 * new part of the same level, so any field left out of buildProto is not carried over.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class DifferentialPart extends TunablePart<DifferentialPart> implements MessageCodec<CatalogTables.DifferentialMessage> {
    private float lockRatio = 0.0F;
    private boolean locked = false;

    public DifferentialPart(int tier) {
        super(ItemType.IT_DIFFERENTIAL, tier);
    }

    @Override
    public DifferentialPart copy() {
        DifferentialPart copy = new DifferentialPart(this.getLevel());

        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.DifferentialMessage proto) {
        // clearSets does not touch lockRatio or locked, but the two assignments below overwrite
        // both from the message.
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.lockRatio = proto.getLockRatio();
        this.locked = proto.getLocked();
    }


    public float getLockRatio() {
        return this.lockRatio;
    }

    public boolean isLocked() {
        return this.locked;
    }



    @Override
    public CatalogTables.DifferentialMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.DifferentialMessage.parseFrom(bytes);
    }

    public CatalogTables.DifferentialMessage buildProto() {
        CatalogTables.DifferentialMessage.Builder builder = CatalogTables.DifferentialMessage.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setLockRatio(this.lockRatio);
        builder.setLocked(this.locked);

        return builder.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
        // Only the inherited cacheId is reset here, so the differential's own fields keep their
        // values until the next readFrom.
        this.cacheId = -1L;
    }
}

/*
 * Holds an ECU's enabled and active flags and a limit on top of the TunablePart base, and converts
 * them to and from an EcuMessage. readFrom resets the fields through clearSets before loading, and
 * buildProto writes the stored values back unchanged.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class EcuPart extends TunablePart<EcuPart> implements MessageCodec<CatalogTables.EcuMessage> {
    private boolean enabled = false;
    private boolean active = false;
    private float limit = 0.0F;

    public EcuPart(int tier) {
        super(ItemType.IT_ECU, tier);

    }

    @Override
    public EcuPart copy() {
        EcuPart copy = new EcuPart(this.getLevel());

        copy.readFrom(buildProto());

        return copy;
    }

    @Override
    public void readFrom(CatalogTables.EcuMessage proto) {
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.enabled = proto.getEnabled();
        this.active = proto.getActive();
        this.limit = proto.getLimit();
    }

    public float getLimit() {
        // Scaled by the tier each time it is read, while buildProto stores the raw limit, so a
        // load after a save sees the same raw value.
        return this.getTier().increaseBy(this.limit);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isActive() {
        return this.active;
    }


    @Override
    public CatalogTables.EcuMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.EcuMessage.parseFrom(bytes);
    }

    public CatalogTables.EcuMessage buildProto() {
        CatalogTables.EcuMessage.Builder builder = CatalogTables.EcuMessage.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setEnabled(this.enabled);
        builder.setActive(this.active);
        builder.setLimit(this.limit);

        return builder.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
        // Puts the ECU fields back to their declared defaults: both flags false and limit 0.
        this.enabled = false;
        this.active = false;
        this.limit = 0.0F;
    }
}

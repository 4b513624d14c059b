/*
 * Holds a mass balance value, which translate reads as a share out of 100, next to the TunablePart
 * base, and converts it to and from an Entry message. readFrom clears, loads the base, then takes
 * the balance, and copy runs a new part of the same level through buildProto and readFrom.
 */
package car;

import app.codec.MessageCodec;
import app.i18n.Localizer;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class MassBalancePart extends TunablePart<MassBalancePart> implements MessageCodec<CatalogTables.Entry> {
    private float balance = 0.0F;

    public MassBalancePart(int tier) {
        super(ItemType.IT_MASS_BALANCE, tier);
    }

    @Override
    public MassBalancePart copy() {
        MassBalancePart copy = new MassBalancePart(this.getLevel());

        copy.readFrom(buildProto());

        return copy;
    }

    @Override
    public void readFrom(CatalogTables.Entry proto) {
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.balance = proto.getBalance();
    }


    public float getBalance() {
        return this.balance;
    }

    @Override
    public CatalogTables.Entry parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.Entry.parseFrom(bytes);
    }

    public CatalogTables.Entry buildProto() {
        CatalogTables.Entry.Builder builder = CatalogTables.Entry.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setBalance(this.balance);
        return builder.build();
    }

    @Override
    public String translate(Localizer loc) {
        // The second number is taken from the truncated first, so the pair always adds to 100: a
        // balance of 62.7 shows as 62/38.
        return loc.getString("MASS_BALANCE_COMMON") + " " + (int) this.getBalance() + "/" + (100 - (int) this.getBalance());
    }

    @Override
    public void clearSets() {
        // No field of its own is reset here, but readFrom overwrites balance right after.
        super.clearSets();
    }
}

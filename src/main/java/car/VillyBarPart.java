/*
 * Holds a bar part's stiffness, width, label and flag next to the TunablePart base, and converts
 * them to and from a Location message. readFrom clears first, loads the base, then takes each
 * field from the message. copy makes a new part of the same level and reads this part's message
 * into it.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class VillyBarPart extends TunablePart<VillyBarPart> implements MessageCodec<CatalogTables.Location> {
    private float stiffness = 0.0F;
    private float width = 0.0F;
    private String label = null;
    private boolean flagged = false;

    public VillyBarPart(int tier) {
        super(ItemType.IT_VILLY_BAR, tier);
    }

    @Override
    public VillyBarPart copy() {
        VillyBarPart copy = new VillyBarPart(this.getLevel());

        copy.readFrom(buildProto());

        return copy;
    }

    @Override
    public void readFrom(CatalogTables.Location proto) {
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.stiffness = proto.getStiffness();
        this.width = proto.getWidth();
        // Protobuf string getters never return null, so after a load label is set, and it is empty
        // when the message had none.
        this.label = proto.getLabel();
        this.flagged = proto.getFlagged();
    }


    public String getLabel() {
        return this.label;
    }

    public float getStiffness() {
        return this.stiffness;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public float getWidth() {
        return this.width;
    }


    @Override
    public CatalogTables.Location parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.Location.parseFrom(bytes);
    }

    public CatalogTables.Location buildProto() {
        CatalogTables.Location.Builder builder = CatalogTables.Location.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setStiffness(this.stiffness);
        builder.setWidth(this.width);
        // label stays null on a part that was never loaded, and protobuf setters reject null, so
        // it is written only when set.
        if (this.label != null) {
            builder.setLabel(this.label);
        }
        builder.setFlagged(this.flagged);

        return builder.build();
    }

    @Override
    public void clearSets() {
        // Only stiffness and flagged go back to their defaults; width and label keep their values
        // until readFrom sets them.
        super.clearSets();
        this.stiffness = 0.0F;
        this.flagged = false;
    }
}

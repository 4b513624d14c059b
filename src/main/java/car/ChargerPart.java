/*
 * Holds a charger part's gain, limit, spool rate, optional model and kind on top of the
 * TunablePart base, and moves them to and from a CatalogTables.Block message. readFrom clears the
 * fields and loads the base before reading its own values. buildProto writes them back, so copy is
 * a round trip through the message. The numeric getters scale the stored raw values by the tier
 * when read, while buildProto writes the raw values, so a save followed by a load never applies
 * the tier twice. matchesOwner decides whether the part fits a given car.
 */
package car;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class ChargerPart extends TunablePart<ChargerPart> implements MessageCodec<CatalogTables.Block> {
    /**
     * Raw gain before tier scaling. It is 1.0 after construction or clearSets, while limit and
     * spool rate start at 0.
     */
    private float gain;
    private float limit;
    private float spoolRate;
    private String model;
    private CatalogTables.Block.TurboKind kind;

    public ChargerPart(ItemType type, int tier) {
        super(type, tier);
        this.gain = 1.0F;
        this.limit = 0.0F;
        this.spoolRate = 0.0F;
        this.model = null;
    }

    @Override
    public ChargerPart copy() {
        ChargerPart copy = new ChargerPart(this.getType(), this.getLevel());
        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.Block proto) {
        // Clearing first drops a model left from an earlier load, because model is only assigned
        // when the message carries one.
        this.clearSets();
        super.loadFromProto(proto.getBase());

        this.gain = proto.getGain();
        this.limit = proto.getLimit();
        this.spoolRate = proto.getSpoolRate();
        this.kind = proto.getKind();

        // Загружаем модель, если она есть
        if (proto.hasModel()) {
            this.model = proto.getModel();
        }
    }


    public float getGain() {
        // Scaled by the current tier on each call, so the stored gain itself never changes.
        return this.getTier().increaseBy(this.gain);
    }

    public float getSpoolRate() {
        return this.getTier().increaseBy(this.spoolRate);
    }

    public String getModel() {
        return this.model;
    }

    public float getLimit() {
        return this.getTier().increaseBy(this.limit);
    }


    public CatalogTables.Block.TurboKind getKind() {
        return this.kind;
    }


    @Override
    public CatalogTables.Block parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.Block.parseFrom(bytes);
    }

    public CatalogTables.Block buildProto() {
        CatalogTables.Block.Builder builder = CatalogTables.Block.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setGain(this.gain);
        builder.setLimit(this.limit);
        builder.setSpoolRate(this.spoolRate);
        // kind is written without a null check, so buildProto, and copy through it, needs kind set
        // by an earlier readFrom; the constructor leaves it null.
        builder.setKind(this.kind);

        // Заполняем модель, если она есть
        if (this.model != null) {
            builder.setModel(this.model);
        }

        return builder.build();
    }

    @Override
    public boolean matchesOwner(Car owner, SlotType slot) {
        // The slot argument plays no part in this check.
        boolean takesCharger = owner.getModel().isLocked();
        // Only WG_CHARGER needs a car model that takes a supercharger (the catalog car's locked
        // flag, CarConfig.tracked), and every other kind fits any car. For example, a model
        // without it and WG_CHARGER gives false.
        boolean kindWg = this.kind.equals(CatalogTables.Block.TurboKind.WG_CHARGER);
        return takesCharger || !kindWg;
    }

    @Override
    public void clearSets() {
        // Resets the charger fields to their construction values and sets the inherited cacheId to
        // -1L. kind is left as it was, and readFrom overwrites it from the message.
        super.clearSets();
        this.gain = 1.0F;
        this.limit = 0.0F;
        this.spoolRate = 0.0F;
        this.model = null;
        this.cacheId = -1L;
    }
}

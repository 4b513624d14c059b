/*
 * Holds a turbo's boost limit, spool rate and pressure on top of the TunablePart base, and
 * converts them to and from a TurboMessage. The part type comes from the caller, and matchesOwner
 * uses that type to decide whether the part fits a car. Unlike ChargerPart, the getters return the
 * stored values without tier scaling.
 */
package car;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class TurboPart extends TunablePart<TurboPart> implements MessageCodec<CatalogTables.TurboMessage> {
    private float boostLimit = 0.0F;
    private float spoolRate = 0.0F;
    private float pressure = 0.0F;

    public TurboPart(ItemType type, int tier) {
        super(type, tier);
    }

    @Override
    public TurboPart copy() {
        // Создаем экземпляр правильного типа
        TurboPart copy = new TurboPart(this.getType(), this.getLevel());

        // The constructor gives the copy the same type and level, and every other value arrives
        // through the message.
        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.TurboMessage proto) {
        // clearSets resets no turbo field, but the three assignments below overwrite each one.
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.boostLimit = proto.getBoostLimit();
        this.spoolRate = proto.getSpoolRate();
        this.pressure = proto.getPressure();
    }

    public float getPressure() {
        return this.pressure;
    }

    public float getBoostLimit() {
        return this.boostLimit;
    }


    public float getSpoolRate() {
        return this.spoolRate;
    }

    @Override
    public CatalogTables.TurboMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.TurboMessage.parseFrom(bytes);
    }

    public CatalogTables.TurboMessage buildProto() {
        CatalogTables.TurboMessage.Builder builder = CatalogTables.TurboMessage.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setBoostLimit(this.boostLimit);
        builder.setSpoolRate(this.spoolRate);
        builder.setPressure(this.pressure);

        return builder.build();
    }

    @Override
    public boolean matchesOwner(Car car, SlotType slot) {
        // Turbo types always fit. Gear unit and rotor types fit only on a car model that takes a
        // supercharger (the catalog car's locked flag, CarConfig.tracked), and any other type is
        // rejected.
        switch (getType()) {
            // The slot argument is not consulted; only the part type and, for two types, the car
            // model decide.
            case IT_TURBO1:
            case IT_TURBO2:
                return true;
            case IT_GEAR_UNIT:
            case IT_ROTOR:
                return car.getModel().isLocked();
        }
        // Reached by every type not listed in the switch.
        return false;
    }

    @Override
    public void clearSets() {
        super.clearSets();
    }
}

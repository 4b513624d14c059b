package car;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Rotor part. Torque, speed and temperature are stored and returned without scaling.
 */
public class RotorPart extends TunablePart<RotorPart> implements MessageCodec<CatalogTables.RotorMessage> {
    private float torque = 0.0F;
    private float speed = 0.0F;
    private float temperature = 0.0F;

    public RotorPart(ItemType type, int tier) {
        super(type, tier);
    }

    @Override
    public RotorPart copy() {
        // Создаем экземпляр правильного типа
        RotorPart copy = new RotorPart(this.getType(), this.getLevel());

        // The copy keeps the same type and level and gets the rest through buildProto, so a field
        // not written there is not copied.
        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.RotorMessage proto) {
        // Base state is cleared first. The three rotor values are then overwritten from the
        // message.
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.torque = proto.getTorque();
        this.speed = proto.getSpeed();
        this.temperature = proto.getTemperature();
    }


    public float getTemperature() {
        return this.temperature;
    }

    public float getTorque() {
        return this.torque;
    }

    public float getSpeed() {
        return this.speed;
    }


    @Override
    public CatalogTables.RotorMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.RotorMessage.parseFrom(bytes);
    }

    public CatalogTables.RotorMessage buildProto() {
        CatalogTables.RotorMessage.Builder builder = CatalogTables.RotorMessage.newBuilder();

        builder.setBase(super.toPartMessage());
        builder.setTorque(this.torque);
        builder.setSpeed(this.speed);
        builder.setTemperature(this.temperature);

        return builder.build();
    }

    @Override
    public boolean matchesOwner(Car car, SlotType slot) {
        // Turbo types always fit. Gear unit and rotor types fit only on a car model that takes a
        // supercharger (the catalog car's locked flag, CarConfig.tracked), and any other type is
        // rejected.
        switch (getType()) {
            case IT_TURBO1:
            case IT_TURBO2:
                return true;
            case IT_GEAR_UNIT:
            case IT_ROTOR:
                return car.getModel().isLocked();
        }
        return false;
    }

    @Override
    public void clearSets() {
        super.clearSets();
    }
}

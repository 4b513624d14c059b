/*
 * Holds one car's catalog record decoded from a CarProto: identity, name, lock state, paint,
 * scale, size, lot limit, count, level and three Wallet values for front tire, rear tire and
 * stock. readFrom fills every field from the message, and toProto writes the same fields back, so
 * a loaded snapshot round-trips. Identity for equals and hashCode is the car id alone.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;

import app.messages.CarProtos2;

public class CarSnapshot implements MessageCodec<CarProtos2.CarProto> {
    private int carId;
    private String name;
    private boolean locked;
    private int paintId;
    private Wallet frontTire;
    private float scale;
    private Wallet rearTire;
    private int width;
    private int height;
    private int lotLimit;
    private int count;
    private int level;
    private Wallet stock;

    @Override
    public void readFrom(CarProtos2.CarProto entry) {
        reset();
        this.carId = entry.getCarId();
        this.paintId = entry.getPaintId();
        this.name = entry.getName();
        this.locked = entry.getLocked();
        this.scale = entry.getScale();
        this.width = entry.getWidth();
        this.height = entry.getHeight();
        // Each wallet is built as Wallet.of(0, 0) and then filled from its sub-message; if the
        // message lacks one, the protobuf getter yields the default instance.
        this.frontTire = Wallet.of(0, 0);
        this.frontTire.readFrom(entry.getFrontTire());
        this.rearTire = Wallet.of(0, 0);
        this.rearTire.readFrom(entry.getRearTire());
        this.lotLimit = entry.getLotLimit();
        this.count = entry.getCount();
        this.level = entry.getLevel();
        this.stock = Wallet.of(0, 0);
        this.stock.readFrom(entry.getStock());
    }

    public int getCarId() {
        return this.carId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof CarSnapshot)) {
            return false;
        }
        // Only carId is compared, so two snapshots with carId 7 but levels 1 and 5 are equal, and
        // hashCode returns 7 for both, keeping equals and hashCode consistent.
        if (((CarSnapshot) o).getCarId() == getCarId()) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return getCarId();
    }

    public Wallet getFrontTire() {
        return this.frontTire;
    }

    public Wallet getRearTire() {
        return this.rearTire;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getLotLimit() {
        return this.lotLimit;
    }

    public int getCount() {
        return this.count;
    }

    public int getLevel() {
        return this.level;
    }

    public Wallet getStock() {
        return this.stock;
    }

    @Override
    public CarProtos2.CarProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Only decodes the bytes; the result must be passed to readFrom before this snapshot
        // changes.
        return CarProtos2.CarProto.parseFrom(data);
    }

    public CarProtos2.CarProto toProto() {
        CarProtos2.CarProto.Builder builder = CarProtos2.CarProto.newBuilder();
        // Requires a prior load: before it the wallets are null and this throws.
        builder.setCarId(this.carId).setPaintId(this.paintId).setName(this.name).setLocked(this.locked).setFrontTire(this.frontTire.toProto()).setScale(this.scale).setRearTire(this.rearTire.toProto()).setWidth(this.width).setHeight(this.height).setLotLimit(this.lotLimit).setCount(this.count).setLevel(this.level).setStock(this.stock.toProto());
        return builder.build();
    }

    /**
     * Empty, so readFrom's call to it clears nothing; every field is overwritten by the
     * assignments that follow that call.
     */
    public void reset() {
    }
}

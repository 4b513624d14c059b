/*
 * Stores one tire and wheel setup: per-axle tire values, disk and wheel diameters and widths,
 * camber, rim size, offset, and per-axle wheel size limits. toProto and readFrom carry fourteen of
 * these values plus the id through a CarProto.Header. Both copy and set go through that round
 * trip, so the four size limits and the collection link never travel with it. initFromCar fills
 * the limits from a CarConfig and, while the disk and wheel sizes still hold -1, takes them from
 * the car's aero data. Only the diameter setters clamp so that a wheel stays at least 3 larger
 * than its disk on the same axle; readFrom and initFromCar write values as given.
 */
package i.b.d.b.tires;

import app.codec.MessageCodec;
import app.car.tuning.CarConfig;
import app.settings2.IdentifiedItem;
import car.Car;
import app.messages.CarProto;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * One tire and wheel setup held in a TiresSetCollection and sent as a CarProto.Header. Front and
 * rear map to proto fields out of order, so toProto and readFrom must change together.
 */
public class TiresSet extends IdentifiedItem<TiresSet> implements MessageCodec<CarProto.Header> {

        /**
         * Set only by the (id, collection) constructor; sets built from a Header, including every
         * copy(), leave it null.
         */
        private TiresSetCollection collection;

        private float rearTires = 2f;

        private float frontTires = 2f;

        /**
         * -1 marks a size not yet taken from the car; initFromCar tests only rearDiskDiameter
         * before filling all six disk and wheel values.
         */
        private float rearDiskDiameter = -1f;

        private float rearWheelDiameter = -1f;

        private float rearDiskWidth = -1f;

        private float frontDiskDiameter = -1f;

        private float frontWheelDiameter = -1f;

        private float frontDiskWidth = -1f;

        /**
         * The four wheel size limits are written only by initFromCar and are not in the proto, so
         * readFrom keeps whatever the receiver already held and a copy starts at -1 max and 0 min.
         */
        private float rearWheelMaxSize = -1f;

        private float frontWheelMaxSize = -1f;

        private float rearWheelMinSize = 0f;

        private float frontWheelMinSize = 0f;

        private float rearCamber = 0f;

        private float frontCamber = 0f;

        private float rearRimSize = 0f;

        private float frontRimSize = 0f;

        private float rearOffset = 0f;

        private float frontOffset = 0f;

    public TiresSet(CarProto.Header src) {
        // Id 0 is a placeholder; readFrom replaces it with the header's index.
        super(0);
        readFrom(src);
    }

    /**
     * Disk and wheel sizes stay at -1 here until initFromCar runs.
     */
    public TiresSet(int id, TiresSetCollection collection) {
        super(id);
        this.collection = collection;
        setRearTires(2f);
        setFrontTires(2f);
    }

    /**
     * Has no body, so calling it at the start of readFrom resets nothing; fields that readFrom
     * does not assign keep their earlier values.
     */
    public void resetDefaults() {
    }

    public float getFrontWheelDiameter() {
        return frontWheelDiameter;
    }

    public void setRearOffset(float rearOffset) {
        this.rearOffset = rearOffset;
    }

    public TiresSet setRearRimSize(float rearRimSize) {
        this.rearRimSize = rearRimSize;
        return this;
    }

    public TiresSet setRearTires(float rearTires) {
        this.rearTires = rearTires;
        return this;
    }

    public float getRearCamber() {
        return rearCamber;
    }

    /**
     * Raises the value to at least rearDiskDiameter + 3: with a disk of 15, asking for 16 stores
     * 18. With the disk still at -1 the floor is 2.
     */
    public TiresSet setRearWheelDiameter(float rearWheelDiameter) {
        if (rearWheelDiameter < rearDiskDiameter + 3) {
            rearWheelDiameter = rearDiskDiameter + 3;
        }
        this.rearWheelDiameter = rearWheelDiameter;
        return this;
    }

    public float getRearDiskDiameter() {
        return rearDiskDiameter;
    }

    /**
     * Front tires go to value3 and rear tires to value2, and the other front/rear pairs are
     * swapped the same way. readFrom reads this exact mapping.
     */
    public CarProto.Header toProto() {
        CarProto.Header.Builder builder = CarProto.Header
                .newBuilder()
                .setIndex(getId())
                .setValue3(frontTires)
                .setValue2(rearTires)
                .setValue4(rearDiskDiameter)
                .setValue6(rearDiskWidth)
                .setValue5(rearWheelDiameter)
                .setValue7(frontDiskDiameter)
                .setValue9(frontDiskWidth)
                .setValue8(frontWheelDiameter)
                .setValue10(rearCamber)
                .setValue11(frontCamber)
                .setValue13(frontRimSize)
                .setValue12(rearRimSize)
                .setValue15(frontOffset)
                .setValue14(rearOffset);
        return builder.build();
    }

    public float getRearDiskWidth() {
        return rearDiskWidth;
    }

    public float getRearOffset() {
        return rearOffset;
    }

    public float getRearRimSize() {
        return rearRimSize;
    }

    public float getRearTires() {
        return rearTires;
    }

    public float getRearWheelDiameter() {
        return rearWheelDiameter;
    }

    /**
     * Only decodes bytes into a new Header; this object is unchanged until the result goes to
     * readFrom.
     */
    @Override
    public CarProto.Header parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProto.Header.parseFrom(data);
    }

    /**
     * Round-trips src through its Header, so the id is copied too, while size limits and
     * collection stay as they were on this object.
     */
    @Override
    public void set(TiresSet src) {
        readFrom(src.toProto());
    }

    /**
     * The limits are overwritten from the CarConfig on every call, but the aero-based sizes are
     * read only once, while rearDiskDiameter is -1. Rear fields take getFrontAero values and front
     * fields take getAeroSettings values.
     */
    public void initFromCar(Car car, CarConfig carConfig) {
        frontWheelMaxSize = carConfig.launchControl.get();
        rearWheelMaxSize = carConfig.accelTime.get();

        frontWheelMinSize = carConfig.wastegate.get();
        rearWheelMinSize = carConfig.braking.get();

        // -1 marks disk and wheel sizes not yet taken from the car spec
        if (rearDiskDiameter == -1f) {
            Car.Aero frontAero = car.getFrontAero();
            Car.Aero rearAero = car.getAeroSettings();

            rearDiskDiameter = frontAero.getCd();
            rearWheelDiameter = frontAero.getDownforce();
            rearDiskWidth = frontAero.getFrontalArea();

            frontDiskDiameter = rearAero.getCd();
            frontWheelDiameter = rearAero.getDownforce();
            frontDiskWidth = rearAero.getFrontalArea();
        }
    }

    public TiresSet setFrontCamber(float frontCamber) {
        this.frontCamber = frontCamber;
        return this;
    }

    @Override
    public void readFrom(CarProto.Header src) {
        resetDefaults();
        // Writes id directly, so a set loaded into a collection position takes the header's index,
        // not the id it was built with.
        id = src.getIndex();
        frontTires = src.getValue3();
        rearTires = src.getValue2();
        rearDiskDiameter = src.getValue4();
        rearWheelDiameter = src.getValue5();
        rearDiskWidth = src.getValue6();
        frontDiskDiameter = src.getValue7();
        frontWheelDiameter = src.getValue8();
        frontDiskWidth = src.getValue9();
        frontCamber = src.getValue11();
        rearCamber = src.getValue10();
        frontRimSize = src.getValue13();
        rearRimSize = src.getValue12();
        frontOffset = src.getValue15();
        rearOffset = src.getValue14();
    }

    /**
     * Caps the value at frontWheelDiameter - 3: with a wheel of 18, asking for 17 stores 15. Each
     * clamp reads the other current value, so growing both sizes needs the wheel set first; going
     * from 15/18 to 17/20 disk-first leaves the disk at 15.
     */
    public TiresSet setFrontDiskDiameter(float frontDiskDiameter) {
        if (frontDiskDiameter > frontWheelDiameter - 3) {
            frontDiskDiameter = frontWheelDiameter - 3;
        }
        this.frontDiskDiameter = frontDiskDiameter;
        return this;
    }

    @Override
    public TiresSet copy() {
        // The new set has a null collection and default size limits, as the Header carries
        // neither.
        return new TiresSet(toProto());
    }

    public float getFrontCamber() {
        return frontCamber;
    }

    public float getFrontDiskDiameter() {
        return frontDiskDiameter;
    }

    public float getFrontDiskWidth() {
        return frontDiskWidth;
    }

    public TiresSet setFrontDiskWidth(float frontDiskWidth) {
        this.frontDiskWidth = frontDiskWidth;
        return this;
    }

    public void setFrontOffset(float frontOffset) {
        this.frontOffset = frontOffset;
    }

    public TiresSet setFrontRimSize(float frontRimSize) {
        this.frontRimSize = frontRimSize;
        return this;
    }

    public TiresSet setFrontTires(float frontTires) {
        this.frontTires = frontTires;
        return this;
    }

    public float getFrontOffset() {
        return frontOffset;
    }

    /**
     * Same floor rule as the rear: at least frontDiskDiameter + 3.
     */
    public TiresSet setFrontWheelDiameter(float frontWheelDiameter) {
        if (frontWheelDiameter < frontDiskDiameter + 3) {
            frontWheelDiameter = frontDiskDiameter + 3;
        }
        this.frontWheelDiameter = frontWheelDiameter;
        return this;
    }

    public float getFrontRimSize() {
        return frontRimSize;
    }

    public TiresSet setRearCamber(float rearCamber) {
        this.rearCamber = rearCamber;
        return this;
    }

    public float getFrontTires() {
        return frontTires;
    }

    @Override
    public String toString() {
        // Omits id and collection.
        return "TiresSet{" +
                ", rearTires=" + rearTires +
                ", frontTires=" + frontTires +
                ", rearDiskDiameter=" + rearDiskDiameter +
                ", rearWheelDiameter=" + rearWheelDiameter +
                ", rearDiskWidth=" + rearDiskWidth +
                ", frontDiskDiameter=" + frontDiskDiameter +
                ", frontWheelDiameter=" + frontWheelDiameter +
                ", frontDiskWidth=" + frontDiskWidth +
                ", rearWheelMaxSize=" + rearWheelMaxSize +
                ", frontWheelMaxSize=" + frontWheelMaxSize +
                ", rearWheelMinSize=" + rearWheelMinSize +
                ", frontWheelMinSize=" + frontWheelMinSize +
                ", rearCamber=" + rearCamber +
                ", frontCamber=" + frontCamber +
                ", rearRimSize=" + rearRimSize +
                ", frontRimSize=" + frontRimSize +
                ", rearOffset=" + rearOffset +
                ", frontOffset=" + frontOffset +
                '}';
    }

    /**
     * Same cap as the front: at most rearWheelDiameter - 3, so with the default wheel of -1 any
     * request above -4 stores -4.
     */
    public TiresSet setRearDiskDiameter(float rearDiskDiameter) {
        if (rearDiskDiameter > rearWheelDiameter - 3) {
            rearDiskDiameter = rearWheelDiameter - 3;
        }
        this.rearDiskDiameter = rearDiskDiameter;
        return this;
    }

    public TiresSet setRearDiskWidth(float rearDiskWidth) {
        this.rearDiskWidth = rearDiskWidth;
        return this;
    }
}

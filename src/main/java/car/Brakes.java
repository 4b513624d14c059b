/*
 * Brake part holding front and rear force, a shape for the brake type, and the names of the pads,
 * rotors and caliper it uses, all read from and written to BrakesProto. readFrom resets the
 * inherited sets, loads the base message and then overwrites every field; toItem reverses it, and
 * copy builds a new part at the same level from the output of toItem.
 */
package car;

import app.kart.ItemShape;
import app.messages.CatalogTables.BrakesProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.TunablePart;

public class Brakes extends TunablePart<Brakes> implements MessageCodec<BrakesProto> {

    private String frontPad = null;
    private String rearPad = null;
    private float frontForce = 0;
    private float rearForce = 0;
    private ItemShape brakeType = ItemShape.BARREL;

    private String frontRotor;
    private String rearRotor;
    private String caliper;

    public Brakes(int level) {
        super(ItemType.IT_BRAKE, level);
    }

    @Override
    public Brakes copy() {
        Brakes copy = new Brakes(getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(BrakesProto proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        frontForce = proto.getFrontForce();
        rearForce = proto.getRearForce();
        // The stored text must match an ItemShape constant name exactly, or Enum.valueOf throws
        // IllegalArgumentException.
        brakeType = ItemShape.valueOf(proto.getBrakeType());
        // Interning lets parts that name the same pad, rotor or caliper share one String instance;
        // an unset proto string reads as empty, so after readFrom these fields hold empty text
        // rather than null.
        frontPad = proto.getFrontPad().intern();
        rearPad = proto.getRearPad().intern();
        frontRotor = proto.getFrontRotor().intern();
        rearRotor = proto.getRearRotor().intern();
        caliper = proto.getCaliper().intern();
    }

    public ItemShape getBrakeType() {
        return brakeType;
    }

    public String getFrontRotor() {
        return frontRotor;
    }

    public String getFrontPad() {
        return frontPad;
    }

    public String getCaliper() {
        return caliper;
    }

    public float getFrontForce() {
        return frontForce;
    }

    public String getRearPad() {
        return rearPad;
    }

    public String getRearRotor() {
        return rearRotor;
    }

    public float getRearForce() {
        return rearForce;
    }

    @Override
    public BrakesProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return BrakesProto.parseFrom(buffer);
    }

    public BrakesProto toItem() {
        BrakesProto.Builder proto = BrakesProto.newBuilder();
        proto.setBase(super.toPartMessage());
        proto.setFrontForce(frontForce);
        proto.setRearForce(rearForce);
        proto.setBrakeType(brakeType.toString());
        // The null checks cover a part that never went through readFrom, where these names are
        // still null; protobuf builders throw NullPointerException on a null string.
        if (frontPad != null) proto.setFrontPad(frontPad);
        if (rearPad != null) proto.setRearPad(rearPad);
        if (frontRotor != null) proto.setFrontRotor(frontRotor);
        if (rearRotor != null) proto.setRearRotor(rearRotor);
        if (caliper != null) proto.setCaliper(caliper);
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
    }
}

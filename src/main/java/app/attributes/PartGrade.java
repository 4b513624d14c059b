/*
 * Pairs a SlotType with an optional UpgradeTier and maps both to and from protobuf enums by
 * constant name. Reading converts each message enum through toString and valueOf, and writing does
 * the reverse into Display.SlotKind and ColorProtos.Color2. Each pair of enum sets must therefore
 * share constant names.
 */
package app.attributes;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import game.car.parts.SlotType;
import game.car.parts.UpgradeTier;
import app.messages.CarProtos;
import app.messages.ColorProtos;
import app.messages.Display;

public class PartGrade implements MessageCodec<CarProtos.PartGradeProto>  {
    private SlotType grade;
    private UpgradeTier part;

    @Override
    public void readFrom(CarProtos.PartGradeProto message) {
        clear();

        // valueOf throws IllegalArgumentException when no SlotType constant has the message's
        // name.
        grade = SlotType.valueOf(message.getSlotType().toString());

        // The tier is optional; when the message lacks it, part stays null after clear.
        if(message.hasTier())
        {
            part = UpgradeTier.valueOf(message.getTier().toString());
        }
    }

    public PartGrade(CarProtos.PartGradeProto message) {
        readFrom(message);
    }

    public PartGrade(SlotType grade, UpgradeTier part) {
        this.grade = grade;
        this.part = part;
    }

    /**
     * Returns the UpgradeTier half of the pair.
     */
    public UpgradeTier getPart() {
        return part;
    }

    public SlotType getGrade() {
        return grade;
    }

    @Override
    public CarProtos.PartGradeProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.PartGradeProto.parseFrom(data);
    }

    public void clear(){
        grade = null;
        part = null;
    }

    public CarProtos.PartGradeProto toProto() {
        CarProtos.PartGradeProto.Builder builder = CarProtos.PartGradeProto.newBuilder();

        // Null fields are skipped, so a PartGrade built with nulls writes a message with those
        // fields unset.
        if(grade!=null){builder.setSlotType(Display.SlotKind.valueOf(grade.toString()));}
        if(part!=null)
        {
            builder.setTier(ColorProtos.Color2.valueOf(part.toString()));
        }

        return builder.build();
    }
}

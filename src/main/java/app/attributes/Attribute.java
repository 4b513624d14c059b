/*
 * Keeps a named, described attribute whose typed value lives in an AttributeValue, and converts it
 * to and from CarProtos.AttributeProto. Typed constructors build the value from a Java value and
 * leave the description empty, while the proto constructor and readFrom copy name, value and
 * description from a message. The getters pass straight through to the value, and toProto packs
 * the three fields back into a message.
 */
package app.attributes;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.messages.CarProtos;

public class Attribute implements MessageCodec<CarProtos.AttributeProto> {
    private String name;
    private String description = "";
    private AttributeValue value;

    /**
     * Only decodes bytes into a message and leaves this object unchanged; pass the result to
     * readFrom to load it.
     */
    @Override
    public CarProtos.AttributeProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.AttributeProto.parseFrom(data);
    }

    /**
     * Leaves name and value null, so toProto must not run again until readFrom or a constructor
     * sets them.
     */
    public void clear(){
        name = null;
        value = null;
        description = "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Requires name and value to be set: protobuf string setters reject null, and value.toProto()
     * needs an object.
     */
    public CarProtos.AttributeProto toProto() {
        CarProtos.AttributeProto.Builder builder = CarProtos.AttributeProto.newBuilder();
        builder.setName(name);
        builder.setValue(value.toProto());
        builder.setDescription(description);
        return builder.build();
    }

    public Attribute(CarProtos.AttributeProto from) {
        readFrom(from);
    }

    @Override
    public void readFrom(CarProtos.AttributeProto message) {
        clear();
        this.name = message.getName();
        this.value = new AttributeValue(message.getValue());
        this.description = message.getDescription();
    }

    public Attribute(String name,Integer value) {
        this.name = name;
        this.value = new AttributeValue(value);
    }

    public Attribute(String name,Float value) {
        this.name = name;
        this.value = new AttributeValue(value);
    }

    public Attribute(String name,String value) {
        this.name = name;
        this.value = new AttributeValue(value);
    }

    public Attribute(String name,int[] value) {
        this.name = name;
        this.value = new AttributeValue(value);
    }

    public Attribute(String name, String valuesString, String value){
        this.name = name;
        this.value = new AttributeValue(valuesString,value);
    }

    public Attribute(String name, Wallet value){
        this.name = name;
        this.value = new AttributeValue(value);
    }

    public String getDescription(){
        return description;
    }

    public EnumValue getEnumValue() {
        return value.getEnumValue();
    }

    public Float getFloatValue() {
        return value.getFloatValue();
    }

    public int[] getIntArray() {
        return value.getArrayValue();
    }

    public Integer getIntValue() {
        return value.getIntValue();
    }

    public String getName() {
        return name;
    }

    public Wallet getMoneyValue() {
        return value.getMoneyValue();
    }

    public String getTypeName(){
        return value.getTypeName();
    }

    public String getValueString(){
        return value.getValueString();
    }

    public String getStringValue(){
        return value.getStringValue();
    }

    /**
     * Gives null instead of an exception for bytes that are not a valid AttributeProto, so callers
     * must check for null.
     */
    public static Attribute parseOrNull(byte[] msg) {
        try {
            return new Attribute(CarProtos.AttributeProto.parseFrom(msg));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }
}

/*
 * Holds one typed attribute value, tagged with a type name, and converts it to and from its
 * protobuf message. Each typed constructor sets the tag and one payload field. The message
 * constructor copies the tag and every payload the message carries. toProto writes the tag plus
 * each payload that is set, so the present fields survive a round trip. Getters hand back the
 * stored references, including the int array and the Wallet, as they are.
 */
package app.attributes;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.messages.CarProtos2;

public class AttributeValue implements MessageCodec<CarProtos2.AttributeValueProto>
{
    /**
     * The typed constructors set this to "int", "float", "string", "int[]", "money" or "enum";
     * when built from a message it holds whatever the message's type field contains.
     */
    private String typeName;
    private Integer intValue;
    private Float floatValue;
    private String stringValue;
    /**
     * Holds the array passed to the int[] constructor, not a copy, so later changes to the
     * caller's array show here.
     */
    private int[] arrayValue;
    private Wallet moneyValue;
    private EnumValue enumValue;

    @Override
    public CarProtos2.AttributeValueProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos2.AttributeValueProto.parseFrom(data);
    }

    public CarProtos2.AttributeValueProto toProto() {
        CarProtos2.AttributeValueProto.Builder builder = CarProtos2.AttributeValueProto.newBuilder();
        // The tag is always written, even when the payload is null; for example new
        // AttributeValue((Integer) null) produces a message with type "int" and no int value.
        builder.setType(typeName);
        if(intValue!=null){builder.setIntValue(intValue);}
        if(floatValue!=null){builder.setFloatValue(floatValue);}
        if(stringValue!=null){builder.setStringValue(stringValue);}
        if(moneyValue!=null){builder.setMoneyValue(moneyValue.toProto());}
        // An empty array adds nothing. Because readFrom only allocates when the count is above
        // zero, it reads back as null rather than as a zero-length array.
        if(arrayValue!=null&&arrayValue.length>0){
            for(int i=0;i<arrayValue.length;i++){
                builder.addArrayValue(arrayValue[i]);
            }
        }
        if(enumValue!=null){builder.setEnumValue(enumValue.toProto());}
        return builder.build();
    }

    /**
     * Every field starts null, so any payload the message lacks stays null after readFrom.
     */
    public AttributeValue(CarProtos2.AttributeValueProto message){
        readFrom(message);
    }

    public AttributeValue(Integer intValue) {
        this.typeName = "int";
        this.intValue = intValue;
    }

    public AttributeValue(Float floatValue) {
        this.typeName="float";
        this.floatValue = floatValue;

    }

    public AttributeValue(String stringValue) {
        this.typeName="string";
        this.stringValue = stringValue;
    }

    public AttributeValue(int[] listValue) {
        this.typeName="int[]";
        this.arrayValue = listValue;
    }

    public AttributeValue(Wallet value) {
        this.typeName = "money";
        this.moneyValue = value;
    }

    /**
     * Builds an enum value. EnumValue throws IllegalArgumentException when valuesString does not
     * start with "enum" or does not list currentValue.
     */
    public AttributeValue(String valuesString,String currentValue) {
        this.typeName = "enum";
        enumValue = new EnumValue(valuesString,currentValue);
    }

    @Override
    public void readFrom(CarProtos2.AttributeValueProto message) {
        this.typeName = message.getType();
        // The has-checks keep absent fields null instead of taking protobuf defaults such as 0 or
        // "".
        if(message.hasIntValue()){this.intValue = message.getIntValue();}
        if(message.hasFloatValue()){this.floatValue = message.getFloatValue();}
        if(message.hasStringValue()){this.stringValue = message.getStringValue();}
        if(message.hasMoneyValue()){this.moneyValue = Wallet.fromProto(message.getMoneyValue());}
        // A repeated field has no has-method, so its count is used instead; a count of zero leaves
        // arrayValue null.
        int listSize = message.getArrayValueCount();
        if(listSize>0){
            arrayValue = new int[listSize];
            for(int i=0;i<listSize;i++){
                arrayValue[i] = message.getArrayValue(i);
            }
        }
        if(message.hasEnumValue()){enumValue = new EnumValue(message.getEnumValue());}
    }

    public EnumValue getEnumValue() {
        return enumValue;
    }

    public String getTypeName() {
        return typeName;
    }

    public Float getFloatValue() {
        return floatValue;
    }

    public int[] getArrayValue() {
        return arrayValue;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public Wallet getMoneyValue() {
        return moneyValue;
    }

    /**
     * For an enum this returns the whole "enum(...)" declaration string. For any other type it
     * returns the type tag, not the payload. The match ignores case, so a tag of "ENUM" also takes
     * the enum branch.
     */
    public String getValueString() {
        if(typeName.equalsIgnoreCase("enum")){
            return enumValue.getValuesString();
        }else{
            return typeName;
        }
    }

    public String getStringValue() {
        return stringValue;
    }
}

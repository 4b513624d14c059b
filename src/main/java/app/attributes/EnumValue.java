/*
 * Holds an enum-style attribute: a declaration string listing the allowed names, plus the chosen
 * current name. Both the string constructor and readFrom run validate, which parses the list into
 * values and checks the current name against it. An instance that was built without an exception
 * therefore has its current value in the list. toProto writes only the two strings, and the parsed
 * list is rebuilt on read.
 */
package app.attributes;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CarProtos2;
import com.badlogic.gdx.utils.Array;

public class EnumValue implements MessageCodec<CarProtos2.EnumValueProto>{
    private String currentValue;
    private String valuesString;
    /**
     * Filled only by validate. Because the field is final, clear empties it instead of replacing
     * it.
     */
    private final Array<String> values;

    // valuesString has the form "enum(a, b, c)" and must contain currentValue
    private void validate(){
        // Beyond both strings being non-null, only the "enum" prefix is checked.
        boolean isValid = ((currentValue!=null&&valuesString!=null)&&valuesString.startsWith("enum"));
        if(isValid){
            // This strips "enum(", every space and ")": "enum(low, mid, high)" becomes
            // "low,mid,high" and splits into three names. Spaces inside a name are removed too, so
            // currentValue must match the space-free form.
            String toSeparate = valuesString.replace("enum(","").replace(" ","").replace(")","");
            String[] splited = toSeparate.split(",");
            values.addAll(splited);
            // The false argument makes contains compare with equals rather than by identity.
            if(!values.contains(currentValue,false)){
                throw new IllegalArgumentException("Invalid currentValue: "+currentValue);
            }
        }
        if(!isValid){
            throw new IllegalArgumentException("Invalid valuesString: "+valuesString);
        }
    }

    @Override
    public void readFrom(CarProtos2.EnumValueProto message) {
        // Without clear, a second readFrom would append names to the previous list.
        clear();
        currentValue = message.getCurrentValue();
        valuesString = message.getValuesString();
        validate();
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getValuesString() {
        return valuesString;
    }

    public Array<String> getValues() {
        return values;
    }

    public void clear(){
        values.clear();
        currentValue = null;
        valuesString = null;
    }

    @Override
    public CarProtos2.EnumValueProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos2.EnumValueProto.parseFrom(data);
    }

    public CarProtos2.EnumValueProto toProto() {
        CarProtos2.EnumValueProto.Builder builder = CarProtos2.EnumValueProto.newBuilder();
        builder.setCurrentValue(currentValue);
        builder.setValuesString(valuesString);
        return builder.build();
    }

    public EnumValue(CarProtos2.EnumValueProto proto){
        // this() creates the values array before readFrom fills it.
        this();
        readFrom(proto);
    }

    private EnumValue(){values = new Array<>();}

    public EnumValue(String valuesString,String currentValue){
        this.valuesString = valuesString;
        this.currentValue = currentValue;
        values = new Array<>();
        validate();
    }
}

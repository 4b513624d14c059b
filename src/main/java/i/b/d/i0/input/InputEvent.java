/*
 * One timestamped driver input, carrying an action, an index and two float values, converted to
 * and from Margins.EventProto. The action is matched to the message's ActionType by constant name
 * in both directions, so the two enums must share names or valueOf throws
 * IllegalArgumentException. New events are built by InputRecording.addEvent through the
 * package-private constructor.
 */
package i.b.d.i0.input;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.Margins;

public class InputEvent implements MessageCodec<Margins.EventProto> {
    private InputAction action;
    private double time;
    private int index;
    private float valueB;
    private float valueA;

    /**
     * Takes the values in a, b order and stores them as valueA and valueB.
     */
    InputEvent(InputAction action, double time, int index, float a, float b) {
        this.action = action;
        this.time = time;
        this.index = index;
        this.valueA = a;
        this.valueB = b;
    }

    public static InputEvent fromProto(Margins.EventProto msg) {
        InputEvent event = new InputEvent();
        event.readFrom(msg);
        return event;
    }

    /**
     * Used only by fromProto; the fields stay unset until readFrom fills them.
     */
    private InputEvent() {
    }

    @Override
    public void readFrom(Margins.EventProto msg) {
        reset();
        this.action = InputAction.valueOf(msg.getAction().toString());
        this.time = msg.getTime();
        this.index = msg.getIndex();
        this.valueA = msg.getValueA();
        this.valueB = msg.getValueB();
    }

    public InputAction getAction() {
        return action;
    }

    public float getValueB() {
        return valueB;
    }

    public float getValueA() {
        return valueA;
    }

    public double getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Margins.EventProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Margins.EventProto.parseFrom(bytes);
    }

    public Margins.EventProto toProto() {
        Margins.EventProto.Builder builder = Margins.EventProto.newBuilder();
        builder.setAction(Margins.ActionType.valueOf(action.toString()));
        builder.setTime(time);
        builder.setIndex(index);
        builder.setValueA(valueA);
        builder.setValueB(valueB);
        return builder.build();
    }


    /**
     * Does nothing, because readFrom overwrites every field anyway.
     */
    public void reset() {

    }
}

/*
 * Holds one curve point: an integer index, a float value and a selection flag. It converts to and
 * from a Gradient message, where index maps to count and value to score.
 */
package app.settings.curve;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.ModelProto.Gradient;

public class CurvePoint implements MessageCodec<Gradient> {

  private int index = 0;
  private float value = 0;
  private boolean selected = false;

  public CurvePoint(int index) {
    this.index = index;
  }

  @Override
  public void readFrom(Gradient proto) {
    // selected is never serialized. readFrom clears it, and so does any proto round trip, copy()
    // included.
    reset();

    index = proto.getCount();

    value = proto.getScore();
  }

  public int getIndex() {
    return index;
  }

  public float getValue() {
    return value;
  }

  public boolean isSelected() {
    return selected;
  }

  @Override
  public Gradient parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Gradient.parseFrom(bytes);
  }

  /**
   * readFrom overwrites index and value right after calling this, so there its lasting effect is
   * clearing selected.
   */
  public void reset() {
    index = 0;
    value = 0;
    selected = false;
  }

  /**
   * Setters return this, which lets CurveSettings create and fill a point in one expression.
   */
  public CurvePoint setSelected(boolean selected) {
    this.selected = selected;
    return this;
  }

  public CurvePoint setValue(float value) {
    this.value = value;
    return this;
  }

  public Gradient toProto() {
    Gradient.Builder builder = Gradient.newBuilder();
    builder
        .setCount(index).setScore(value)
    ;

    return builder.build();
  }
}

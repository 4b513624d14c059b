/*
 * Holds four edge insets and a spacing value for one identified set, and converts them to and from
 * a Border message. Setters chain by returning this. set and copy both pass through toProto and
 * readFrom.
 */
package app.settings.spacing;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.ModelProto.Border;
import app.settings2.IdentifiedItem;

public class SpacingSettings extends IdentifiedItem<SpacingSettings> implements MessageCodec<Border> {

  /**
   * These initial values differ from reset()'s 2. A set made with SpacingSettings(int) keeps the
   * 4s until reset() or readFrom runs.
   */
  private float left = 4, top = 4, right = 4, bottom = 4, spacing = 0;

  public SpacingSettings(Border proto) {
    // Border carries no id and readFrom leaves id alone, so a set built from a message, and
    // therefore every copy(), has id 0 whatever the source's id.
    this(0);
    readFrom(proto);
  }

  public void reset() {
    left = 2f;
    top = 2f;
    right = 2f;
    bottom = 2f;
    spacing = 0f;
  }

  @Override
  public void set(SpacingSettings source) {
    // Copies only the five values through the message; this set keeps its own id.
    readFrom(source.toProto());
  }

  public SpacingSettings setLeft(float left) {
    this.left = left;
    return this;
  }

  public SpacingSettings setRight(float right) {
    this.right = right;
    return this;
  }

  public SpacingSettings setSpacing(float spacing) {
    this.spacing = spacing;
    return this;
  }

  public SpacingSettings setTop(float top) {
    this.top = top;
    return this;
  }

  public SpacingSettings setBottom(float bottom) {
    this.bottom = bottom;
    return this;
  }

  public Border toProto() {
    Border.Builder builder = Border.newBuilder();
    // Proto mapping: A to E are left, top, right, bottom and spacing. readFrom reads them in the
    // same order.
    builder
        .setValueA(left).setValueB(top).setValueC(right).setValueD(bottom).setValueE(spacing);

    return builder.build();
  }

  @Override
  public void readFrom(Border proto) {
    // All five fields are overwritten right after, so reset has no lasting effect here.
    reset();
    left = proto.getValueA();
    top = proto.getValueB();
    right = proto.getValueC();
    bottom = proto.getValueD();
    spacing = proto.getValueE();
  }

  @Override
  public SpacingSettings copy() {
    return new SpacingSettings(toProto());
  }

  public float getLeft() {
    return left;
  }

  public float getRight() {
    return right;
  }

  public float getSpacing() {
    return spacing;
  }

  public float getTop() {
    return top;
  }

  public float getBottom() {
    return bottom;
  }

  @Override
  public Border parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Border.parseFrom(bytes);
  }

  public SpacingSettings(int id) {
    super(id);
  }
}

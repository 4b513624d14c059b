/*
 * Base for paint commands that carry one float value; subclasses supply only the message kind. The
 * value goes out as the single float argument of a Message in toMessage, or as CommandData.x in
 * getProtoType, and the CommandData constructor reads it back from x.
 */
package app.level.trigger;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintWrapper;

public abstract class ValueCommand extends PaintWrapper {

  protected float value;

  protected ValueCommand(PaintCommandType type, float value) {
    super(type);
    this.value = value;
  }

  @Override
  public Message parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Message.parseFrom(bytes);
  }

  @Override
  public Message toMessage() {
    Message.Builder builder = Message.newBuilder();
    builder.setType(getMessageKind());
    builder.addFloatArg(value);
    return builder.build();
  }

  @Override
  public CommandData getProtoType() {
    CommandData commandData = new CommandData();
    commandData.typeName = getType().name();

    commandData.x = value;

    return commandData;
  }

  protected ValueCommand(PaintCommandType type, CommandData commandData) {
    super(type);
    value = commandData.x;
  }

  /**
   * Sets the type field of the message toMessage builds.
   */
  protected abstract Message.Kind getMessageKind();

  @Override
  protected boolean isReserved() {
    return false;
  }
}

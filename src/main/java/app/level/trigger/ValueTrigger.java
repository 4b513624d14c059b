package app.level.trigger;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.PaintProto.Command;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintWrapper;

/**
 * Base for commands that carry a single float value; subclasses supply the command kind.
 */
public abstract class ValueTrigger extends PaintWrapper {

  protected float value;

  protected ValueTrigger(PaintCommandType type, float value) {
    super(type);
    this.value = value;
  }

  @Override
  public Command parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Command.parseFrom(bytes);
  }

  @Override
  public Command buildDefinition() {
    Command.Builder builder = Command.newBuilder();
    builder.setKind(getType2());
    builder.setValue(value);
    return builder.build();
  }

  @Override
  public CommandData getProtoType() {
    CommandData commandData = new CommandData();

    // The value is stored in x, and the CommandData constructor reads it back from there.
    commandData.x = value;

    return commandData;
  }

  protected ValueTrigger(PaintCommandType type, CommandData commandData) {
    super(type);
    value = commandData.x;
  }

  /**
   * This kind is written into every definition built here.
   */
  protected abstract Command.Kind getType2();

  @Override
  protected boolean isReserved() {
    return false;
  }
}

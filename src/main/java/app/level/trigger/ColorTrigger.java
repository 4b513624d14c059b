/*
 * Acts as a paint command that, once attached to its owner, applies a chassis paint command and up
 * to three bumper paint commands, all with one color. The color and three flags persist through
 * CommandData. The flags are packed into x, y and rotation and the color into primaryValue, and
 * the CommandData constructor reads them back. It never yields a protobuf message of its own.
 */
package app.level.trigger;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;

public class ColorTrigger extends PaintWrapper implements ColorCommand {

  private boolean hasSecondary;
  private boolean hasTertiary;
  private boolean hasPrimary;

  /**
   * Both constructors overwrite this default, so 255 never survives construction.
   */
  private int color = 255;

  public ColorTrigger(int color, boolean hasSecondary, boolean hasTertiary, boolean hasPrimary)
      throws GameException {
    super(PaintCommandType.FULL);
    this.hasSecondary = hasSecondary;
    this.hasTertiary = hasTertiary;
    this.hasPrimary = hasPrimary;
    this.color = color;
  }

  @Override
  public Message parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Message.parseFrom(bytes);
  }

  @Override
  public Message toMessage() {
    // Always throws: this command takes effect only through the commands attachToOwner applies.
    throw new UnsupportedOperationException("Команда является только триггером для добавления новых команд, этот метод не должен вызываться никогда");
  }

  // Adds the chassis layer and, depending on the flags, the bumper layers in the same color.
  @Override
  protected void attachToOwner() throws GameException {
    getOwner().applyCommand(new PaintChassisCommand(color));
    // Flag to part mapping: primary is the front bumper, tertiary the center bumper, secondary the
    // rear bumper.
    if (hasPrimary) {
      getOwner().applyCommand(new PaintFrontBumperCommand(color));
    }
    if (hasTertiary) {
      getOwner().applyCommand(new PaintCenterBumperCommand(color));
    }
    if (hasSecondary) {
      getOwner().applyCommand(new RearBumperColorCommand(color));
    }
  }

  @Override
  public int getColor() {
    return color;
  }

  @Override
  public CommandData getProtoType() {
    CommandData commandData = new CommandData();

    commandData.typeName = getType().name();
    // Flags are written as 1 or 0 and read back as any value above zero, so x = 1, y = 0, rotation
    // = 1 restores secondary and primary on, tertiary off.
    commandData.x = hasSecondary ? 1 : 0;
    commandData.y = hasTertiary ? 1 : 0;
    commandData.rotation = hasPrimary ? 1 : 0;
    commandData.primaryValue = color;

    return commandData;
  }

  public ColorTrigger(CommandData commandData) {
    super(PaintCommandType.FULL);
    color = commandData.primaryValue;
    hasSecondary = commandData.x > 0;
    hasTertiary = commandData.y > 0;
    hasPrimary = commandData.rotation > 0;
  }

  @Override
  public boolean isReserved() {
    return false;
  }

  @Override
  public boolean matches(PaintSettings paintSettings) {
    // Returns false for every settings value passed in.
    return false;
  }
}

/*
 * Sets the rear bumper colour as an int. attachToOwner skips the base attach step when the owner's
 * original settings already have this colour, and matches writes the colour into the target and
 * always succeeds. The colour is the only int arg in the message and the primaryValue in
 * CommandData, from which the second constructor restores it.
 */
package app.level.trigger;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

/**
 * Устанавливает цвет заднего бампера
 */
public class RearBumperColorCommand extends PaintWrapper implements ColorCommand {

	/**
	 * Each constructor replaces the default of 255 before the value is used.
	 */
	private int color = 255;

	public RearBumperColorCommand(int color) throws GameException {
		super(PaintCommandType.PAINT_REAR_BUMPER);
		this.color = color;
		initialize();
	}

	@Override
	public Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return Message.parseFrom(data);
	}

	@Override
	public Message toMessage() {
		Message.Builder msg = super.buildProto();
		// Appended after the fields that buildProto sets; getColor returns the same value.
		msg.addIntArg(color);
		return msg.build();
	}

	@Override
	protected void attachToOwner() throws GameException {
		// чтобы команду добавить в истории надо проверить соответствует ли цвет
		// автомобилю
		if (getOwner().getOriginal().hasRearBumperColor(color))
			return;

		super.attachToOwner();
	}

	@Override
	public boolean matches(PaintSettings target) {
		target.setRearBumperColor(color);
		return true;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		item.primaryValue = color;
		return item;
	}

	@Override
	public boolean isReserved() {
		return false;
	}

	public RearBumperColorCommand(CommandData item) throws GameException {
		super(PaintCommandType.PAINT_REAR_BUMPER);
		// Reads back the primaryValue written by getProtoType, so the colour round-trips
		// unchanged.
		color = item.primaryValue;
		initialize();
	}

	private void initialize() throws GameException {
	}
}

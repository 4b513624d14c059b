/*
 * Acts only as a trigger that spreads one paint finish to both disks. attachToOwner applies a rear
 * disk and then a front disk paint type command with the same finish, and it never calls the base
 * attach step. matches returns false and toMessage throws. getProtoType and the CommandData
 * constructor keep the finish as its PaintTypeCommand code.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

public class DisksPaintTypeCommand extends PaintWrapper {
	
	/**
	 * This is the single finish that is copied into both per-disk commands.
	 */
	private PaintProto.ColorProto paintType;

	public DisksPaintTypeCommand(PaintProto.ColorProto type) {
		super(PaintCommandType.DISKS_PAINT_TYPE);
		this.paintType = type;
	}

	@Override
	public Message parseFrom(byte[] stream) throws InvalidProtocolBufferException {
		return Message.parseFrom(stream);
	}

	@Override
	public Message toMessage() {
		throw new UnsupportedOperationException("Команда является только тригером для добавления новых команд, этот метод не должен вызываться никогда");
	}

	@Override
	protected void attachToOwner() throws GameException {
		PaintHistory history = getOwner();
		history.applyCommand(new RearDiskPaintTypeCommand(paintType));
		history.applyCommand(new FrontDiskPaintTypeCommand(paintType));
	}

	@Override
	protected boolean isReserved() {
		return false;
	}

	@Override
	protected boolean matches(PaintSettings target) {
		return false;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		// Uses the shared mapping, so GLOSS is stored as 1, METALLIC as 2 and any other finish as
		// 0.
		item.primaryValue = PaintTypeCommand.codeFromFinish(paintType);
		return item; 
	}
	
	public DisksPaintTypeCommand(CommandData item) {
		super(PaintCommandType.DISKS_PAINT_TYPE);
		// Unknown codes come back as MATTE through finishFromCode.
		this.paintType = PaintTypeCommand.finishFromCode(item.primaryValue);
	}
}

/*
 * Acts only as a trigger for both disks. Instead of attaching itself, it applies a rear disk and
 * then a front disk glossiness command with the same value to the owner's history. It never
 * changes settings directly, since matches returns false, and toMessage throws.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.error.GameException;

/** Блеск дисков: только триггер, добавляющий команды для отдельных дисков. */
public class DisksGlossinessCommand extends ValueCommand {
	
	private static PaintCommandType partType = PaintCommandType.DISKS_GLOSSINESS;
	private static PaintProto.Message.Kind protocolPart = PaintProto.Message.Kind.DISKS_GLOSSINESS;
	
	public DisksGlossinessCommand(float value) {
		super(partType, value);
	}
	
	@Override
	protected PaintProto.Message.Kind getMessageKind() {
		return protocolPart;
	}

	@Override
	protected boolean matches(PaintSettings target) {
		return false;
	}

	@Override
	public PaintProto.Message toMessage() {
		throw new UnsupportedOperationException("Команда является только тригером для добавления новых команд, этот метод не должен вызываться никогда");
	}

	@Override
	protected void attachToOwner() throws GameException {
		// The base attachToOwner is not called, so only the two per-disk commands reach the
		// history.
		PaintHistory history = getOwner();
		history.applyCommand(new RearDiskGlossinessCommand(value));
		history.applyCommand(new FrontDiskGlossinessCommand(value));
	}

}

/*
 * Toggles mirror painting: matches flips the target's mirror-mode flag and always succeeds. Two
 * toggles cancel each other, so after the base attach step, attachToOwner drops an even number of
 * toggle commands from the owner's list and leaves at most one. The message and CommandData carry
 * only the command type.
 */
package app.level.trigger;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Переключает режим зеркальной раскраски.
 */

public class PaintMirrorModeCommand extends PaintWrapper {
	
	public PaintMirrorModeCommand() {
		super(PaintCommandType.PAINT_MIRROR_MODE);
	}
	
	@Override
	public Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return Message.parseFrom(data);
	}

	/**
	 * Collects every command of this type in list order. If the count is odd, it drops the first
	 * one from the result, so the returned list always has an even size. For example, toggles A, B
	 * and C give [B, C], so only A stays in the history; one toggle gives an empty list, and two
	 * give both.
	 */
	protected List<PaintWrapper> pairSameType(List<PaintWrapper> commands) {
		List<PaintWrapper> result = new ArrayList<PaintWrapper>();
		for (int i = 0; i < commands.size(); i++) {
			PaintWrapper command = commands.get(i);
			if (command.getType() == getType())
				result.add(command);
		}

		if (result.size() % 2 != 0)
			result.remove(0);

		return result;
	}
	
	@Override
	public Message toMessage() {
		return super.buildProto().build();
	}

	@Override
	protected void attachToOwner() throws GameException {
		super.attachToOwner();
		// парные переключения взаимно отменяются, их удаляем
		List<PaintWrapper> commands = getOwner().getCommands();
		commands.removeAll(pairSameType(commands));
	}

	@Override
	protected boolean matches(PaintSettings target) {
		// No argument is stored, and the new state depends only on the current one, so the outcome
		// depends on how many toggles are applied.
		target.setMirrorMode(!target.isMirrorMode());
		return true;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		return item;
	}

	@Override
	protected boolean isReserved() {
		return true;
	}

}

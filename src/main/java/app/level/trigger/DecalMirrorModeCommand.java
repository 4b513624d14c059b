/*
 * Sets the locked flag of one sticker, found by mirrorGroup, and keeps only the newest such
 * command per sticker in the owner's list. After the base attach step, attachToOwner gathers
 * same-type commands with the same group and removes all but the last one. Serialization writes
 * the group and the flag as 1 or 0. matches fails when the sticker is missing or has no material.
 */
package app.level.trigger;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Зеркальный режим для одного стикера.
 */

public class DecalMirrorModeCommand extends PaintWrapper implements DecalReference {
	
	private int mirrorGroup = 0;
	
	private boolean mirrored = false;
	
	public DecalMirrorModeCommand(int mirrorGroup, boolean mirrored) {
		super(PaintCommandType.DECAL_MIRROR_MODE);
		this.mirrorGroup = mirrorGroup;
		this.mirrored = mirrored;
	}
	
	@Override
	public Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return Message.parseFrom(data);
	}

	/**
	 * Scans the list in order and casts each same-type command to this class, so that type must
	 * belong only to this class. At least one match is needed, because the last entry is always
	 * dropped. For example, three matches A, B and C give [A, B], which leaves C, while a single
	 * match gives null and nothing is removed.
	 */
	protected List<PaintWrapper> collectMirrorPeers(List<PaintWrapper> commands) {
		List<PaintWrapper> result = new ArrayList<PaintWrapper>();
		for (int i = 0; i < commands.size(); i++) {
			PaintWrapper command = commands.get(i);
			if (command.getType() == getType()) {
				DecalMirrorModeCommand mirror = (DecalMirrorModeCommand)command;
				if(mirror.mirrorGroup == mirrorGroup)
					result.add(mirror);
			}
		}

		if (result.size() == 1)
			return null;

		result.remove(result.size() - 1);
		return result;
	}
	
	@Override
	public Message toMessage() {
		Message.Builder msg = super.buildProto();
		msg.addIntArg(mirrorGroup);
		// The boolean is sent as 1 for true and 0 for false, the same encoding that getProtoType
		// uses.
		msg.addIntArg(mirrored ? 1 : 0);
		return msg.build();
	}
	
	@Override
	public int getDecalId() {
		return mirrorGroup;
	}

	@Override
	protected void attachToOwner() throws GameException {
		// The base step runs before the scan, so the peer search works on the list as the base
		// step left it.
		super.attachToOwner();
		// для стикера оставляем только последнюю команду зеркала
		List<PaintWrapper> commands = getOwner().getCommands();
		List<PaintWrapper> peers = collectMirrorPeers(commands);
		if(peers != null)
			commands.removeAll(peers);
	}

	@Override
	protected boolean matches(PaintSettings target) {
		// Stickers are looked up by mirrorGroup, the same value getDecalId returns, which
		// RemoveDecalCommand compares against its layer.
		Sticker sticker = target.findSticker(mirrorGroup);
		if(sticker == null)
			return false;
		if(sticker.getMaterial() == null)
			return false;
		// This line is reached only for an existing sticker that has a material; in every other
		// case the method returns false and changes nothing.
		sticker.setLocked(mirrored);
		return true;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		item.primaryValue = mirrorGroup;
		item.secondaryValue = mirrored ? 1 : 0;
		return item;
	}

	@Override
	protected boolean isReserved() {
		return true;
	}

	@Override
	public Sticker getDecal() {
		return null;
	}

}

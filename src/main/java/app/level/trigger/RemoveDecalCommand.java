/*
 * Removes the sticker at a layer. On attach it first deletes every command in the owner's list
 * that implements DecalReference and reports this layer from getDecalId, then runs the base attach
 * step. matches removes the sticker only if the target has one at that layer. The layer is the
 * only message arg and the CommandData primaryValue.
 */
package app.level.trigger;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

import java.util.Iterator;

public class RemoveDecalCommand extends PaintWrapper implements DecalReference {
	
	private int layer = 0;
	
	public RemoveDecalCommand(int layer) {
		super(PaintCommandType.REMOVE_DECAL);
		this.layer = layer;
	}

	@Override
	public Message parseFrom(byte[] stream) throws InvalidProtocolBufferException {
		return Message.parseFrom(stream);
	}

	@Override
	public Message toMessage() {
		Message.Builder msg = super.buildProto();
		msg.addIntArg(layer);
		return msg.build();
	}
	
	@Override
	public int getDecalId() {
		return layer;
	}
	
	@Override
	protected void attachToOwner() throws GameException {
		// стираем комманды с этим стикером
		for(Iterator<PaintWrapper> cursor = getOwner().getCommands().iterator(); cursor.hasNext();) {
			PaintWrapper command = cursor.next();
			if(command instanceof DecalReference) {
				DecalReference decal = DecalReference.class.cast(command);
				if(decal.getDecalId() == getDecalId()) {
					cursor.remove();
				}
			}
		}
		// The purge runs before the base attach step, so only the commands already in the list are
		// checked.
		super.attachToOwner();
	}
	
	@Override
	public boolean matches(PaintSettings target) {
		// Returns false and changes nothing when no sticker is found at the layer.
		if(target.findSticker(layer) != null) {
			target.removeSticker(layer);
			return true;
		}
		return false;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		item.primaryValue = layer; 
		return item;
	}

	@Override
	public boolean isReserved() {
		return true;
	}
	
	public RemoveDecalCommand(CommandData item) {
		super(PaintCommandType.REMOVE_DECAL);
		// Reads back the primaryValue written by getProtoType.
		layer = item.primaryValue;
	}

	@Override
	public Sticker getDecal() {
		return null;
	}
	
}

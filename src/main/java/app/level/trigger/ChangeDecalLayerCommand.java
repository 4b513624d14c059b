/*
 * Moves a decal to a layer. The command keeps the layer and decal id and writes both as int args,
 * layer first, and as the CommandData primary and secondary values. It applies by calling
 * changeDecalLayer on the target and returns whatever that call reports. removeIfSame collapses
 * consecutive layer changes that share the same layer value, and getDecal returns null.
 */
package app.level.trigger;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Iterator;

public class ChangeDecalLayerCommand extends PaintWrapper implements DecalReference {
	
	private int decalId;
	
	private int layer;

	public ChangeDecalLayerCommand(int layer, int decalId) {
		super(PaintCommandType.CHANGE_DECAL_LAYER);
		this.decalId = decalId;
		this.layer = layer;
		
		// data holds only decalId, not the layer.
		data = new Object[1];
		data[0] = decalId;
	}
		
	@Override
	public Message parseFrom(byte[] stream) throws InvalidProtocolBufferException {
		return Message.parseFrom(stream);
	}

	@Override
	public Message toMessage() {
		Message.Builder msg = super.buildProto();
		msg.addIntArg(layer);
		msg.addIntArg(decalId);
		return msg.build();
	}
		
	@Override
	public int getDecalId() {
		return layer;
	}

	@Override
	protected boolean matches(PaintSettings target) {
		return target.changeDecalLayer(layer, decalId);
	}
	
	
	@Override
	protected boolean removeIfSame(Iterator<PaintWrapper> cursor, PaintWrapper nextCmd) {
		if(getType() != nextCmd.getType())
			return super.removeIfSame(cursor, nextCmd);
		
		if(nextCmd instanceof ChangeDecalLayerCommand) {
			if(((ChangeDecalLayerCommand)nextCmd).getDecalId() == layer) {
				cursor.remove();
				return false;
			}
		}
		return true;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		item.primaryValue = layer;
		item.secondaryValue = decalId;
		return item;
	}

	@Override
	protected boolean isReserved() {
		return true;
	}

	public ChangeDecalLayerCommand(CommandData item) {
		// Delegating to the main constructor means the data array is filled here too.
		this(item.primaryValue, item.secondaryValue);
	}

	@Override
	public Sticker getDecal() {
		return null;
	}
	
}

/*
 * Adds a sticker to the paint settings. Each constructor builds a Sticker from the layer and decal
 * id, then copies its transform from DecalCache, so an unknown id makes construction fail.
 * checkSettings caps the decal count, and matches adds the sticker to the target. toMessage and
 * getProtoType carry the layer and decal id, which the CommandData constructor reads back.
 */
package app.level.trigger;

import app.messages.PaintProto.Message;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import app.registry.DecalCache;
import com.google.protobuf.InvalidProtocolBufferException;
import car.ItemStateData;
import app.error.GameException;

public class AddDecalCommand extends PaintWrapper implements DecalReference {
	
	private Sticker decal = null;
	private int layer = -1;
	private int decalId = -1;

	public AddDecalCommand(int layer, int decalId) throws GameException {
		super(PaintCommandType.ADD_DECAL);
		this.layer = layer;
		this.decalId = decalId;
		decal = new Sticker(layer, decalId);
		loadDecal();
	}
	
	/**
	 * Throws DECAL_NOT_FOUND when DecalCache has no entry for decalId. Otherwise the transform is
	 * copied from that entry's vector.
	 */
	private void loadDecal() throws GameException {
		ItemStateData item = DecalCache.getDecal(decalId);
		if(item == null)
			throw new GameException("DECAL_NOT_FOUND");
		setTransform(item.getVector());
	}
	
	@Override
	public boolean checkSettings(PaintSettings target) throws GameException {
		// The cap is inclusive: a target with 599 decals passes, and one with 600 throws
		// ERR_MAX_DECALS_LIMIT.
		if(target.getDecalCount() >= 600) {
			throw new GameException("ERR_MAX_DECALS_LIMIT");
		}
		return true;
	}

	@Override
	public Message parseFrom(byte[] stream) throws InvalidProtocolBufferException {
		return Message.parseFrom(stream);
	}

	@Override
	public Message toMessage() {
		Message.Builder msg = super.buildProto();
		// The int args go in the order layer, then decal id, after whatever buildProto already
		// set.
		msg.addIntArg(layer);
		msg.addIntArg(decalId);
		return msg.build();
	}
		
	@Override
	public int getDecalId() {
		return layer;
	}
	
	@Override
	public Sticker getDecal() {
		return decal;
	}

	@Override
	public boolean matches(PaintSettings target) {
		// Always reports success, and the same Sticker instance is handed to the target on every
		// call.
		target.addSticker(decal);
		return true;
	}

	@Override
	public CommandData getProtoType() {
		CommandData item = new CommandData();
		item.typeName = getType().name();
		item.rotation = decal.getScaleX();
		item.scaleX = decal.getScaleY();
		item.x = decal.getX();
		item.y = decal.getY();
		// The CommandData constructor reads primaryValue and secondaryValue back into layer and
		// decalId.
		item.primaryValue = layer;
		item.secondaryValue = decalId;
		return item; 
	}

	@Override
	public boolean isReserved() {
		return true;
	}
	
	public AddDecalCommand(CommandData item) throws GameException {
		super(PaintCommandType.ADD_DECAL);
		layer = item.primaryValue;
		decalId = item.secondaryValue;
		// Works the same as the other constructor, so a stored command whose decal id is no longer
		// in DecalCache throws DECAL_NOT_FOUND when it is restored.
		decal = new Sticker(layer, decalId);
		loadDecal();
	}
}

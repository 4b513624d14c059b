/*
 * Records a rear bumper glossiness change from the float kept by ValueCommand. attachToOwner skips
 * the base attach step when the owner's original settings already have this value. matches writes
 * the value into the target and always succeeds.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

/** Заднего бампра уровень блесика */
public class RearBumperGlossinessCommand extends ValueCommand {

	private static PaintCommandType partType = PaintCommandType.REAR_BUMPER_GLOSSINESS;
	private static PaintProto.Message.Kind protocolPart = PaintProto.Message.Kind.REAR_BUMPER_GLOSSINESS;
	
	public RearBumperGlossinessCommand(float value) {
		super(partType, value);
	}
	
	@Override
	protected PaintProto.Message.Kind getMessageKind() {
		return protocolPart;
	}
	
	@Override
	protected void attachToOwner() throws GameException {
		// Returns before super.attachToOwner() when the glossiness equals the original's.
		if(getOwner().getOriginal().hasRearBumperGlossiness(value))
			return;
		super.attachToOwner();
	}
	
	@Override
	protected boolean matches(PaintSettings target) {
		target.setRearBumperGlossiness(value);
		return true;
	}
	
	public RearBumperGlossinessCommand(CommandData item) {
		// Restores the command from CommandData through ValueCommand and keeps the rear bumper
		// command type.
		super(partType, item);
	}
}

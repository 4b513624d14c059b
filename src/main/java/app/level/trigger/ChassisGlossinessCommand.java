/*
 * Records a chassis glossiness change from the float kept by ValueCommand. attachToOwner skips the
 * base attach step when the owner's original settings already have this value. matches writes the
 * value into the target and always succeeds.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

/**
 * Sets chassis glossiness from the float held by ValueCommand.
 */
public class ChassisGlossinessCommand extends ValueCommand {

	private static PaintCommandType partType = PaintCommandType.CHASSIS_GLOSSINESS;
	private static PaintProto.Message.Kind protocolPart = PaintProto.Message.Kind.CHASSIS_GLOSSINESS;
	
	public ChassisGlossinessCommand(float value) {
		super(partType, value);
	}
	
	@Override
	protected PaintProto.Message.Kind getMessageKind() {
		return protocolPart;
	}
	
	@Override
	protected void attachToOwner() throws GameException {
		// Returns before super.attachToOwner() when the glossiness equals the original's.
		if(getOwner().getOriginal().hasChassisGlossiness(value))
			return;
		super.attachToOwner();
	}
	
	@Override
	protected boolean matches(PaintSettings target) {
		target.setChassisGlossiness(value);
		return true;
	}
	
	public ChassisGlossinessCommand(CommandData item) {
		// Restores the command from CommandData through ValueCommand and keeps the chassis command
		// type.
		super(partType, item);
	}
}

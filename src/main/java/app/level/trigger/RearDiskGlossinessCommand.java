/*
 * Records a rear disk glossiness change, which is also one of the two commands
 * DisksGlossinessCommand applies. attachToOwner skips the base attach step when the original
 * already has the value. matches sets it on the target and always succeeds.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class RearDiskGlossinessCommand extends ValueCommand {
	
	private static PaintCommandType partType = PaintCommandType.REAR_DISK_GLOSSINESS;
	private static PaintProto.Message.Kind protocolPart = PaintProto.Message.Kind.REAR_DISK_GLOSSINESS;
	
	public RearDiskGlossinessCommand(float value) {
		super(partType, value);
	}
	
	@Override
	protected PaintProto.Message.Kind getMessageKind() {
		return protocolPart;
	}

	@Override
	protected void attachToOwner() throws GameException {
		// Returns before super.attachToOwner() when the glossiness equals the original's.
		if(getOwner().getOriginal().hasRearDiskGlossiness(value))
			return;
		super.attachToOwner();
	}

	@Override
	protected boolean matches(PaintSettings target) {
		target.setRearDiskGlossiness(value);
		return true;
	}
	
	public RearDiskGlossinessCommand(CommandData item) {
		super(partType, item);
	}
}

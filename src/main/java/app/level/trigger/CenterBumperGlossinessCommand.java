/*
 * Records a centre bumper glossiness change, using the float kept by ValueCommand. attachToOwner
 * skips the base attach step when the owner's original settings already have this glossiness.
 * matches writes the value into the target settings and always reports success.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

/**
 * Sets centre bumper glossiness from the float held by ValueCommand.
 */
public class CenterBumperGlossinessCommand extends ValueCommand {
	
	private static PaintCommandType partType = PaintCommandType.CENTER_BUMPER_GLOSSINESS;
	private static PaintProto.Message.Kind protocolPart = PaintProto.Message.Kind.CENTER_BUMPER_GLOSSINESS;
	
	public CenterBumperGlossinessCommand(float value) {
		super(partType, value);
	}

	@Override
	protected PaintProto.Message.Kind getMessageKind() {
		return protocolPart;
	}

	@Override
	protected void attachToOwner() throws GameException {
		// When the original already has this value, the method returns before
		// super.attachToOwner(), so a no-op change goes no further.
		if(getOwner().getOriginal().hasCenterBumperGlossiness(value))
			return;
		super.attachToOwner();
	}

	@Override
	protected boolean matches(PaintSettings target) {
		target.setCenterBumperGlossiness(value);
		return true;
	}

	public CenterBumperGlossinessCommand(CommandData item) {
		// Restores the command from CommandData through the ValueCommand constructor and keeps
		// this class's command type.
		super(partType, item);
	}
	
}

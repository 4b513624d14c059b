/*
 * Records a chassis paint finish, while PaintTypeCommand handles the code mapping and
 * serialization. attachToOwner skips the base attach step if the original already has this finish,
 * and matches sets the finish on the target.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.messages.PaintProto.ColorProto;
import app.messages.PaintProto.Message.Kind;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class ChassisPaintTypeCommand extends PaintTypeCommand {

	public ChassisPaintTypeCommand(ColorProto type) {
		super(PaintCommandType.CHASSIS_PAINT_TYPE, type);
	}

	@Override
	protected Kind paintTypeCode() {
		return PaintProto.Message.Kind.CHASSIS_PAINT_TYPE;
	}
	
	@Override
	protected void attachToOwner() throws GameException {
		// Returns before super.attachToOwner() when the finish is unchanged from the original.
		if(getOwner().getOriginal().hasChassisPaintType(finish))
			return;
		super.attachToOwner();
	}

	@Override
	protected boolean matches(PaintSettings target) {
		target.setChassisPaintType(finish);
		return true;
	}
	
	public ChassisPaintTypeCommand(CommandData item) throws GameException {
		super(PaintCommandType.CHASSIS_PAINT_TYPE, item);
	}
}

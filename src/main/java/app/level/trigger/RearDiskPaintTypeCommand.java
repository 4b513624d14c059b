/*
 * Records a rear disk paint finish, which is also one of the two commands DisksPaintTypeCommand
 * applies. attachToOwner skips the base attach step if the original already has this finish.
 * matches sets the finish on the target.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.messages.PaintProto.ColorProto;
import app.messages.PaintProto.Message.Kind;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class RearDiskPaintTypeCommand extends PaintTypeCommand {

	public RearDiskPaintTypeCommand(ColorProto type) {
		super(PaintCommandType.REAR_DISK_PAINT_TYPE, type);
	}

	@Override
	protected Kind paintTypeCode() {
		return PaintProto.Message.Kind.REAR_DISK_PAINT_TYPE;
	}

	@Override
	protected void attachToOwner() throws GameException {
		// Returns before super.attachToOwner() when the finish is unchanged from the original.
		if(getOwner().getOriginal().hasRearDiskPaintType(finish))
			return;
		super.attachToOwner();
	}

	@Override
	protected boolean matches(PaintSettings target) {
		target.setRearDiskPaintType(finish);
		return true;
	}
	
	public RearDiskPaintTypeCommand(CommandData item) throws GameException {
		super(PaintCommandType.REAR_DISK_PAINT_TYPE, item);
	}
}

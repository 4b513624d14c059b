/*
 * Records a centre bumper paint finish, while PaintTypeCommand handles the finish field, its
 * numeric code and serialization. paintTypeCode supplies the message kind. attachToOwner skips the
 * base attach step if the original already uses this finish, and matches applies the finish to the
 * target.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.messages.PaintProto.ColorProto;
import app.messages.PaintProto.Message.Kind;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class CenterBumperPaintTypeCommand extends PaintTypeCommand {

	public CenterBumperPaintTypeCommand(ColorProto type) {
		super(PaintCommandType.CENTER_BUMPER_PAINT_TYPE, type);
	}

	@Override
	protected Kind paintTypeCode() {
		return PaintProto.Message.Kind.CENTER_BUMPER_PAINT_TYPE;
	}

	@Override
	protected void attachToOwner() throws GameException {
		// Returns before super.attachToOwner() when the finish is unchanged from the original.
		if(getOwner().getOriginal().hasCenterBumperPaintType(finish))
			return;
		super.attachToOwner();
	}

	@Override
	protected boolean matches(PaintSettings target) {
		target.setCenterBumperPaintType(finish);
		return true;
	}
	
	public CenterBumperPaintTypeCommand(CommandData item) throws GameException {
		super(PaintCommandType.CENTER_BUMPER_PAINT_TYPE, item);
	}
}

/*
 * Sets the front bumper paint finish, held in the finish field inherited from PaintTypeCommand, on
 * PaintSettings, and always reports a match. Attach returns without calling the base attach when
 * the owner's original already has this finish. paintTypeCode supplies the message kind for this
 * part.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class FrontBumperPaintTypeCommand extends PaintTypeCommand {


    public FrontBumperPaintTypeCommand(PaintProto.ColorProto data) {
        super(PaintCommandType.FRONT_BUMPER_PAINT_TYPE, data);


    }

    @Override
    protected PaintProto.Message.Kind paintTypeCode() {
        return PaintProto.Message.Kind.FRONT_BUMPER_PAINT_TYPE;
    }

    @Override
    protected void attachToOwner() throws GameException {

        if (getOwner().getOriginal().hasFrontBumperPaint(finish)) {
            return;
        }

        super.attachToOwner();
    }

    @Override
    protected boolean matches(PaintSettings settings) {
        settings.setFrontBumperPaint(finish);
        return true;
    }

    public FrontBumperPaintTypeCommand(CommandData commandData) throws GameException{
        super(PaintCommandType.FRONT_BUMPER_PAINT_TYPE, commandData);

    }


}

/*
 * Applies a paint finish to the front disk. Both constructors hand their input to
 * PaintTypeCommand, and matches copies the inherited finish into PaintSettings as the front disk
 * paint. Attaching stops early when the owner's original already has that finish; otherwise the
 * base attach runs.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class FrontDiskPaintTypeCommand extends PaintTypeCommand {


    public FrontDiskPaintTypeCommand(PaintProto.ColorProto data) {
        super(PaintCommandType.FRONT_DISK_PAINT_TYPE, data);

    }

    @Override
    protected PaintProto.Message.Kind paintTypeCode() {
        return PaintProto.Message.Kind.FRONT_DISK_PAINT_TYPE;
    }

    @Override
    protected void attachToOwner() throws GameException {

        if (getOwner().getOriginal().hasFrontDiskPaint(finish)) {
            return;
        }

        super.attachToOwner();
    }

    @Override
    protected boolean matches(PaintSettings settings) {
        settings.setFrontDiskPaint(finish);
        return true;
    }

    public FrontDiskPaintTypeCommand(CommandData commandData) throws GameException{
        super(PaintCommandType.FRONT_DISK_PAINT_TYPE, commandData);

    }


}

/*
 * Follows the same pattern as the other part glossiness commands, applied to the front disk. A
 * single float held by ValueCommand is written with setFrontDiskGloss, and the command always
 * reports a match. Attaching is skipped when the owner's original already reports that front disk
 * gloss. The CommandData constructor rebuilds the value through the base class.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class FrontDiskGlossinessCommand extends ValueCommand {

    private static PaintCommandType layerType = PaintCommandType.FRONT_DISK_GLOSSINESS;

    private static PaintProto.Message.Kind messageType = PaintProto.Message.Kind.FRONT_DISK_GLOSSINESS;

    public FrontDiskGlossinessCommand(float value) {
        super(layerType, value);



    }

    @Override
    protected PaintProto.Message.Kind getMessageKind() {
        return messageType;
    }

    @Override
    protected void attachToOwner() throws GameException {

        if (getOwner().getOriginal().hasFrontDiskGloss(value)) {
            return;
        }

        super.attachToOwner();
    }

    @Override
    protected boolean matches(PaintSettings settings) {

        settings.setFrontDiskGloss(value);
        return true;
    }

    public FrontDiskGlossinessCommand(CommandData commandData) {
        super(layerType, commandData);

    }


}

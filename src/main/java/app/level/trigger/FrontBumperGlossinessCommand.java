/*
 * Carries one float glossiness for the front bumper and writes it into PaintSettings when matched.
 * The inherited ValueCommand holds the value, and getMessageKind gives it the front bumper message
 * kind. Attach first asks the owner's original state whether it already has that gloss, and
 * returns early if so.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.error.GameException;

public class FrontBumperGlossinessCommand extends ValueCommand {

    private static PaintCommandType layerType = PaintCommandType.FRONT_BUMPER_GLOSSINESS;

    private static PaintProto.Message.Kind messageType = PaintProto.Message.Kind.FRONT_BUMPER_GLOSSINESS;

    public FrontBumperGlossinessCommand(float value) {
        super(layerType, value);



    }

    @Override
    protected PaintProto.Message.Kind getMessageKind() {
        return messageType;
    }

    @Override
    protected void attachToOwner() throws GameException {

        // For example, if the original already has gloss 0.5 and this command carries 0.5,
        // super.attachToOwner is never reached.
        if (getOwner().getOriginal().hasFrontBumperGloss(value)) {
            return;
        }

        super.attachToOwner();
    }

    @Override
    protected boolean matches(PaintSettings settings) {

        settings.setFrontBumperGloss(value);
        return true;
    }

    public FrontBumperGlossinessCommand(CommandData commandData) {
        super(layerType, commandData);

    }


}

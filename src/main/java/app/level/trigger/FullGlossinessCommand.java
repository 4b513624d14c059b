/*
 * Acts only as a trigger. Attaching fans one glossiness value out into separate chassis, rear
 * bumper, front bumper and center bumper glossiness commands, each applied through the owner's
 * PaintHistory. It holds no settings of its own, so matches reports false and conversion to a
 * message is refused.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.error.GameException;

/***
 * Команда для установки глянца целиком
 */
public class FullGlossinessCommand extends ValueCommand {

    private static PaintCommandType layerType = PaintCommandType.FULL_GLOSSINESS;

    private static PaintProto.Message.Kind messageType = PaintProto.Message.Kind.FULL_GLOSSINESS;

    public FullGlossinessCommand(float value) {
        super(layerType, value);


    }

    @Override
    protected PaintProto.Message.Kind getMessageKind() {
        return messageType;
    }

    @Override
    public PaintProto.Message toMessage() {
        // Attaching only spawns the four part commands, and those are what carry the value onward,
        // so calling this throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Команда является только триггером для добавления новых команд, этот метод не должен вызываться никогда");
    }

    @Override
    protected void attachToOwner() throws GameException {

        PaintHistory h = getOwner();

        // super.attachToOwner is not called here. Each child runs its own attach logic, so, for
        // example, the front bumper child stops early when the original already has that gloss.
        h.applyCommand(new ChassisGlossinessCommand(value));
        h.applyCommand(new RearBumperGlossinessCommand(value));
        h.applyCommand(new FrontBumperGlossinessCommand(value));
        h.applyCommand(new CenterBumperGlossinessCommand(value));
    }

    @Override
    protected boolean matches(PaintSettings settings) {

        // Система не имеет установленных настроек на эту команду,
        // вместо этого срабатывают другие
        return false;
    }


}

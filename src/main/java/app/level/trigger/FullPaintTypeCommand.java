/*
 * A trigger command that spreads one paint finish over four parts. On attach it applies chassis,
 * rear bumper, center bumper and front bumper paint type commands through the owner's history, in
 * that order, and never calls the base attach. It never matches settings itself and refuses
 * toMessage, but it can still be stored as CommandData and rebuilt from it.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.error.GameException;

/***
 * Команда для установки целой покраски
 */
public class FullPaintTypeCommand extends PaintWrapper {

    /**
     * Shared by all four child commands created in attachToOwner; the same instance is passed to
     * each.
     */
    private PaintProto.ColorProto paintData;

    public FullPaintTypeCommand(PaintProto.ColorProto paintData) {
        super(PaintCommandType.FULL_PAINT_TYPE);
        this.paintData = paintData;

    }

    @Override
    public PaintProto.Message toMessage() {
        // Only the spawned part commands are meant to be turned into messages; this one throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Команда является только триггером для добавления новых команд, этот метод не должен вызываться никогда");
    }

    @Override
    protected void attachToOwner() throws GameException {

        PaintHistory h = getOwner();

        // Each child checks the owner's original on its own, so a part that already has this
        // finish is skipped without affecting the others.
        h.applyCommand(new ChassisPaintTypeCommand(paintData));
        h.applyCommand(new RearBumperPaintTypeCommand(paintData));
        h.applyCommand(new CenterBumperPaintTypeCommand(paintData));
        h.applyCommand(new FrontBumperPaintTypeCommand(paintData));
    }

    @Override
    protected boolean matches(PaintSettings settings) {
        // Комманда является триггером.
        // Срабатывания на настройки не происходит
        return false;
    }

    @Override
    public CommandData getProtoType() {
        CommandData d = new CommandData();
        d.typeName = getType().name();
        // The ColorProto is stored as a single int produced by PaintTypeCommand.codeFromFinish,
        // and the CommandData constructor below turns it back with finishFromCode.
        d.primaryValue = PaintTypeCommand.codeFromFinish(paintData);
        return d;
    }

    @Override
    protected boolean isReserved() {
        return false;
    }


    public FullPaintTypeCommand(CommandData pt) {
        super(PaintCommandType.FULL_PAINT_TYPE);
        paintData = PaintTypeCommand.finishFromCode(pt.primaryValue);

    }


}

/*
 * Paints the center bumper with one integer color. The color goes out as the only int argument of
 * the message and as primaryValue in CommandData, and comes back from primaryValue in the second
 * constructor. Attach checks the owner's original first and leaves without calling the base attach
 * when the center bumper already has that color. matches writes the color with setCenterBumper and
 * always returns true.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

public class PaintCenterBumperCommand extends PaintWrapper implements ColorCommand {

    /**
     * Replaced by the constructor argument or by primaryValue, so this default is not observed
     * after construction.
     */
    private int color = 0xff;


    public PaintCenterBumperCommand(int color) throws GameException {
        super(PaintCommandType.PAINT_CENTER_BUMPER);
        this.color = color;

        validate();
    }

    @Override
    public PaintProto.Message parseFrom(byte[] buff) throws InvalidProtocolBufferException {
        return PaintProto.Message.parseFrom(buff);
    }

    @Override
    public PaintProto.Message toMessage() {
        PaintProto.Message.Builder b = super.buildProto();
        b.addIntArg(color);
        return b.build();
    }

    @Override
    protected void attachToOwner() throws GameException {


        // For example, when the original center bumper color equals color, the command is dropped
        // here rather than attached.
        if (getOwner().getOriginal().hasCenterBumper(color)) {
            return;
        }

        super.attachToOwner();
    }

    @Override
    public boolean matches(PaintSettings settings) {

        settings.setCenterBumper(color);

        return true;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public CommandData getProtoType() {
        CommandData d = new CommandData();
        d.typeName = getType().name();
        d.primaryValue = color;
        return d;
    }

    /**
     * Reverse of getProtoType; only primaryValue is read.
     */
    public PaintCenterBumperCommand(CommandData pt) throws GameException {
        super(PaintCommandType.PAINT_CENTER_BUMPER);
        color = pt.primaryValue;
        validate();
    }

    private void validate() throws GameException {

    }

    @Override
    public boolean isReserved() {
        return false;
    }
}

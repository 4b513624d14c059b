/*
 * Colors the front disk from one integer and enables it in PaintSettings on every match. There is
 * no attachToOwner override, so the base attach always runs, with no comparison against the
 * owner's original. It is created by PaintDisksCommand during that command's attach, and it
 * round-trips through CommandData.primaryValue.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

public class PaintDiskFrontCommand extends PaintWrapper implements ColorCommand {

    private int color = 0xff;


    /**
     * The boxed Integer is unboxed on assignment, so passing null throws NullPointerException
     * here.
     */
    public PaintDiskFrontCommand(Integer color) throws GameException {
        super(PaintCommandType.PAINT_DISK_FRONT);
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
    public boolean matches(PaintSettings settings) {

        // The enable flag is set along with the color, so a front disk that was off is turned on
        // by this command.
        settings.setDiskFront(color);
        settings.setDiskFrontEnabled(true);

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
     * Rebuilds the command from primaryValue, matching what getProtoType writes.
     */
    public PaintDiskFrontCommand(CommandData pt) throws GameException {
        super(PaintCommandType.PAINT_DISK_FRONT);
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

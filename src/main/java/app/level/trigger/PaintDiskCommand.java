/*
 * Colors the disk from one integer and also switches the disk on in PaintSettings whenever it
 * matches. Unlike the bumper and chassis commands, it does not override attachToOwner, so there is
 * no early return based on the owner's original. The color is stored as primaryValue in
 * CommandData and as the single int message argument.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

public class PaintDiskCommand extends PaintWrapper implements ColorCommand {

    /**
     * Overwritten by either constructor; the CommandData constructor takes primaryValue.
     */
    private int color = 0xff;


    public PaintDiskCommand(int color) throws GameException {
        super(PaintCommandType.PAINT_DISK);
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

        // Both calls are needed: setting the color alone leaves the enabled flag as it was, so for
        // example a disabled disk would stay disabled.
        settings.setDisk(color);
        settings.setDiskEnabled(true);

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
     * Inverse of getProtoType: primaryValue becomes the color.
     */
    public PaintDiskCommand(CommandData pt) throws GameException {
        super(PaintCommandType.PAINT_DISK);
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

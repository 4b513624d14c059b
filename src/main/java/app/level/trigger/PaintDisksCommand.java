/*
 * A trigger for painting both disks with one color. Attaching applies a PaintDiskFrontCommand and
 * then a PaintDiskCommand through the owner's history, and never calls the base attach. matches
 * still sets both colors and both enabled flags, so a direct match gives the same settings as the
 * two children. Unlike its siblings, it has no CommandData constructor.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.error.GameException;
import com.google.protobuf.InvalidProtocolBufferException;

public class PaintDisksCommand extends PaintWrapper implements ColorCommand {

    private int color = 0xff;


    /**
     * Unboxed on assignment; a null argument throws NullPointerException before validate runs.
     */
    public PaintDisksCommand(Integer color) throws GameException {
        super(PaintCommandType.PAINT_DISKS);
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
        // Front is applied before rear; both children attach through the base class with no
        // original check, since neither overrides attachToOwner.
        getOwner().applyCommand(new PaintDiskFrontCommand(color));
        getOwner().applyCommand(new PaintDiskCommand(color));
    }

    @Override
    public boolean matches(PaintSettings settings) {

        // Covers the same four settings that the two child commands write together: both colors
        // and both enabled flags.
        settings.setDisk(color);

        settings.setDiskFront(color);
        settings.setDiskFrontEnabled(true);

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

    private void validate() throws GameException {

    }

    @Override
    public boolean isReserved() {
        return false;
    }
}

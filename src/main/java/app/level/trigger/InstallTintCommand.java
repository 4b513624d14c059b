/*
 * Holds one tint integer and applies it to PaintSettings with setTint, always reporting a match.
 * The tint is serialised as the single int argument of the base-built message and as primaryValue
 * in CommandData, and the CommandData constructor reads it back from there. Attaching is skipped
 * when the owner's original already has this tint. getColor exposes the same value through
 * ColorCommand.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

public class InstallTintCommand extends PaintWrapper implements ColorCommand {

    /**
     * Both constructors overwrite this default before the object is used.
     */
    private int tint = 0xff;


    public InstallTintCommand(int tint) throws GameException {
        super(PaintCommandType.INSTALL_TINT);
        this.tint = tint;

        validate();
    }

    @Override
    public PaintProto.Message parseFrom(byte[] buff) throws InvalidProtocolBufferException {
        return PaintProto.Message.parseFrom(buff);
    }

    @Override
    public PaintProto.Message toMessage() {
        PaintProto.Message.Builder b = super.buildProto();
        b.addIntArg(tint);
        return b.build();
    }

    @Override
    protected void attachToOwner() throws GameException {


        // For example, if the original's tint equals this tint, the method returns before
        // super.attachToOwner, so nothing changes.
        if (getOwner().getOriginal().hasTint(tint)) {
            return;
        }

        super.attachToOwner();
    }

    @Override
    public boolean matches(PaintSettings settings) {

        settings.setTint(tint);

        return true;
    }

    @Override
    public int getColor() {
        return tint;
    }

    @Override
    public CommandData getProtoType() {
        CommandData d = new CommandData();
        d.typeName = getType().name();
        d.primaryValue = tint;
        return d;
    }

    /**
     * Mirrors getProtoType: primaryValue holds the tint.
     */
    public InstallTintCommand(CommandData pt) throws GameException {
        super(PaintCommandType.INSTALL_TINT);
        tint = pt.primaryValue;
        validate();
    }

    private void validate() throws GameException {

    }

    @Override
    public boolean isReserved() {
        return false;
    }
}

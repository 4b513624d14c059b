/*
 * Sets the alpha of one sticker, found by decal id, to the stored tint. On attach it first removes
 * every command in the owner's list that is also a PAINT_DECAL for the same decal id, then defers
 * to the base attach. The id and the tint travel as two int arguments in that order in messages,
 * and as primaryValue and secondaryValue in CommandData. getDecal returns null, so only the id
 * identifies the target.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;
import app.util2.Logger;

import java.util.Iterator;
import java.util.List;

/***
 * Покраска тинта декали; для одной декали остается только одна такая команда
 */

public class PaintDecalCommand extends PaintWrapper implements DecalReference {

    /**
     * Matched against getDecalId of other DecalReference commands during attach and used to look
     * up the sticker in matches.
     */
    private int decalId = 0;
    /**
     * Passed to setAlpha in matches, so despite the name it ends up as the sticker's alpha.
     */
    private int tint = 0xff;


    public PaintDecalCommand(int decalId, int tint) throws GameException {
        super(PaintCommandType.PAINT_DECAL);
        this.decalId = decalId;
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
        b.addIntArg(decalId);
        b.addIntArg(tint);
        return b.build();
    }

    @Override
    public int getDecalId() {
        return decalId;
    }

    @Override
    public Sticker getDecal() {
        return null;
    }

    /***
     * Перед установкой всегда проверять, не было ли такой же команды
     * @throws GameException
     */
    @Override
    protected void attachToOwner() throws GameException {
        List<PaintWrapper> commands = getOwner().getCommands();

        for (Iterator<PaintWrapper> i = commands.iterator(); i.hasNext();) {
            PaintWrapper d = i.next();

            // All three checks are needed. Other DecalReference types, such as UpdateDecalCommand,
            // share decal ids but must stay in the list, so only the same command type with the
            // same id is removed. Removal goes through the iterator to avoid the
            // ConcurrentModificationException that standard java.util list iterators raise on
            // direct removal.
            if (d instanceof DecalReference && DecalReference.class.cast(d).getDecalId() == getDecalId() && d.getType() == getType())
            i.remove();
        }

        // Runs after the purge, so once attached, this command is the only PAINT_DECAL entry for
        // its decal id that the loop leaves.
        super.attachToOwner();
    }

    @Override
    public boolean matches(PaintSettings settings) {

        Sticker c = settings.findSticker(decalId);

        // Applies only when the sticker exists, has a material, and that material is locked.
        if (c != null && c.getMaterial() != null && c.getMaterial().isLocked()) {
            settings.findSticker(decalId).setAlpha(tint);
            return true;
        }

        // Reached for a missing sticker and also for one without a locked material; the error is
        // logged under TAG and no match is reported.
        Logger.error2(TAG, "Decal not found! : " + decalId);

        return false;
    }

    private static final String TAG = "t";

    @Override
    public CommandData getProtoType() {
        CommandData d = new CommandData();
        d.typeName = getType().name();
        d.primaryValue = decalId;
        d.secondaryValue = tint;
        return d;
    }

    public PaintDecalCommand(CommandData pt) throws GameException {
        super(PaintCommandType.PAINT_DECAL);
        // Assignment order does not matter. secondaryValue holds the tint and primaryValue the
        // decal id, mirroring getProtoType.
        tint = pt.secondaryValue;
        decalId = pt.primaryValue;
        validate();
    }


    private void validate() throws GameException {

    }

    @Override
    public boolean isReserved() {
        // Returns true, like the other decal commands UpdateDecalCommand and
        // FlipDecalLayerCommand.
        return true;
    }
}

/*
 * Carries a full placement for one sticker: decal and group ids, a position, two size values,
 * opacity and flags. Attaching removes every earlier UPDATE_DECAL for the same decal id, then
 * defers to the base attach. matches copies the values onto the sticker found by id. The same
 * values are serialised in argument order for messages and in CommandData fields for storage, and
 * read back from those fields by the second constructor.
 */
package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

import java.util.Iterator;
import java.util.List;

public class UpdateDecalCommand extends PaintWrapper implements DecalReference {

    private int decalId = 0;
    private int groupId = 0;
    private float positionX = 0;
    private float positionY = 0;
    private float width = 0;
    private float height = 0;
    private float opacity = 0;
    private int flags = 0;


    /**
     * Built in the main constructor from the decal and group ids and returned by getDecal. The
     * other decal commands return null there instead.
     */
    private Sticker decal;


    public UpdateDecalCommand(int decalId, int groupId, float positionX, float positionY, float width, float height, float opacity, int flags) {
        super(PaintCommandType.UPDATE_DECAL);
        this.decalId = decalId;
        this.groupId = groupId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
        this.opacity = opacity;
        this.flags = flags;

        decal = new Sticker(decalId, groupId);
    }

    @Override
    public PaintProto.Message parseFrom(byte[] buff) throws InvalidProtocolBufferException {
        return PaintProto.Message.parseFrom(buff);
    }

    @Override
    public PaintProto.Message toMessage() {
        // Ints and floats go to separate repeated fields. The ints are decalId, groupId and flags;
        // the floats are positionX, positionY, width, height and opacity, in that order, so a
        // reader must use the same order.
        PaintProto.Message.Builder b = super.buildProto();
        b.addIntArg(decalId);
        b.addIntArg(groupId);
        b.addFloatArg(positionX);
        b.addFloatArg(positionY);
        b.addFloatArg(width);
        b.addFloatArg(height);
        b.addFloatArg(opacity);
        b.addIntArg(flags);
        return b.build();
    }

    @Override
    public int getDecalId() {
        return decalId;
    }

    @Override
    public Sticker getDecal() {

        return decal;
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

            // Only same-type entries with the same decal id are removed. PaintDecalCommand entries
            // for this decal share the id but stay, and removal through the iterator avoids
            // ConcurrentModificationException.
            if (d instanceof DecalReference && DecalReference.class.cast(d).getDecalId() == getDecalId() && d.getType() == getType())
                i.remove();
        }

        super.attachToOwner();
    }

    @Override
    public boolean matches(PaintSettings settings) {

        Sticker d = settings.findSticker(decalId);

        if (d != null) {

            // Values are applied under different setter names: width and height go to setScaleX
            // and setScaleY, opacity to setRotation, and flags to setAlpha.
            d.setX(positionX);
            d.setY(positionY);
            d.setScaleX(width);
            d.setScaleY(height);
            d.setRotation(opacity);
            d.setAlpha(flags);

            return true;
        } else {
            // With no sticker for decalId, settings stay untouched and no match is reported.
            return false;
        }
    }

    @Override
    public CommandData getProtoType() {

        CommandData d = new CommandData();
        d.typeName = getType().name();
        d.primaryValue = decalId;
        // The fields are mapped by position rather than by name: width is stored in rotation,
        // height in scaleX, opacity in scaleY, and flags in secondaryValue.
        d.x = positionX;
        d.y = positionY;
        d.rotation = width;
        d.scaleX = height;
        d.scaleY = opacity;
        d.secondaryValue = flags;
        return d;
    }

    @Override
    public boolean isReserved() {
        return true;
    }

    /**
     * Reverses the getProtoType mapping field by field, so position, sizes, opacity and flags
     * survive a round trip. groupId keeps 0 and decal stays null, so getDecal returns null for
     * commands built this way.
     */
    public UpdateDecalCommand(CommandData d) {
        super(PaintCommandType.UPDATE_DECAL);

        this.decalId = d.primaryValue;

        this.positionX = d.x;
        this.positionY = d.y;
        this.width = d.rotation;
        this.height = d.scaleX;
        this.opacity = d.scaleY;
        this.flags = d.secondaryValue;
    }
}

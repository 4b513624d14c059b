package app.level.trigger;

import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import com.google.protobuf.InvalidProtocolBufferException;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the flipped state of one decal. Only the last such command per decal id stays in the
 * history.
 */
public class FlipDecalLayerCommand extends PaintWrapper implements DecalReference {

    private int decalId = -1;
    private boolean flipped = false;

    public FlipDecalLayerCommand(int decalId, boolean flipped) throws GameException  {
        super(PaintCommandType.FLIP_DECAL_LAYER);
        this.decalId = decalId;
        this.flipped = flipped;
    }

    @Override
    public PaintProto.Message parseFrom(byte[] buff) throws InvalidProtocolBufferException {
        return PaintProto.Message.parseFrom(buff);
    }


    /***
     * Поиск дублей декалей в командах.
     * Возвращает все найденные, кроме последнего, или null, если найден только один
     */
    protected List<PaintWrapper> collectStaleDecals(List<PaintWrapper> commands) {

        // Every FLIP_DECAL_LAYER entry is cast to this class, so that type must belong only to
        // FlipDecalLayerCommand. The last match in list order is kept. For example, matches at positions
        // 2, 5 and 9 return those at 2 and 5.
        List<PaintWrapper> results = new ArrayList<>();

        for (int  i = 0; i < commands.size(); i++) {

            PaintWrapper w = commands.get(i);

            if (w.getType() == getType()) {

                FlipDecalLayerCommand l = (FlipDecalLayerCommand) w;

                if (l.decalId == decalId) {

                    results.add(l);
                }

            }

        }


        if (results.size() == 1) {
            return null;
        }

        results.remove(results.size() - 1);

        return results;
    }

    @Override
    public PaintProto.Message toMessage() {
        PaintProto.Message.Builder b = super.buildProto();
        b.addIntArg(decalId);
        // Flipped is encoded as 1 or 0, the same as secondaryValue in getProtoType.
        b.addIntArg(flipped ? 1 : 0);
        return b.build();
    }

    @Override
    public int getDecalId() {
        return decalId;
    }


    /***
     * Перед установкой всегда проверять, не было ли такой же команды
     * при обнаружении одинаковых команд удаляем все старые
     * @throws GameException
     */
    @Override
    protected void attachToOwner() throws GameException {
        super.attachToOwner();

        // The scan runs after attaching, so a command placed at the end of the list is the one
        // that survives.
        List<PaintWrapper> commands = getOwner().getCommands();

        List<PaintWrapper> collected = collectStaleDecals(commands);

        if (collected != null) {
            commands.removeAll(collected);
        }

    }

    @Override
    protected boolean matches(PaintSettings settings) {

        Sticker c = settings.findSticker(decalId);

        // True is returned even when the decal is missing or has no material. In that case the
        // flip is skipped.
        if (c != null) {

            if (c.getMaterial() != null) {
                c.setFlipped(flipped);
            }

        }

        return true;
    }

    @Override
    public CommandData getProtoType() {
        CommandData d = new CommandData();
        d.typeName = getType().name();
        d.primaryValue = decalId;
        d.secondaryValue = flipped ? 1 : 0;
        return d;
    }

    @Override
    protected boolean isReserved() {
        return true;
    }

    @Override
    public Sticker getDecal() {
        return null;
    }
}

package user.paint;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.messages.CarEvents.ContainerProto;
import app.messages.CarEvents.PaintEventKind;
import app.messages.PaintProto.PaintItemProto;
import app.paint.scene.PaintItem;

import java.util.List;

/**
 * Keeps two parallel lists. hasPaint answers from the id list and findPaint from the item list.
 * After readFrom the two lists come from separate message fields, so their contents can differ.
 */
public class PaintContainer implements MessageCodec<ContainerProto> {


    private Array<Long> paintIds = new Array<>();
    private Array<PaintItem> paints = new Array<>();

    private PaintEventKind type;


    public PaintContainer() {
    }

    public void addPaint(PaintItem paint) {
        // The duplicate check compares items with equals(), not by id. An equal item is added to
        // neither list.
        if (this.paints.contains(paint, false)) {
            return;
        }
        long id = paint.getId();
        this.paintIds.add(id);
        this.paints.add(paint);
    }

    @Override
    public void readFrom(ContainerProto proto) {
        // Both lists are emptied first so that repeated reads do not accumulate.
        clearPaints();
        this.type = proto.getType();
        List<Long> ids = proto.getPaintIdsList();
        List<PaintItemProto> items = proto.getPaintsList();
        // Ids and items are filled independently, and their counts need not match.
        for (long id : ids)
            this.paintIds.add(id);
        for (PaintItemProto it : items)
            this.paints.add(PaintItem.fromProto(it));
    }

    public Array<PaintItem> getPaints() {
        return paints;
    }

    public PaintEventKind getType() {
        return type;
    }

    public PaintItem findPaint(long paintId) {
        for (PaintItem paint : paints) {
            if (paint.getId() == paintId) {
                return paint;
            }
        }
        return null;
    }

    public boolean hasPaint(long id) {
        for (long paintId : paintIds)
            if (paintId == id) return true;
        return false;
    }

    @Override
    public ContainerProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ContainerProto.parseFrom(bytes);
    }

    public boolean removePaint(long id) {
        // The first equal id leaves the id list when the item below is taken out or is never found,
        // but not when the item stays.
        // Walks from the end and acts only on the last item with this id.
        for (int i = paints.size - 1; i >= 0; i--) {
            PaintItem paint = paints.get(i);
            if (paint.getId() == id) {
                if (type == PaintEventKind.PAINT_BOUGHT) {
                    // bought paints are only taken out of the list when removable
                    if (!paint.getDetails().isRemovable()) {
                        return false;
                    }
                }
                paintIds.removeValue(id, false);
                return paints.removeValue(paint, false);
            }
        }
        paintIds.removeValue(id, false);
        return false;
    }

    public void clearPaints() {
        paintIds.clear();
        paints.clear();
    }


    @Override
    public String toString() {
        String s = "\tPaintContainer{type=" + type;
        for (int i = 0; i < paintIds.size; i++) {
            long id = paintIds.get(i);
            s += "\n\t\tpaint = " + id;
        }
        s += "}";
        return s;
    }

    /**
     * The type comes from the message, not from a constructor argument.
     */
    public PaintContainer(ContainerProto proto) {
        this();
        readFrom(proto);
    }

    public PaintContainer(PaintEventKind type) {
        this();
        this.type = type;
    }
}

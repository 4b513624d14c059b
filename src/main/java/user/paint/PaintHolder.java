/*
 * Pairs a slot id with a container of paints that starts with the PAINT_ARCHIVE kind. readFrom
 * takes both from a Source message, and the container's own readFrom replaces its kind and lists.
 * findPaint searches the container's items, while hasPaint checks its id list.
 */
package user.paint;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CarEvents.PaintEventKind;
import app.messages.CarEvents.Source;
import app.paint.scene.PaintItem;

public class PaintHolder implements MessageCodec<Source> {

    private long slotId;
    private boolean changed = false;
    private PaintContainer paints = new PaintContainer(PaintEventKind.PAINT_ARCHIVE);

    public PaintHolder(long slotId) {
        this.slotId = slotId;
    }

    public PaintItem findPaint(long paintId) {
        for (PaintItem paint : paints.getPaints()) {
            if (paint.getId() == paintId) {
                return paint;
            }
        }
        return null;
    }

    public boolean hasPaint(long id) {
        return paints.hasPaint(id);
    }

    @Override
    public void readFrom(Source proto) {
        reset();
        slotId = proto.getSlotId();
        paints.readFrom(proto.getContainer());
    }


    @Override
    public Source parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Source.parseFrom(bytes);
    }


    /**
     * Has no body, so readFrom clears nothing itself.
     */
    public void reset() {
    }
}

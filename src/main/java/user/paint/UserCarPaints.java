/*
 * Keeps one PaintContainer per PaintEventKind and answers lookups across them by id, by kind or by
 * car group. Paints enter one at a time through recordPaint, which needs a container of that kind
 * to exist. They can also arrive in bulk through readFrom, which replaces every container with
 * those in the message. discardPaint removes a paint from the first container of a known kind that
 * accepts the removal, and the flag field is only stored and returned.
 */
package user.paint;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.messages.CarEvents.ContainerProto;
import app.messages.CarEvents.PaintEventKind;
import app.messages.CarEvents.PaintsProto;
import app.paint.scene.PaintItem;

import java.util.HashMap;
import java.util.Map;

public class UserCarPaints implements MessageCodec<PaintsProto> {

    private boolean flag = false;
    private Map<PaintEventKind, PaintContainer> containers = new HashMap<>();


    /**
     * Starts with three empty containers. readProto and clearAll replace this set, so getPaintsOfKind
     * can later return null for any kind.
     */
    public UserCarPaints() {
        containers.put(PaintEventKind.PAINT_CREATED, new PaintContainer(PaintEventKind.PAINT_CREATED));
        containers.put(PaintEventKind.PAINT_LOADED, new PaintContainer(PaintEventKind.PAINT_LOADED));
        containers.put(PaintEventKind.PAINT_BOUGHT, new PaintContainer(PaintEventKind.PAINT_BOUGHT));
    }

    /**
     * Only these three kinds take part in discardPaint. A container read from a message may carry
     * another kind.
     */
    private boolean isKnownType(PaintContainer container) {
        switch (container.getType()) {
            case PAINT_CREATED:
            case PAINT_LOADED:
            case PAINT_BOUGHT:
                return true;
            default:
                return false;
        }
    }

    @Override
    public PaintsProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PaintsProto.parseFrom(bytes);
    }

    public boolean discardPaint(long id) {
        // HashMap order decides which container is tried first; a false result, such as a bought
        // paint that is not removable, moves on to the next container.
        for (PaintContainer container : containers.values()) {
            if (isKnownType(container)) {
                if (container.removePaint(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearAll() {
        // After this, recordPaint silently does nothing and the lookups by kind return null until the
        // next readProto.
        containers.clear();
    }

    public UserCarPaints setFlag(boolean value) {
        flag = value;
        return this;
    }

    public void recordPaint(PaintEventKind kind, PaintItem paint) {
        PaintContainer container = getPaintsOfKind(kind);
        if (container == null) {
            return;
        }
        // addPaint skips a paint already in the list by equals, so recording the same paint twice
        // stores it once.
        container.addPaint(paint);
    }

    @Override
    public void readFrom(PaintsProto proto) {
        clearAll();
        // Containers are keyed by the kind each message carries, so two with the same kind leave
        // only the later one.
        for (ContainerProto containerProto : proto.getContainersList()) {
            PaintContainer container = new PaintContainer(containerProto);
            this.containers.put(container.getType(), container);
        }
    }


    public Array<PaintItem> findPaintsByGroup(int group) {
        Array<PaintItem> result = new Array<>();
        for (PaintContainer container : containers.values()) {
            for (PaintItem paint : container.getPaints()) {
                // Matches on the paint's car id; a paint held in two containers is added twice.
                if (paint.getCarId() == group) {
                    result.add(paint);
                }
            }
        }
        return result;
    }

    public PaintContainer getPaintsOfKind(PaintEventKind kind) {
        return containers.get(kind);
    }

    public PaintItem findPaint(long paintId) {
        PaintItem result = null;
        for (PaintContainer container : containers.values()) {
            // The loop does not stop at a hit: each container whose id list holds the id
            // overwrites result, so the last such container in map order decides, even when its
            // item lookup returns null.
            if (!container.hasPaint(paintId)) continue;
            result = container.findPaint(paintId);
        }
        return result;
    }

    public Array<PaintItem> getPaints(PaintEventKind kind) {
        PaintContainer container = getPaintsOfKind(kind);
        if (container == null) return null;
        // A new array is built, so callers can change it without touching the container, while the
        // items themselves are shared.
        Array<PaintItem> result = new Array<>();
        for (PaintItem paint : container.getPaints()) {
            result.add(paint);
        }
        return result;
    }

    public boolean hasPaint(long id) {
        for (PaintContainer container : containers.values()) {
            // Only each container's id list is checked, not the item list that findPaint uses.
            if (container.hasPaint(id)) return true;
        }
        return false;
    }


    public PaintItem findPaintIn(long paintId, PaintEventKind kind) {
        PaintContainer container = getPaintsOfKind(kind);
        if (container == null) {
            return null;
        }
        return container.findPaint(paintId);
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        String s = "UserCarPaints{\n";
        for (PaintContainer container : containers.values()) {
            s += container.toString() + "\n";
        }
        s += "}";
        return s;
    }
}

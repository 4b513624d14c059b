/*
 * Keeps thirty integer slots, each -1 until set, which are filled from an Address message or by
 * index. Two separate flags are tracked: changed is set by markDirty and ready by setDirty.
 */
package user.paint;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.core.dirty.Dirtyable;
import app.messages.Meta.Address;

import java.util.Arrays;
import java.util.List;

public class TuningSlots implements MessageCodec<Address>, Dirtyable {

    private boolean changed = false;
    private boolean ready = false;
    private int[] slots = new int[30];

    public TuningSlots() {
        Arrays.fill(slots, -1);
    }

    @Override
    public void markDirty() {
        this.changed = true;
    }

    @Override
    public void readFrom(Address proto) {
        reset();
        List<Integer> list = proto.getSlotsList();
        for (int i = 0; i < list.size(); i++) {
            // Message entries past the thirtieth are ignored, and with fewer entries the remaining
            // slots stay -1 from reset.
            if (i >= slots.length) break;
            this.slots[i] = list.get(i);
        }
    }

    public int[] getColorIds() {
        // The live array is returned, so writes through it skip markDirty.
        return slots;
    }

    @Override
    public Address parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Address.parseFrom(bytes);
    }

    @Override
    public void setDirty() {
        this.ready = true;
    }

    public void reset() {
        Arrays.fill(slots, -1);
    }

    public void setSlot(int i, int paintId) {
        // Out-of-range indices are clamped, not rejected: -3 writes slot 0 and 45 writes slot 29.
        int idx = Math.max(0, Math.min(i, slots.length - 1));
        this.slots[idx] = paintId;
        markDirty();
    }

    @Override
    public String toString() {
        String string = "[";
        for (int i = 0; i < slots.length; i++) {
            string += slots[i];
            if (i < slots.length - 1) {
                string += ", ";
            }
        }
        string += "]";
        return string;
    }
}

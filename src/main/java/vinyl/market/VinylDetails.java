/*
 * Loads one vinyl's detail message into public fields that callers read directly. A timestamp of
 * -1 marks a cleared or never-loaded object. After readFrom, block and item are null when the
 * message lacks them, while paint is always a wallet, zero when the message has none. Unlike the
 * sibling classes' parse methods, parse here lets InvalidProtocolBufferException propagate rather
 * than returning null.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.messages.VinylProtos;
import app.paint.scene.PaintItem;

/**
 * Represents details about a specific vinyl design, including its components and paint.
 * Contains information about the design block, item, and paint details.
 */
public class VinylDetails implements MessageCodec<VinylProtos.VinylDetailsProto> {
    public boolean ready;
    public PaintItem block;
    public VinylItem item;
    public Wallet paint;
    public long timestamp = -1;

    public static VinylDetails parse(byte[] data) throws InvalidProtocolBufferException {
        VinylProtos.VinylDetailsProto entry = VinylProtos.VinylDetailsProto.parseFrom(data);
        VinylDetails details = new VinylDetails();
        details.readFrom(entry);
        return details;
    }

    @Override
    public void readFrom(VinylProtos.VinylDetailsProto entry) {
        clear();
        this.ready = entry.getReady();
        this.timestamp = entry.getTimestamp();
        this.block = entry.hasBlock() ? PaintItem.fromProto(entry.getBlock()) : null;
        this.item = entry.hasItem() ? new VinylItem(entry.getItem()) : null;
        // The zero wallet is created before the presence check, so paint is never null after a
        // load, even though clear has just set it to null.
        this.paint = Wallet.of(0, 0);
        if (entry.hasPaint()) {
            this.paint.readFrom(entry.getPaint());
        }
    }

    @Override
    public VinylProtos.VinylDetailsProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylProtos.VinylDetailsProto.parseFrom(data);
    }

    public void clear() {
        this.ready = false;
        this.block = null;
        this.item = null;
        this.paint = null;
        this.timestamp = -1;
    }
}

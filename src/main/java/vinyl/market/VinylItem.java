/*
 * Holds one vinyl listing decoded from a BodyDefinition: author, paint id, download and rating
 * figures, last change time, block id, car class, car id, tags and a flag. The no-argument
 * constructor is private, so instances come only from the message constructor or the static parse,
 * and every instance has been loaded once. A few setters update counts, rating and the flag in
 * place, and getPrice resolves a price through SlotCache by block id.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.messages.VinylProtos;
import app.player.UserInfo;
import app.registry.SlotCache;

import java.util.concurrent.locks.ReentrantLock;

public class VinylItem implements MessageCodec<VinylProtos.BodyDefinition> {
    private UserInfo author;
    private long paintId;
    private int downloadCount;
    private double rating;
    private int rateCount;
    private long lastChange;
    private int blockId;
    private String carClass;
    private long cacheTime = -1;
    private VinylTags tags = new VinylTags();
    private boolean flagged = false;
    private int carId = -1;
    private ReentrantLock lock = new ReentrantLock();

    private VinylItem() {
    }

    /**
     * Returns null when the bytes are not a valid BodyDefinition; the half-built object is
     * dropped.
     */
    public static VinylItem parse(byte[] data) {
        VinylItem vinyl = new VinylItem();
        try {
            vinyl.readFrom(vinyl.parseFrom(data));
            return vinyl;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public long getPaintId() {
        return this.paintId;
    }

    public VinylTags getTags() {
        return this.tags;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public VinylProtos.BodyDefinition parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylProtos.BodyDefinition.parseFrom(data);
    }

    public void clearTags() {
        this.tags.clear();
    }

    /**
     * The setters change only this object and return it, so calls can be chained, for example
     * setRating(4.5).setRateCount(10).
     */
    public VinylItem setDownloadCount(int count) {
        this.downloadCount = count;
        return this;
    }

    public VinylItem setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    public VinylItem setRateCount(int rate) {
        this.rateCount = rate;
        return this;
    }

    public VinylItem setRating(double rating) {
        this.rating = rating;
        return this;
    }

    @Override
    public void readFrom(VinylProtos.BodyDefinition entry) {
        // Empties the tag list first; tags.readFrom below resets it again, then refills it and
        // takes the capacity from the message.
        clearTags();
        this.author = UserInfo.fromProto(entry.getAuthor());
        this.paintId = entry.getPaintId();
        this.downloadCount = entry.getDownloadCount();
        this.rating = entry.getRating();
        this.rateCount = entry.getRateCount();
        this.lastChange = entry.getLastChange();
        this.blockId = entry.getBlockId();
        this.tags.readFrom(entry.getTags());
        this.flagged = entry.getFlagged();
        this.carClass = entry.getCarClass();
        this.carId = entry.getCarId();
    }

    public long getAuthorId() {
        return this.author.getId();
    }

    public int getCarId() {
        return this.carId;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public long getLastChange() {
        return this.lastChange;
    }

    public Wallet getPrice() {
        // The cached CarSnapshot's front tire wallet serves as the price; if no slot is cached for
        // blockId, a zero wallet is returned instead of null.
        CarSnapshot slot = SlotCache.getSlot(this.blockId);
        return slot == null ? Wallet.of(0, 0) : slot.getFrontTire();
    }

    public int getRateCount() {
        return this.rateCount;
    }

    public double getRating() {
        return this.rating;
    }

    public UserInfo getAuthor() {
        return this.author;
    }

    public int getBlockId() {
        return this.blockId;
    }

    @Override
    public String toString() {
        // Uses getAuthorId, so only the author's id appears rather than the whole UserInfo.
        return "VinylItem{authorId=" + getAuthorId() + ", userCarPaintId=" + this.paintId + ", downloadCount=" + this.downloadCount + ", rating=" + this.rating + ", rateCount=" + this.rateCount + ", lastChange=" + this.lastChange + ", vinylTags=" + this.tags + ", vinylBlockId=" + this.blockId + ", carClass=" + this.carClass + ", carId=" + this.carId + '}';
    }

    public VinylItem(VinylProtos.BodyDefinition entry) {
        this();
        readFrom(entry);
    }
}

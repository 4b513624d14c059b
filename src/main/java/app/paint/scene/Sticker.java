/*
 * Holds one decal on the paint and converts it to and from StickerProto. Its state is an id, a
 * group id, alpha, scale, position and rotation, flags and an optional image name. The decal's
 * material is fetched lazily from DecalCache by id and then cached; it takes no part in the proto
 * form, equals or hashCode. getVisibleAlpha and StickerList.writeTo depend on that lookup, and
 * StickerList keys stickers by their group id.
 */
package app.paint.scene;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.PaintProto;
import app.registry.DecalCache;
import car.ItemStateData;
import app.codec.MessageCodec;

import java.util.Objects;

public class Sticker implements MessageCodec<PaintProto.StickerProto> {
    private FlipMode flipMode = FlipMode.XY;
    private int groupId = 0;
    /**
     * -1 marks no id; fromProto and reset use it.
     */
    private int id = -1;
    private int alpha = 255;
    /**
     * -1 means no fixed scale; readFrom moves a positive value into scaleX and scaleY.
     */
    private float fixedScale = -1f;
    private float scaleX = 1;
    private float scaleY = 1;
    private float x = 0;
    private float y = 0;
    private float rotation = 0;
    private boolean ready = false;
    private String imageName = null;
    private boolean flipped = false;
    private boolean locked = false;
    /**
     * Cached DecalCache result; stays null until a lookup succeeds.
     */
    private ItemStateData material = null;

    public Sticker(int groupId, int id) {
        this.groupId = groupId;
        this.id = id;
    }

    public static Sticker fromProto(PaintProto.StickerProto proto) {
        // Both ids start at -1 and are overwritten by readFrom.
        Sticker sticker = new Sticker(-1, -1);
        sticker.readFrom(proto);
        return sticker;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public PaintProto.StickerProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PaintProto.StickerProto.parseFrom(bytes);
    }

    public void reset() {
        // Only ready, imageName and id are cleared; readFrom relies on this so that absent ready
        // and imageName fields load as false and null.
        this.ready = false;
        this.imageName = null;
        this.id = -1;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public enum FlipMode {
        XY, X, Y
    }

    public Sticker setFlipped(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    public Sticker setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Sticker setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public Sticker setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public Sticker setFlipMode(FlipMode flipMode) {
        this.flipMode = flipMode;
        return this;
    }

    public PaintProto.StickerProto toProto() {
        // flipMode and material are not written; imageName is set only when present, since
        // protobuf builders reject null strings.
        PaintProto.StickerProto.Builder builder = PaintProto.StickerProto.newBuilder();
        builder.setGroupId(groupId);
        builder.setId(id);
        builder.setAlpha(alpha);
        builder.setFixedScale(fixedScale);
        builder.setScaleX(scaleX);
        builder.setScaleY(scaleY);
        builder.setX(x);
        builder.setY(y);
        builder.setRotation(rotation);
        builder.setReady(ready);
        builder.setFlipped(flipped);
        builder.setLocked(locked);
        if (imageName != null) {
            builder.setImageName(imageName);
        }
        return builder.build();
    }

    public void setX(float x) {
        this.x = x;
    }

    public void copyFrom(Sticker in) {
        // Copies every field, sharing the imageName and material references with the source.
        flipMode = in.flipMode;
        groupId = in.groupId;
        id = in.id;
        alpha = in.alpha;
        fixedScale = in.fixedScale;
        scaleX = in.scaleX;
        scaleY = in.scaleY;
        x = in.x;
        y = in.y;
        rotation = in.rotation;
        ready = in.ready;
        imageName = in.imageName;
        flipped = in.flipped;
        locked = in.locked;
        material = in.material;
    }

    public ItemStateData getMaterial() {
        if (this.material == null) {
            // A null result is not cached, so each call repeats the lookup until the cache returns
            // a decal.
            this.material = DecalCache.getDecal(getId());
        }
        return material;
    }

    public int getId() {
        return id;
    }

    @Override
    public void readFrom(PaintProto.StickerProto proto) {
        reset();
        groupId = proto.getGroupId();
        this.id = proto.getId();
        alpha = proto.getAlpha();
        fixedScale = proto.getFixedScale();
        // A positive fixed scale applies to both axes and is then cleared
        if (fixedScale > 0) {
            // A fixed scale of 2.0 gives scaleX = scaleY = 2.0 and fixedScale -1, so toProto later
            // writes -1; zero or a negative value keeps the message's own scales.
            scaleX = scaleY = fixedScale;
            fixedScale = -1;
        } else {
            scaleX = proto.getScaleX();
            scaleY = proto.getScaleY();
        }
        x = proto.getX();
        y = proto.getY();
        rotation = proto.getRotation();
        flipped = proto.getFlipped();
        locked = proto.getLocked();
        // Without these fields the values left by reset remain: ready false and imageName null.
        if (proto.hasReady()) {
            ready = proto.getReady();
        }
        if (proto.hasImageName()) {
            imageName = proto.getImageName();
        }
    }

    /**
     * Gives -1 instead of the stored alpha whenever the material is disabled or not found; calling
     * it triggers the material lookup.
     */
    public int getVisibleAlpha() {
        if (getMaterial() != null && getMaterial().isEnabled()) {
            return alpha;
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sticker sticker = (Sticker) o;
        // material is not compared, and floats go through Float.compare, so NaN equals NaN and 0.0
        // differs from -0.0.
        return groupId == sticker.groupId &&
                id == sticker.id &&
                alpha == sticker.alpha &&
                Float.compare(sticker.fixedScale, fixedScale) == 0 &&
                Float.compare(sticker.scaleX, scaleX) == 0 &&
                Float.compare(sticker.scaleY, scaleY) == 0 &&
                Float.compare(sticker.x, x) == 0 &&
                Float.compare(sticker.y, y) == 0 &&
                Float.compare(sticker.rotation, rotation) == 0 &&
                ready == sticker.ready &&
                flipped == sticker.flipped &&
                locked == sticker.locked &&
                flipMode == sticker.flipMode &&
                Objects.equals(imageName, sticker.imageName);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares.
        return Objects.hash(flipMode, groupId, id, alpha, fixedScale, scaleX, scaleY, x, y, rotation, ready, imageName, flipped, locked);
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean isLocked() {
        return locked;
    }
}

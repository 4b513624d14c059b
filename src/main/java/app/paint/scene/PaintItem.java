/*
 * Represents one stored car paint: a paint id, the car value it belongs to, a PaintSettings
 * payload, a set of integer attributes, and name, selected and locked state. It converts from
 * PaintItemProto messages through the MessageCodec interface. Items come either from the public
 * constructor or from fromProto and fromBytes, which fill the fields via readFrom. Equality
 * compares the paint id alone.
 */
package app.paint.scene;

import app.codec.MessageCodec;
import app.error.GameException;
import app.messages.PaintProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class PaintItem  implements MessageCodec<PaintProto.PaintItemProto> {
    private long paintId=0;
    private String name=null;
    private int carId=0;
    private int mode=0;
    private int layer=0;
    private int fullType=0;
    private int decalLayer=0;
    private int colorIndex=0;
    private int glossiness=0;
    private int metallic=0;
    private int tint=0;
    private boolean selected=false;
    private boolean locked=false;
    private PaintSettings details;
    /**
     * Only the id, car value and settings are set here. The name stays null, the integer
     * attributes stay 0 and both flags stay false.
     */
    public PaintItem(long paintId,
                     int carId, PaintSettings paintInfo) {
        this.paintId = paintId;
        this.carId = carId;
        this.details = paintInfo;
    }

    public int getMetallic() {
        return this.metallic;
    }

    public int getGlossiness() {
        return this.glossiness;
    }

    /**
     * Used only by fromProto, which fills every field through readFrom straight after
     * construction.
     */
    private PaintItem() {
    }

    public static PaintItem fromProto(PaintProto.PaintItemProto proto) {
        PaintItem paintItem = new PaintItem();
        paintItem.readFrom(proto);
        return paintItem;
    }

    @Override
    public PaintProto.PaintItemProto parseFrom(byte[] in) throws InvalidProtocolBufferException {
        return PaintProto.PaintItemProto.parseFrom(in);
    }

    /**
     * Returns null both for null input and for bytes that fail to parse; the parse exception is
     * only printed. Callers must check for null.
     */
    public static PaintItem fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        PaintItem result=null;
        try {
            result = fromProto(PaintProto.PaintItemProto.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Delegates to equals on whichever argument is non-null. Two nulls give false, unlike
     * Objects.equals. Since equals(null) is false, the result is true only when both items exist
     * and share a paint id.
     */
    public static boolean safeEquals(PaintItem item1,PaintItem item2) {
        if (item1 != null) {
            return item1.equals(item2);
        }
        if (item2 != null) {
            return item2.equals(item1);
        }
        return false;
    }



    public boolean isLocked() {
        return this.locked;
    }
    public boolean isSelected() {
        return this.selected;
    }

    public void clearSelected() {
        this.selected = false;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns this so calls can be chained. The body itself never throws the declared
     * GameException.
     */
    public PaintItem setLocked(boolean val) throws GameException {
        this.locked = val;
        return this;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    @Override
    public void readFrom(PaintProto.PaintItemProto proto) {
        // selected is cleared first but then overwritten from the message a few lines below.
        clearSelected();
        this.paintId = proto.getPaintId();
        // The name is replaced only when the message carries one, so reading into an existing item
        // keeps its old name when the field is absent. A missing locked field reads as false.
        if (proto.hasName()) {
            this.name = proto.getName();
        }
        this.carId = proto.getCarId();
        this.details = PaintSettings.fromProto(proto.getDetails());
        this.selected = proto.getSelected();
        this.locked = proto.hasLocked() ? proto.getLocked() : false;
        this.mode = proto.getMode();
        this.layer = proto.getLayer();
        this.fullType = proto.getFullType();
        this.decalLayer = proto.getDecalLayer();
        this.colorIndex = proto.getColorIndex();
        this.glossiness = proto.getGlossiness();
        this.metallic = proto.getMetallic();
        this.tint = proto.getTint();
    }



    public int getCarId() {
        return this.carId;
    }

    public int getFullType() {
        return this.fullType;
    }

    /**
     * Only paintId is compared. For example, an item built with id 5 and one parsed from a message
     * with id 5 are equal even if their settings differ.
     */
    @Override
    public boolean equals( Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaintItem)) {
            return false;
        }
        PaintItem paint = (PaintItem) o;
        return this.paintId == paint.paintId;
    }

    public int getMode() {
        return this.mode;
    }

    public long getId() {
        return this.paintId;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }



    public int getTint() {
        return this.tint;
    }

    public PaintSettings getDetails() {
        return this.details;
    }

    public int getLayer() {
        return this.layer;
    }

    public int getDecalLayer() {
        return this.decalLayer;
    }
}

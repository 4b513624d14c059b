/*
 * Car paint with an id, a color Wallet, a color index, a mode and a tint level, round-tripped
 * through PaintProto; the mode crosses between PaintMode and the message enum by constant name, so
 * the two must keep matching names.
 */
package car;

import app.chat.counter.Wallet;
import app.messages.CatalogTables.PaintProto;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;

public class Paint implements MessageCodec<PaintProto> {

    private int paintId = 0;
    private Wallet paintColor = null;
    private PaintMode mode = PaintMode.COLOR;
    private int tintLevel = 0;
    private int colorIndex;

    public Paint(int paintId) {
        this.paintId = paintId;
        paintColor = Wallet.empty();
    }

    @Override
    public void readFrom(PaintProto proto) {
        clear();
        paintId = proto.getPaintId();
        // Fills the Wallet created in the constructor in place instead of replacing it, so any
        // reference to it obtained earlier sees the new color.
        paintColor.readFrom(proto.getPaintColor());
        colorIndex = proto.getColorIndex();
        mode = PaintMode.valueOf(proto.getMode().toString());
        tintLevel = proto.getTintLevel();
    }

    public int getPaintId() {
        return paintId;
    }

    public int getColorIndex() { return colorIndex; }

    public int getTintLevel() {
        return tintLevel;
    }

    public PaintMode getMode() { return mode; }

    /**
     * Any tint level above zero counts as tinted; zero or below does not.
     */
    public boolean isTinted() {
        return getTintLevel() > 0;
    }

    @Override
    public PaintProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return PaintProto.parseFrom(buffer);
    }

    public void clear() {

    }

    public PaintProto toProto() {
        PaintProto.Builder proto = PaintProto.newBuilder();
        proto.setPaintId(paintId);
        proto.setPaintColor(paintColor.toProto());
        proto.setMode(PaintProto.Mode.valueOf(mode.toString()));
        proto.setTintLevel(tintLevel);
        proto.setColorIndex(colorIndex);
        return proto.build();
    }

    public static enum PaintMode {
        COLOR,
        TINT
    }
}

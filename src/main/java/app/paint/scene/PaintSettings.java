/*
 * Holds a car paint configuration and converts it to and from PaintSettingsProto. The
 * configuration is colors A–G as ints, six finish types, six roughness values, several flags, an
 * id counter and a StickerList. An optional PaintHistory wrapper can be created over it; while one
 * exists, the resolve methods, getStickers, getIdCounter and nextId read from the wrapper instead
 * of the local fields, and applyCommand forwards commands to it. applyWrapper copies the wrapper's
 * working settings back by round-tripping them through toProto and readFrom. copyOf gives an
 * independent copy that copies each sticker into a new Sticker but never carries the wrapper.
 */
package app.paint.scene;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.codec.MessageCodec;
import app.messages.PaintProto;

import java.util.Objects;

public class PaintSettings implements MessageCodec<PaintProto.PaintSettingsProto> {
    /**
     * Color defaults; every color setter except setTint forces the low byte to 0xff, so colorG's
     * default 0xffffff00 is the only default with a zero low byte.
     */
    private int colorA = 0xff;
    private int colorB = 0xff;
    private int colorC = 0xff;
    private int colorD = 0xff;
    private int colorE = 0xe0e0e0ff;
    private int colorF = 0xe0e0e0ff;
    private int colorG = 0xffffff00;
    /**
     * Each finish defaults to GLOSS and each roughness to 0.75; readFrom falls back to the same
     * values when the message lacks a field, and reset restores them.
     */
    private PaintProto.ColorProto typeA = PaintProto.ColorProto.GLOSS;
    private PaintProto.ColorProto typeB = PaintProto.ColorProto.GLOSS;
    private PaintProto.ColorProto typeC = PaintProto.ColorProto.GLOSS;
    private PaintProto.ColorProto typeD = PaintProto.ColorProto.GLOSS;
    private PaintProto.ColorProto typeE = PaintProto.ColorProto.GLOSS;
    private PaintProto.ColorProto typeF = PaintProto.ColorProto.GLOSS;
    private float roughnessA = 0.75f;
    private float roughnessB = 0.75f;
    private float roughnessC = 0.75f;
    private float roughnessD = 0.75f;
    private float roughnessE = 0.75f;
    private float roughnessF = 0.75f;
    private boolean matte = false;
    private boolean metallic = false;
    /**
     * Null while no history session exists; every resolve method, getStickers, getIdCounter and
     * nextId branch on it through hasWrapper.
     */
    private PaintHistory wrapper = null;
    private StickerList stickerList = null;
    /**
     * Next id handed out by nextId while no wrapper exists; it is copied, serialized and compared
     * like the other state.
     */
    private int idCounter;
    private boolean enabled = false;
    private boolean visible = false;

    /**
     * Set to -1 when a loaded message has no such field; getOwnerId returns it.
     */
    private long lastModified = -1;
    private boolean smooth = false;
    /**
     * Keeps the message's dirty flag as loaded; toProto always writes false, and equals and
     * hashCode ignore it.
     */
    private boolean dirty = false;

    /**
     * The sticker list is created here and never replaced, so copy, reset and readFrom fill or
     * clear it in place.
     */
    public PaintSettings() {
        this.stickerList = new StickerList();
        this.idCounter = 0;
    }

    /**
     * Delegates to copy; the result has no wrapper, so its resolve methods read its own fields
     * even when the source had one active.
     */
    public static PaintSettings copyOf(PaintSettings settings) {
        return settings.copy();
    }

    /**
     * Same as a new instance followed by readFrom, so finish and roughness fields missing from the
     * message take their defaults.
     */
    public static PaintSettings fromProto(PaintProto.PaintSettingsProto proto) {
        PaintSettings settings = new PaintSettings();
        settings.readFrom(proto);
        return settings;
    }

    /**
     * Copies every field except the wrapper; stickers go through StickerList.copyFrom, which
     * builds a new Sticker per entry, so moving or editing a sticker on one side does not show on
     * the other.
     */
    private PaintSettings copy() {
        PaintSettings settings = new PaintSettings();
        settings.colorA = this.colorA;
        settings.colorB = this.colorB;
        settings.colorC = this.colorC;
        settings.colorD = this.colorD;
        settings.colorE = this.colorE;
        settings.matte = this.matte;
        settings.metallic = this.metallic;
        settings.colorF = this.colorF;
        settings.colorG = this.colorG;
        settings.idCounter = this.idCounter;
        settings.smooth = this.smooth;
        settings.dirty = this.dirty;
        settings.stickerList.copyFrom(this.stickerList);
        settings.enabled = this.enabled;
        settings.lastModified = this.lastModified;
        settings.visible = this.visible;
        settings.typeA = this.typeA;
        settings.typeB = this.typeB;
        settings.typeC = this.typeC;
        settings.typeD = this.typeD;
        settings.typeE = this.typeE;
        settings.typeF = this.typeF;
        settings.roughnessA = this.roughnessA;
        settings.roughnessB = this.roughnessB;
        settings.roughnessC = this.roughnessC;
        settings.roughnessD = this.roughnessD;
        settings.roughnessE = this.roughnessE;
        settings.roughnessF = this.roughnessF;
        return settings;
    }

    /**
     * Exact compare with the stored value, whose low byte setFrontBumper forces: after
     * setFrontBumper(0x11223300) this is false for 0x11223300 and true for 0x112233ff.
     */
    public boolean hasFrontBumper(int color) {
        return this.colorB == color;
    }

    /**
     * Counts the local list even while a wrapper is active, unlike getStickers.
     */
    public int getDecalCount() {
        return stickerList.size();
    }

    // Color setters force the low (alpha) byte to 0xff
    public void setFrontBumper(int color) {
        this.colorB = color | 0xff;
    }

    public PaintSettings setCenterBumperGlossiness(float roughness) {
        // Only the upper bound is clamped: 1.4 is stored as 1.0, while -0.2 is kept as is.
        this.roughnessC = Math.min(roughness, 1.0f);
        return this;
    }

    /**
     * Looks up by the key StickerList.add stores, which is each sticker's group id, and always
     * searches the local list, not the wrapper's.
     */
    public Sticker findSticker(int id) {
        return stickerList.getById(id);
    }

    public PaintHistory getHistory() {
        return wrapper;
    }

    public int getIdCounter() {
        // With a wrapper this returns the wrapper's value and leaves idCounter untouched.
        return hasWrapper() ? wrapper.getCarIdValue() : idCounter;
    }

    public PaintSettings setCenterBumperPaintType(PaintProto.ColorProto type) {
        this.typeC = type;
        return this;
    }

    // While a wrapper is active, its values take precedence over the local ones
    public StickerList getStickers() {
        return hasWrapper() ? wrapper.getSkin() : this.stickerList;
    }

    public boolean isPurchased() {
        return this.enabled;
    }

    /**
     * Each resolve method returns the named PaintHistory getter's result while a wrapper exists
     * and the local field otherwise; the plain get methods never consult the wrapper.
     */
    public int resolveColorF() {
        return hasWrapper() ? wrapper.getHeight() : colorF;
    }

    public void setDiskEnabled(boolean matte) {
        this.matte = matte;
    }

    public int resolveColorE() {
        return hasWrapper() ? wrapper.getWidth() : colorE;
    }

    public void setDiskFrontEnabled(boolean metallic) {
        this.metallic = metallic;
    }

    public int resolveColorG() {
        return hasWrapper() ? wrapper.getTextureIndex() : colorG;
    }

    public int resolveColorA() {
        return hasWrapper() ? wrapper.getIntensity() : colorA;
    }

    /**
     * The has checks compare the local fields with == even while a wrapper is active; enum
     * constants compare by identity.
     */
    public boolean hasChassisPaintType(PaintProto.ColorProto material) {
        return this.typeA == material;
    }

    public boolean hasFrontBumperPaint(PaintProto.ColorProto pattern) {
        return this.typeB == pattern;
    }

    public boolean hasCenterBumperPaintType(PaintProto.ColorProto finish) {
        return this.typeC == finish;
    }

    public boolean hasRearBumperPaintType(PaintProto.ColorProto type) {
        return this.typeD == type;
    }

    public boolean hasRearDiskPaintType(PaintProto.ColorProto type) {
        return this.typeE == type;
    }

    public boolean hasFrontDiskPaint(PaintProto.ColorProto type) {
        return this.typeF == type;
    }

    /**
     * Float comparison is exact and sees the clamped value: after setCenterBumperGlossiness(1.2f)
     * this gives false for 1.2f and true for 1.0f.
     */
    public boolean hasCenterBumperGlossiness(float roughness) {
        return this.roughnessC == roughness;
    }

    public int resolveColorB() {
        return hasWrapper() ? wrapper.getDepth() : colorB;
    }

    public int resolveColorC() {
        return hasWrapper() ? wrapper.getLayerCount() : colorC;
    }

    public int resolveColorD() {
        return hasWrapper() ? wrapper.getSlotCount() : colorD;
    }

    public int getColorA() {
        return this.colorA;
    }

    public int getColorB() {
        return this.colorB;
    }

    public int getColorC() {
        return this.colorC;
    }

    public int getColorD() {
        return this.colorD;
    }

    public int getColorE() {
        return this.colorE;
    }

    public int getColorF() {
        return this.colorF;
    }

    public int getColorG() {
        return this.colorG;
    }

    public StickerList getStickerList() {
        return this.stickerList;
    }

    public float getBodyValue() {
        return this.roughnessA;
    }

    public float getFrontBumperValue() {
        return this.roughnessB;
    }

    public float getCenterBumperValue() {
        return this.roughnessC;
    }

    public float getRearBumperValue() {
        return this.roughnessD;
    }

    public float getDisksValue() {
        return this.roughnessE;
    }

    public float getDiskFrontValue() {
        return this.roughnessF;
    }

    public PaintProto.ColorProto getBodyFinish() {
        return this.typeA;
    }

    public PaintProto.ColorProto getFrontBumperFinish() {
        return this.typeB;
    }

    public PaintProto.ColorProto getCenterBumperFinish() {
        return this.typeC;
    }

    public PaintProto.ColorProto getRearBumperFinish() {
        return this.typeD;
    }

    public PaintProto.ColorProto getDisksFinish() {
        return this.typeE;
    }

    public PaintProto.ColorProto getDiskFrontFinish() {
        return this.typeF;
    }

    public void setChassis(int color) {
        // ORing in 0xff turns setChassis(0x12345600) into 0x123456ff; readFrom loads colors A–F
        // through these setters, so loaded values get the same treatment.
        this.colorA = color | 0xff;
    }

    public void setCenterBumper(int color) {
        this.colorC = color | 0xff;
    }

    public void setRearBumperColor(int color) {
        this.colorD = color | 0xff;
    }

    public void setDisk(int color) {
        this.colorE = color | 0xff;
    }

    public void setDiskFront(int color) {
        this.colorF = color | 0xff;
    }

    public void setTint(int color) {
        // Unlike the other color setters this stores the value unchanged, keeping a zero low byte
        // such as the default 0xffffff00.
        this.colorG = color;
    }

    public PaintSettings setChassisGlossiness(float roughness) {
        this.roughnessA = Math.min(roughness, 1.0f);
        return this;
    }

    public PaintSettings setFrontBumperGloss(float roughness) {
        this.roughnessB = Math.min(roughness, 1.0f);
        return this;
    }

    public PaintSettings setRearBumperGlossiness(float roughness) {
        this.roughnessD = Math.min(roughness, 1.0f);
        return this;
    }

    public PaintSettings setRearDiskGlossiness(float roughness) {
        this.roughnessE = Math.min(roughness, 1.0f);
        return this;
    }

    public PaintSettings setFrontDiskGloss(float roughness) {
        this.roughnessF = Math.min(roughness, 1.0f);
        return this;
    }

    public float resolveRoughnessA() {
        return hasWrapper() ? wrapper.getRoughness() : roughnessA;
    }

    public float resolveRoughnessB() {
        return hasWrapper() ? wrapper.getOpacity() : roughnessB;
    }

    public float resolveRoughnessC() {
        return hasWrapper() ? wrapper.getAlpha() : roughnessC;
    }

    public float resolveRoughnessD() {
        return hasWrapper() ? wrapper.getScale() : roughnessD;
    }

    public float resolveRoughnessE() {
        return hasWrapper() ? wrapper.getDensity() : roughnessE;
    }

    public float resolveRoughnessF() {
        return hasWrapper() ? wrapper.getShine() : roughnessF;
    }

    public PaintProto.ColorProto resolveTypeA() {
        return hasWrapper() ? wrapper.getMaterial() : typeA;
    }

    public PaintProto.ColorProto resolveTypeB() {
        return hasWrapper() ? wrapper.getPattern() : typeB;
    }

    public PaintProto.ColorProto resolveTypeC() {
        return hasWrapper() ? wrapper.getFinish() : typeC;
    }

    public PaintProto.ColorProto resolveTypeD() {
        return hasWrapper() ? wrapper.getColorProto() : typeD;
    }

    public PaintProto.ColorProto resolveTypeE() {
        return hasWrapper() ? wrapper.getSheen() : typeE;
    }

    public PaintProto.ColorProto resolveTypeF() {
        return hasWrapper() ? wrapper.getTintProto() : typeF;
    }

    public PaintSettings setChassisPaintType(PaintProto.ColorProto type) {
        this.typeA = type;
        return this;
    }

    public PaintSettings setFrontBumperPaint(PaintProto.ColorProto type) {
        this.typeB = type;
        return this;
    }

    public PaintSettings setRearBumperPaintType(PaintProto.ColorProto typeD) {
        this.typeD = typeD;
        return this;
    }

    public PaintSettings setRearDiskPaintType(PaintProto.ColorProto type) {
        this.typeE = type;
        return this;
    }

    public PaintSettings setFrontDiskPaint(PaintProto.ColorProto type) {
        this.typeF = type;
        return this;
    }

    public void addSticker(Sticker sticker) {
        // With a wrapper active the sticker goes into the wrapper's list, not the local one.
        getStickers().add(sticker);
    }

    public void applyCommand(PaintWrapper command) throws GameException {
        // A null command returns before the wrapper check and never throws; a non-null command
        // without a wrapper raises GameException with WRAPPER_NOT_CREATED.
        if (command == null) return;

        if (!hasWrapper()) throw new GameException("WRAPPER_NOT_CREATED");

        this.wrapper.applyCommand(command);

    }

    public boolean changeDecalLayer(int id, int delta) {
        // Returns false and changes nothing when the local list has no sticker under the id;
        // otherwise StickerList.move uses the second argument as the target position in the list
        // that getStickers returns.
        Sticker sticker = findSticker(id);
        if (sticker == null) return false;
        getStickers().move(sticker, delta);
        return true;
    }

    public void removeSticker(int id) {
        // Does nothing when no sticker is stored under the id.
        this.getStickers().removeById(id);
    }

    public int nextId() {
        // Without a wrapper the counter is post-incremented: at 3 this returns 3 and leaves 4.
        // With a wrapper it returns the wrapper's count and idCounter stays as it was.
        if (hasWrapper()) return wrapper.getPaintCount();
        return idCounter++;
    }

    public void setIdCounter(int value) {
        this.idCounter = value;
    }

    public boolean isRemovable() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMirrorMode() {
        return this.smooth;
    }

    public PaintSettings setMirrorMode(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public void setPurchased(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The modified flag that the paint filter reads: the message's dirty field as it was loaded.
     */
    public boolean getFrontSpring() {
        return this.dirty;
    }

    /**
     * Like the paint commands' validate, it has no checks: a null paint is refused by the caller.
     */
    public void validate() throws GameException {
    }

    public boolean hasChassisGlossiness(float value) {
        return this.roughnessA == value;
    }

    public boolean hasChassis(int value) {
        return this.colorA == value;
    }

    public boolean hasCenterBumper(int value) {
        return this.colorC == value;
    }

    public boolean hasRearBumperColor(int value) {
        return this.colorD == value;
    }

    public boolean hasTint(int value) {
        return this.colorG == value;
    }

    public boolean hasFrontBumperGloss(float value) {
        return this.roughnessB == value;
    }

    public boolean hasRearBumperGlossiness(float value) {
        return this.roughnessD == value;
    }

    public boolean hasRearDiskGlossiness(float value) {
        return this.roughnessE == value;
    }

    public boolean hasFrontDiskGloss(float value) {
        return this.roughnessF == value;
    }

    public long getOwnerId() {
        return lastModified;
    }

    public PaintHistory createWrapper() {
        // Any existing wrapper is released first, so at most one history is attached; the new one
        // is built over this instance.
        if (hasWrapper()) releaseWrapper();
        this.wrapper = new PaintHistory(this);
        return this.wrapper;
    }

    public void applyWrapper() throws GameException {
        // Does nothing without a wrapper. Otherwise the working settings pass through toProto and
        // readFrom, so dirty comes back false, and stickers that are ready or whose material
        // lookup fails are dropped; the wrapper stays attached.
        if (!hasWrapper()) return;
        readFrom(this.wrapper.getWorking().toProto());
    }

    public void releaseWrapper() {
        // Listeners are cleared before the history is reset and the reference dropped; without a
        // wrapper nothing happens.
        if (hasWrapper()) {
            this.wrapper.clearListeners();
            this.wrapper.reset();
            this.wrapper = null;
        }

    }

    public boolean hasWrapper() {
        return wrapper != null;
    }

    @Override
    public PaintProto.PaintSettingsProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        // Only parses the bytes, throwing InvalidProtocolBufferException on malformed input; this
        // instance is unchanged until readFrom is called with the result.
        return PaintProto.PaintSettingsProto.parseFrom(bytes);
    }

    /**
     * Restores the sticker list, id counter, colors, types and roughness to defaults. Matte,
     * metallic, enabled, visible, smooth, dirty and lastModified are left unchanged.
     */
    public void reset() {
        this.stickerList.clear();
        this.idCounter = 0;
        this.colorA = 0xff;
        this.colorB = 0xff;
        this.colorC = 0xff;
        this.colorD = 0xff;
        this.colorE = 0xe0e0e0ff;
        this.colorF = 0xe0e0e0ff;
        this.colorG = 0xffffff00;
        this.typeA = PaintProto.ColorProto.GLOSS;
        this.typeB = PaintProto.ColorProto.GLOSS;
        this.typeC = PaintProto.ColorProto.GLOSS;
        this.typeD = PaintProto.ColorProto.GLOSS;
        this.typeE = PaintProto.ColorProto.GLOSS;
        this.typeF = PaintProto.ColorProto.GLOSS;
        this.roughnessA = 0.75f;
        this.roughnessB = 0.75f;
        this.roughnessC = 0.75f;
        this.roughnessD = 0.75f;
        this.roughnessE = 0.75f;
        this.roughnessF = 0.75f;
    }

    @Override
    public void readFrom(PaintProto.PaintSettingsProto proto) {
        // reset empties the sticker list, so the loop below rebuilds it instead of adding to old
        // entries; the wrapper is not touched.
        reset();
        setChassis(proto.getColorA());
        setFrontBumper(proto.getColorB());
        setCenterBumper(proto.getColorC());
        setRearBumperColor(proto.getColorD());
        setDisk(proto.getColorE());
        setDiskFront(proto.getColorF());
        this.matte = proto.getMatte();
        this.metallic = proto.getMetallic();
        setTint(proto.getColorG());
        this.idCounter = proto.getIdCounter();
        for (PaintProto.StickerProto sticker : proto.getStickersList()) {
            this.stickerList.add(Sticker.fromProto(sticker));
        }
        this.enabled = proto.getEnabled();
        // An absent lastModified becomes -1, and toProto writes -1 back explicitly, so after a
        // round trip the field is present.
        this.lastModified = proto.hasLastModified() ? proto.getLastModified() : -1;
        this.visible = proto.getVisible();
        this.smooth = proto.getSmooth();
        this.dirty = proto.getDirty();

        // Finish fields missing from the message fall back to GLOSS.
        this.typeA = proto.hasTypeA() ? proto.getTypeA() : PaintProto.ColorProto.GLOSS;
        this.typeB = proto.hasTypeB() ? proto.getTypeB() : PaintProto.ColorProto.GLOSS;
        this.typeC = proto.hasTypeC() ? proto.getTypeC() : PaintProto.ColorProto.GLOSS;
        this.typeD = proto.hasTypeD() ? proto.getTypeD() : PaintProto.ColorProto.GLOSS;
        this.typeE = proto.hasTypeE() ? proto.getTypeE() : PaintProto.ColorProto.GLOSS;
        this.typeF = proto.hasTypeF() ? proto.getTypeF() : PaintProto.ColorProto.GLOSS;

        // Roughness is assigned directly, without the setters' clamp, so a stored 1.4 stays 1.4.
        this.roughnessA = proto.hasRoughnessA() ? proto.getRoughnessA() : 0.75f;
        this.roughnessB = proto.hasRoughnessB() ? proto.getRoughnessB() : 0.75f;
        this.roughnessC = proto.hasRoughnessC() ? proto.getRoughnessC() : 0.75f;
        this.roughnessD = proto.hasRoughnessD() ? proto.getRoughnessD() : 0.75f;
        this.roughnessE = proto.hasRoughnessE() ? proto.getRoughnessE() : 0.75f;
        this.roughnessF = proto.hasRoughnessF() ? proto.getRoughnessF() : 0.75f;
    }

    @Override
    public boolean equals(Object o) {
        // Compares all state except dirty and the wrapper; stickers compare by order and contents
        // through StickerList.equals.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaintSettings that = (PaintSettings) o;
        return colorA == that.colorA &&
                colorB == that.colorB &&
                colorC == that.colorC &&
                colorD == that.colorD &&
                colorE == that.colorE &&
                colorF == that.colorF &&
                colorG == that.colorG &&
                matte == that.matte &&
                metallic == that.metallic &&
                idCounter == that.idCounter &&
                smooth == that.smooth &&
                enabled == that.enabled &&
                visible == that.visible &&
                lastModified == that.lastModified &&
                smooth == that.smooth &&
                typeA == that.typeA &&
                typeB == that.typeB &&
                typeC == that.typeC &&
                typeD == that.typeD &&
                typeE == that.typeE &&
                typeF == that.typeF &&
                roughnessA == that.roughnessA &&
                roughnessB == that.roughnessB &&
                roughnessC == that.roughnessC &&
                roughnessD == that.roughnessD &&
                roughnessE == that.roughnessE &&
                roughnessF == that.roughnessF &&
                Objects.equals(stickerList, that.stickerList);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, with dirty and the wrapper left out.
        return Objects.hash(colorA, colorB, colorC, colorD, colorE, colorF, colorG, matte, metallic, idCounter, stickerList, enabled, visible, lastModified, smooth, typeA, typeB, typeC, typeD, typeE, typeF, roughnessA, roughnessB, roughnessC, roughnessD, roughnessE, roughnessF);
    }

    public PaintProto.PaintSettingsProto toProto() {
        // Writes every field; dirty is always written as false, and StickerList.writeTo leaves out
        // stickers that are null, ready or without a material.
        PaintProto.PaintSettingsProto.Builder builder = PaintProto.PaintSettingsProto.newBuilder();
        builder.setColorA(colorA);
        builder.setColorB(colorB);
        builder.setColorC(colorC);
        builder.setColorD(colorD);
        builder.setColorE(colorE);
        builder.setMatte(matte);
        builder.setColorF(colorF);
        builder.setMetallic(metallic);
        builder.setColorG(colorG);
        builder.setIdCounter(idCounter);
        builder.setDirty(false);
        stickerList.writeTo(builder);
        builder.setEnabled(enabled);
        builder.setLastModified(lastModified);
        builder.setVisible(visible);
        builder.setSmooth(smooth);
        builder.setTypeA(typeA);
        builder.setTypeB(typeB);
        builder.setTypeC(typeC);
        builder.setTypeD(typeD);
        builder.setTypeE(typeE);
        builder.setTypeF(typeF);
        builder.setRoughnessA(roughnessA);
        builder.setRoughnessB(roughnessB);
        builder.setRoughnessC(roughnessC);
        builder.setRoughnessD(roughnessD);
        builder.setRoughnessE(roughnessE);
        builder.setRoughnessF(roughnessF);
        return builder.build();
    }

    public String serialize() {
        // Concatenates decimal values with no separators and covers only the colors, idCounter and
        // stickers; the defaults give 2552552552550-522133249-522133249-256, since colors E–G
        // print as signed ints.
        StringBuilder builder = new StringBuilder();
        builder.append(colorA);
        builder.append(colorB);
        builder.append(colorC);
        builder.append(colorD);
        builder.append(idCounter);
        builder.append(colorE);
        builder.append(colorF);
        builder.append(colorG);
        stickerList.appendTo(builder);
        return builder.toString();
    }
}

/*
 * Wraps a tunable part as an inventory stack that also carries an upgrade key and a tier, which
 * are written as extra bytes beside the base stack message. Instances come from protobuf bytes or
 * messages through fromProto, which calls readFrom. copy makes a new stack the same way, from this
 * stack's toProto. A committed level and a separate preview level combine into an effective level,
 * the higher of the two by rank, which drives upgrade copies and the effect cost. A positive key
 * binds the upgrade to a slot, and level changes are pushed onto the wrapped part's tier whenever
 * a part is present.
 */
package game.car.parts;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import com.badlogic.gdx.math.MathUtils;

import app.error.GameException;
import app.messages.ColorProtos;
import app.messages.FilterProtos;
import app.messages.Window2;
import app.inventory.ItemFactory;
import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.chat.counter.Wallet;

public class PartUpgrade<B extends TunablePart<B>> extends ItemStack2<B> {
    /**
     * Zero or less means not bound to any slot; isStackable and isEmpty read only this field.
     */
    private long upgradeKey = 0L;
    private UpgradeTier level = UpgradeTier.WHITE;
    /**
     * Preview tier set by applyLevelTo; resetLevel puts it back to WHITE, the lowest rank, so it
     * no longer lifts getEffectiveLevel.
     */
    private UpgradeTier previewLevel = UpgradeTier.WHITE;

    private PartUpgrade() {
    }

    public static PartUpgrade fromBytes(byte[] bytes) {
        if (bytes == null) return null;

        // Returns null both for null input and for bytes that fail to parse; the parse error is
        // only printed.
        try {
            FilterProtos.ItemGrant message = FilterProtos.ItemGrant.parseFrom(bytes);
            return fromProto(message);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PartUpgrade fromProto(FilterProtos.ItemGrant message) {
        PartUpgrade model = new PartUpgrade();
        model.readFrom(message);
        return model;
    }

    public void restoreState(long toId, long ts) throws GameException {
        // Only toId is kept, as the new upgrade key.
        this.upgradeKey = toId;
    }

    @Override
    protected void readExtras(ByteString bytes) {
        try {
            Window2.StateInfo info = Window2.StateInfo.parseFrom(bytes.toByteArray());
            this.upgradeKey = info.getKey();
            // Tier is matched by constant name, so proto colour names must equal UpgradeTier
            // names; a parse failure leaves key and level as they were.
            this.level = UpgradeTier.valueOf(info.getTier().toString());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected ByteString getExtras() {
        Window2.StateInfo.Builder build = Window2.StateInfo.newBuilder();
        build.setKey(this.upgradeKey);
        build.setTier(ColorProtos.Color2.valueOf(this.level.toString()));

        return build.build().toByteString();
    }

    public B getOwnerPart() {
        // When the catalog has an item for this stack's type and level, returns a WHITE-tier part
        // from withResetTier, otherwise null.
        boolean exists = ItemFactory.exists(this.getType(), this.getLevel());
        return exists ? (B) ((TunablePart) this.getItem()).withResetTier() : null;
    }

    public PartUpgrade copy() {
        PartUpgrade copy = new PartUpgrade();
        copy.readFrom(this.toProto());
        return copy;
    }

    /**
     * Returns clamped value of upgrade
     */
    public float getClampedValue() {
        // With min 0 and max 10, a stored durability of 12 reads as 10.
        return MathUtils.clamp(this.attributes.getDurability(), this.getItem().getMinLevel(), this.getItem().getMaxLevel());
    }

    public UpgradeTier getEffectiveLevel() {
        // Ranks are unique, so equal ranks mean the same tier; e.g. level BLUE (3) and preview
        // GREEN (2) give BLUE.
        return this.level.getRank() > this.previewLevel.getRank() ? this.level : this.previewLevel;
    }

    public PartUpgrade copyWithUpgrade() {
        PartUpgrade copy = this.copy();

        // getExtras does not write previewLevel, so the copy starts with a WHITE preview and keeps
        // the committed level when there is no next tier, as at BLACK.
        if(this.getEffectiveLevel().hasNextTier()) {
            copy.setLevelAndApply(this.getEffectiveLevel().getNextTier());
        }
        return copy;
    }

    public Wallet getEffectDescriptor() {
        // Starts from half the part's money and gold and adds the cost of the effective tier, not
        // the committed one.
        Wallet base = this.getItem().createCenterDescriptor();
        Wallet.Builder delta = Wallet.builder();
        delta.copyFrom(this.getEffectiveLevel().getCost());
        base.add(delta.build());
        return base;
    }

    public boolean hasRange() {
        // False only when min and max levels are equal, in which case setValue can store just that
        // one value.
        return Math.abs(this.getItem().getMaxLevel() - this.getItem().getMinLevel()) != 0.0F;
    }

    public boolean isEmpty() {
        // Empty means no positive upgrade key, whether or not an item is held.
        return !this.isStackable();
    }

    @Override
    public boolean isStackable() {
        return this.upgradeKey > 0L;
    }

    public void resetLevel() {
        this.previewLevel = UpgradeTier.WHITE;
        // Returns the part to the committed level, undoing any tier pushed by applyLevelTo.
        if (this.getItem() != null)
            this.getItem().setTier(this.level);
    }

    public void setUpgradeKey(long key) {
        this.upgradeKey = key;
    }

    public void setValue(float value) {
        B owner = this.getOwnerPart();
        // Bounds come from the catalog owner part when it exists, otherwise from the held part.
        float min = owner != null ? owner.getMinLevel() : this.getItem().getMinLevel();
        float max = owner != null ? owner.getMaxLevel() : this.getItem().getMaxLevel();
        float clampedValue = MathUtils.clamp(value, min, max);
        this.attributes.setDurability(clampedValue);
    }

    public void setLevel(UpgradeTier level) {
        this.level = level;
    }

    public void applyLevel(UpgradeTier level) {
        applyLevelTo(level, false);
    }

    public void applyLevelTo(UpgradeTier level, boolean force) {
        // With force the tier is always written to the part; without it the part's tier is only
        // raised, e.g. a part at VIOLET offered GREEN stays VIOLET.
        this.previewLevel = level;
        if (force) {
            if (this.getItem() != null)
                this.getItem().setTier(level);
        } else {
            if (this.getItem() != null)
                if (this.getItem().getTier().getRank() < level.getRank())
                    this.getItem().setTier(level);
        }
    }

    @Override
    public String toString() {
        // getLevel is printed under the baseId label.
        return "{id: " + getId() + ", baseId: " + getLevel() + ", type: " + getType() + "}";
    }

    public void assignKey(long key) {
        this.setUpgradeKey(key);
    }

    public long getUpgradeKey() {
        return this.upgradeKey;
    }

    /**
     * Unlike applyLevelTo, this changes the committed level, which is what getExtras serializes.
     */
    public void setLevelAndApply(UpgradeTier upgradeTier) {
        this.setLevel(upgradeTier);
        if (this.getItem() != null)
            this.getItem().setTier(upgradeTier);
    }

    public PartUpgrade(ItemKey2 key) {
        super(key);
    }
}

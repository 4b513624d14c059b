/*
 * Base for the clan upgrade flags: holds the type, expiry and level read from an UpgradeProto, and
 * leaves price, duration, level cap and the active and expired rules to subclasses.
 * getCappedProgress and getRemainingMillis are the shared pieces the subclasses build on.
 */
package app.reward.flag;

import app.time.Clock;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.game.net.proto.messages.ClanProtos;

public abstract class RewardFlag implements MessageCodec<ClanProtos.UpgradeProto> {
    private FlagType type;
    private long     expiry = 0;
    private int      progress = 0;

    public RewardFlag(FlagType flagType) {
        this.type = flagType;
    }

    @Override
    public void readFrom(ClanProtos.UpgradeProto proto) {
        // An unknown code becomes NONE; a null proto throws NullPointerException here.
        type     = FlagType.fromCode(proto.getType());
        expiry   = proto.getExpiry();
        progress = proto.getLevel();
    }

    public int getCappedProgress() {
        // Level 25 with a max of 19 gives 19; values at or below the max, negatives included, pass
        // through unchanged.
        return progress > getMaxLevel() ? getMaxLevel() : progress;
    }

    public abstract Wallet getConfig();
    public abstract long getDuration();

    public long getRemainingMillis() {
        long left = expiry - Clock.now();
        // Expiry 1000 with now at 400 gives 600; any expiry at or before now gives 0.
        return left <= 0 ? 0 : left;
    }

    public abstract int getMaxLevel();
    public abstract boolean isActive();
    public abstract boolean isExpired();

    public FlagType getType() {
        return type;
    }
}

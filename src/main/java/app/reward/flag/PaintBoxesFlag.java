/*
 * A permanent, level-based flag priced at 1000 money plus 5000 gold. It has no duration and is
 * active exactly when the capped level is at least 1.
 */
package app.reward.flag;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.game.net.proto.messages.ClanProtos;

public class PaintBoxesFlag extends RewardFlag {
    private static Wallet config = Wallet.builder().setMoney(1000).setGold(5000).build();

    public PaintBoxesFlag() {
        super(FlagType.PAINT_BOXES);
    }

    @Override
    public Wallet getConfig() {
        return config;
    }

    @Override
    public long getDuration() {
        // Zero, because the flag's state comes from its level, not its expiry.
        return 0;
    }

    @Override
    public boolean isActive() {
        // Level 0 means inactive; any level of 1 or more caps to 1 and counts as active.
        return getCappedProgress() > 0;
    }

    @Override
    public boolean isExpired() {
        return !isActive();
    }

    @Override
    public ClanProtos.UpgradeProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProtos.UpgradeProto.parseFrom(bytes);
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }
}

/*
 * A timed flag for REPUTATION_FLAG priced at 90000 money and 2000 gold. Its state follows the time
 * left before expiry, and its level caps at 1.
 */
package app.reward.flag;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.game.net.proto.messages.ClanProtos;

public class ReputationFlag extends RewardFlag {
    private static Wallet config = Wallet.builder().setMoney(90000).setGold(2000).build();
    /**
     * Shared static value returned by getDuration.
     */
    private static long duration = 604800000L;

    public ReputationFlag() {
        super(FlagType.REPUTATION_FLAG);
    }

    @Override
    public Wallet getConfig() {
        return config;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isActive() {
        // RewardFlag clamps remaining time at 0, so a past expiry gives false here rather than a
        // negative number.
        return getRemainingMillis() > 0;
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

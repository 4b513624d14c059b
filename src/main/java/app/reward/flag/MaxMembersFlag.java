/*
 * A levelled upgrade rather than a timed one: its price climbs with the capped level, getDuration
 * is 0, and expiry plays no part in its state. It is active from level 1 and reported expired
 * until level 19 is reached.
 */
package app.reward.flag;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.game.net.proto.messages.ClanProtos;

public class MaxMembersFlag extends RewardFlag{

    public MaxMembersFlag() {
        super(FlagType.MAX_MEMBERS);
    }

    @Override
    public Wallet getConfig() {
        // price depends on the current level
        switch (getCappedProgress()) {
            case 0: return Wallet.of(1000,    0);
            case 1: return Wallet.of(2000,    0);
            case 2: return Wallet.of(4000,    100);
            case 3: return Wallet.of(8000,    450);
            case 4: return Wallet.of(16000,   800);
            case 5: return Wallet.of(30000,   1150);
            case 6: return Wallet.of(65000,   1500);
            case 7: return Wallet.of(130000,  1850);
            case 8: return Wallet.of(250000,  2200);
            case 9: return Wallet.of(510000,  2550);
            case 10: return Wallet.of(1000000, 2900);
            case 11: return Wallet.of(1500000, 3250);
            case 12: return Wallet.of(2000000, 3600);
            case 13: return Wallet.of(2500000, 3950);
            case 14: return Wallet.of(3000000, 4300);
            case 15: return Wallet.of(3500000, 4650);
            case 16: return Wallet.of(4000000, 5000);
            case 17: return Wallet.of(5000000, 5350);
            default: return Wallet.of(5000000, 5350);
        }
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isActive() {
        return getCappedProgress() > 0;
    }

    @Override
    public boolean isExpired() {
        // Expired means below the cap: level 10 gives 10 < 19, so this is true, and only a level
        // of 19 or more gives false.
        return getCappedProgress() < getMaxLevel();
    }

    @Override
    public ClanProtos.UpgradeProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProtos.UpgradeProto.parseFrom(bytes);
    }

    @Override
    public int getMaxLevel() {
        return 19;
    }
}

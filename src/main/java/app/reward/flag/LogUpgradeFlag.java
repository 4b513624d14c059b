/*
 * Carries only the type, expiry and level stored in an UpgradeProto, while each pricing, timing
 * and state method throws UnsupportedOperationException. fromProto builds one with type NONE,
 * which readFrom then overwrites from the proto.
 */
package app.reward.flag;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.game.net.proto.messages.ClanProtos;

public class LogUpgradeFlag extends RewardFlag {

    public LogUpgradeFlag(FlagType flagType) {
        super(flagType);
    }

    public static LogUpgradeFlag fromProto(ClanProtos.UpgradeProto proto) {
        // A null proto gives null here, because readFrom itself has no null check.
        if (proto == null) return null;
        LogUpgradeFlag logUpgradeFlag = new LogUpgradeFlag(FlagType.NONE);
        logUpgradeFlag.readFrom(proto);
        return logUpgradeFlag;
    }

    @Override
    public ClanProtos.UpgradeProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProtos.UpgradeProto.parseFrom(bytes);
    }

    @Override
    public Wallet getConfig() {
        throw new UnsupportedOperationException("Log upgrade has no methods");
    }

    @Override
    public long getDuration() {
        throw new UnsupportedOperationException("Log upgrade has no methods");
    }

    @Override
    public int getMaxLevel() {
        throw new UnsupportedOperationException("Log upgrade has no methods");
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException("Log upgrade has no methods");
    }

    @Override
    public boolean isExpired() {
        throw new UnsupportedOperationException("Log upgrade has no methods");
    }
}

/*
 * Holds vehicle stats decoded from VehicleStatsProto, including three Wallets for base, bonus and
 * extra stats. readFrom reads into the existing Wallets rather than replacing them. pickStat
 * checks which base-stat currencies are positive and uses that to pick one amount from a given
 * wallet.
 */
package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.CarProtos2;
import com.google.protobuf.InvalidProtocolBufferException;

public class VehicleStats implements MessageCodec<CarProtos2.VehicleStatsProto> {
    private int id = -1;
    private Wallet baseStats = Wallet.empty();
    private float ratio = -1f;
    private int tier = -1;
    private float weight = -1f;
    private Wallet bonusStats = Wallet.empty();
    private Wallet extraStats = Wallet.empty();
    private int rank = -1;
    private float bonus = -1f;

    /**
     * Checks in a fixed order: gold, then upgrade points, then top points, then tournament points,
     * falling back to money. Example: base stats with gold 0 and upgrade points 3 return the
     * pricing's upgrade points, even when top points are also set.
     */
    public int pickStat(Wallet pricing) {
        if (hasBaseStats()) {
            return pricing.getGold();
        } else if (hasCustomBonus()) {
            return pricing.getUpgradePoints();
        } else if (hasSpeedBonus()) {
            return pricing.getTopPoints();
        } else if (hasTorqueBonus()) {
            return pricing.getTournamentPoints();
        } else {
            return pricing.getMoney();
        }
    }

    @Override
    public void readFrom(CarProtos2.VehicleStatsProto packet) {
        id = packet.getId();
        baseStats.readFrom(packet.getBaseStats());
        ratio = packet.getRatio();
        tier = packet.getTier();
        weight = packet.getWeight();
        bonusStats.readFrom(packet.getBonusStats());
        extraStats.readFrom(packet.getExtraStats());
        rank = packet.getRank();
        bonus = packet.getBonus();
    }

    public Wallet getExtraStats() {
        return extraStats;
    }

    /**
     * True when base gold is positive. Each of the other has-methods below tests one other base
     * currency.
     */
    public boolean hasBaseStats() {
        return baseStats.getGold() > 0;
    }

    public boolean hasSpeedBonus() {
        return baseStats.getTopPoints() > 0;
    }

    public boolean hasTorqueBonus() {
        return baseStats.getTournamentPoints() > 0;
    }

    public boolean hasCustomBonus() {
        return baseStats.getUpgradePoints() > 0;
    }

    @Override
    public CarProtos2.VehicleStatsProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CarProtos2.VehicleStatsProto.parseFrom(bytes);
    }
}

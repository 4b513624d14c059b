/*
 * Decodes a statistics pair message into two owned RaceStatistic objects, one for each side. It
 * reads them in place, so the instances never change.
 */
package game.race2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ContractTables.RaceStatisticsPairMessage;

import app.codec.MessageCodec;

public class RaceStatisticsPair implements MessageCodec<RaceStatisticsPairMessage> {
    private final RaceStatistic opponentStatistic = new RaceStatistic();
    private final RaceStatistic playerStatistic = new RaceStatistic();

    public static RaceStatisticsPair fromProto(RaceStatisticsPairMessage stats) {
        RaceStatisticsPair statisticsPair = new RaceStatisticsPair();
        statisticsPair.readFrom(stats);
        return statisticsPair;
    }

    /**
     * Returns null both for null input and for bytes that do not parse; the parse error is only
     * printed, so callers must check for null.
     */
    public static RaceStatisticsPair fromBytes(byte[] data) {
        if (data == null) {
            return null;
        } else {
            try {
                return fromProto(RaceStatisticsPairMessage.parseFrom(data));
            } catch (InvalidProtocolBufferException exception) {
                exception.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void readFrom(RaceStatisticsPairMessage proto) {
        // Resets both statistics, then reads each from its own sub-message.
        this.reset();
        this.opponentStatistic.readFrom(proto.getOpponentStatistic());
        this.playerStatistic.readFrom(proto.getPlayerStatistic());
    }

    public RaceStatistic getOpponentStatistic() {
        return this.playerStatistic;
    }

    public RaceStatistic getPlayerStatistic() {
        return this.opponentStatistic;
    }

    @Override
    public RaceStatisticsPairMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return RaceStatisticsPairMessage.parseFrom(data);
    }

    public void reset() {
        this.opponentStatistic.reset();
        this.playerStatistic.reset();
    }
}

/*
 * Holds one level's number, experience and total, filled from a LevelMessage; readFrom zeroes all
 * three before copying, so every field reflects only the latest message.
 */
package app.progression;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.LevelProtos;

import app.codec.MessageCodec;

public class LevelProgress implements MessageCodec<LevelProtos.LevelMessage> {
    private int level = 0;
    private long xp = 0L;
    private long total = 0L;

    @Override
    public void readFrom(LevelProtos.LevelMessage message) {
        reset();
        this.level = message.getLevel();
        this.xp = message.getXp();
        this.total = message.getTotal();
    }

    public long getTotal() {
        return total;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Decodes into a new message without touching this object; pass the result to readFrom to load
     * it.
     */
    @Override
    public LevelProtos.LevelMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return LevelProtos.LevelMessage.parseFrom(bytes);
    }

    public void reset() {
        level = 0;
        xp = 0L;
        total = 0L;
    }
}

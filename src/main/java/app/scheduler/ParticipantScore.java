/*
 * Pairs a participant id with an integer score; the constructor sets both directly and readFrom
 * overwrites both from a ParticipantScoreMessage.
 */
package app.scheduler;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.AdvancedOptions.ParticipantScoreMessage;

public class ParticipantScore implements MessageCodec<ParticipantScoreMessage> {
    private long participantId = 0L;
    private int score = 0;

    public ParticipantScore(final long participantId, final int score) {
        this.participantId = participantId;
        this.score = score;
    }

    @Override
    public ParticipantScoreMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return ParticipantScoreMessage.parseFrom(data);
    }

    @Override
    public void readFrom(final ParticipantScoreMessage proto) {
        participantId = proto.getParticipantId();
        score = proto.getScore();
    }
}

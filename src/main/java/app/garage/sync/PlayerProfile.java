/*
 * A plain holder for five player profile fields, all copied from a protobuf message and written
 * back to one.
 */
package app.garage.sync;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CommentRules.PlayerProfileMessage;
import app.messages.CommentRules.PlayerProfileMessage.Builder;

public class PlayerProfile implements MessageCodec<PlayerProfileMessage> {
    private int rank;
    private int score;
    private int points;
    private String nickname;
    private String avatarUrl;

    @Override
    public void readFrom(PlayerProfileMessage msg) {
        rank = msg.getRank();
        score = msg.getScore();
        points = msg.getPoints();
        nickname = msg.getNickname();
        avatarUrl = msg.getAvatarUrl();
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getPoints() {
        return points;
    }

    @Override
    public PlayerProfileMessage parseFrom(byte[] trackerBytes) throws InvalidProtocolBufferException {
        return PlayerProfileMessage.parseFrom(trackerBytes);
    }

    public PlayerProfileMessage toProto() {
        Builder bld = PlayerProfileMessage.newBuilder();
        bld.setRank(rank);
        bld.setScore(score);
        bld.setPoints(points);
        // Generated protobuf string setters reject null, so toProto throws NullPointerException
        // until readFrom has set the nickname and avatarUrl.
        bld.setNickname(nickname);
        bld.setAvatarUrl(avatarUrl);

        return bld.build();
    }
}

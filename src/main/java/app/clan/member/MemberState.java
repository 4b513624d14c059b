/*
 * Decodes a MemberProto into a member's level and, when the proto has one, clan names. fromBytes
 * parses, and fromProto constructs an instance and delegates to readFrom.
 */
package app.clan.member;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.guild.ClanNames;
import app.game.net.proto.messages.ClanProtos;

public class MemberState implements MessageCodec<ClanProtos.MemberProto> {
    private int        level;
    private ClanNames  clan;

    private MemberState() {

    }

    public static MemberState fromProto(ClanProtos.MemberProto proto) {
        if (proto == null) return null;

        MemberState memberState = new MemberState();
        memberState.readFrom(proto);
        return memberState;
    }

    /**
     * Returns null both for null bytes and for a message that cannot be parsed.
     */
    public static MemberState fromBytes(byte[] bytes) {
        if (bytes == null) return null;

        try {
            return MemberState.fromProto(ClanProtos.MemberProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public void readFrom(ClanProtos.MemberProto proto) {
        if (proto == null) throw new IllegalArgumentException("proto is null");

        // Resetting first matters because clan is set only when the proto has one; without it, a
        // proto with no clan would leave the clan from an earlier read in place.
        reset();
        level = proto.getLevel();
        if (proto.hasClan()) {
            clan = ClanNames.fromProto(proto.getClan());
        }
    }

    public ClanNames getClan() {
        return clan;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public ClanProtos.MemberProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProtos.MemberProto.parseFrom(bytes);
    }

    public void reset() {
        // A level of -1 marks a level not yet read; readFrom always overwrites it with the proto
        // value.
        level = -1;
        clan  = null;
    }

}

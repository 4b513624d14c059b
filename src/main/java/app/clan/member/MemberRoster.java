/*
 * Holds a clan roster decoded from a RosterProto: clan names, points, rank and member IDs.
 * fromBytes parses bytes into the proto, and fromProto builds an empty roster and fills it through
 * readFrom, the only place the fields are set.
 */
package app.clan.member;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.guild.ClanNames;
import app.game.net.proto.messages.ClanProtos;

import java.util.ArrayList;
import java.util.List;

public class MemberRoster implements MessageCodec<ClanProtos.RosterProto> {
    private ClanNames       clan;
    private int             points = 0;
    private List<Integer>   memberIds = new ArrayList<>();
    private int             rank = 0;

    /**
     * Private, so instances come only from the static factories, and those always run readFrom.
     */
    private MemberRoster() {}

    public static MemberRoster fromProto(ClanProtos.RosterProto proto) {
        if (proto == null) return null;

        MemberRoster memberRoster = new MemberRoster();
        memberRoster.readFrom(proto);
        return memberRoster;
    }

    /**
     * Null input and bytes that fail to parse both give null instead of an exception.
     */
    public static MemberRoster fromBytes(byte[] bytes) {
        if (bytes == null) return null;

        try {
            return MemberRoster.fromProto(ClanProtos.RosterProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public void readFrom(ClanProtos.RosterProto proto) {
        if (proto == null) throw new IllegalArgumentException("proto is null");

        // A fresh list goes in before adding, so reading a second proto into the same roster
        // replaces the IDs instead of appending to them.
        clearMembers();
        clan        = ClanNames.fromProto(proto.getClan());
        points      = proto.getPoints();
        memberIds.addAll(proto.getMemberIdsList());
        rank        = proto.getRank();
    }

    public ClanNames getClan() {
        return clan;
    }

    public int getPoints() {
        return points;
    }

    @Override
    public ClanProtos.RosterProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProtos.RosterProto.parseFrom(bytes);
    }

    public void clearMembers() {
        memberIds = new ArrayList<>();
    }
}

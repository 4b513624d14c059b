/*
 * Represents one guild member decoded from a protobuf message: rank, profile, optional car, join
 * time, ban and activity flags, a cooldown wallet and a last-seen time. fromProto and fromBytes
 * build instances and return null on null input or unparseable bytes. readFrom fills the fields,
 * setting car only when the message carries one. The status helpers derive their answers from
 * these fields: isOnCooldown from a non-zero cooldown, and isTimeRemaining from getRemainingTime.
 */
package app.guild;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.player.UserInfo;
import app.game.network.proto.messages.GuildProtos;

import com.google.protobuf.InvalidProtocolBufferException;

import app.time.Clock;

public class GuildMember implements MessageCodec<GuildProtos.GuildMemberProto> {

    private long id;

    private Rank rank;

    private UserInfo profile;

    private Car car;

    private long joinTime;

    private boolean banned = false;

    private boolean active = false;

    private Wallet cooldown = Wallet.of(0, 0);

    private long lastSeen;

    private GuildMember() {

    }

    public static GuildMember fromProto(GuildProtos.GuildMemberProto proto) {
        if (proto == null) {
            return null;
        }

        GuildMember member = new GuildMember();
        member.readFrom(proto);

        return member;
    }

    public static GuildMember fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        GuildProtos.GuildMemberProto proto;
        try {
            proto = GuildProtos.GuildMemberProto.parseFrom(bytes);
        } catch (InvalidProtocolBufferException exception) {
            return null;
        }

        return fromProto(proto);
    }

    @Override
    public GuildProtos.GuildMemberProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GuildProtos.GuildMemberProto.parseFrom(bytes);
    }

    /**
     * car is the only field fill sets conditionally, so clearing it is enough before reuse.
     */
    public void reset() {
        car = null;
    }

    public void setProfile(UserInfo profile) {
        this.profile = profile;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    @Override
    public void readFrom(GuildProtos.GuildMemberProto proto) {
        this.reset();

        this.id = proto.getId();

        // rank is null for a code that Rank doesn't define.
        this.rank = Rank.fromCode(proto.getRank());

        this.profile = UserInfo.fromProto(proto.getProfile());
        this.joinTime = proto.getJoinTime();
        if (proto.hasTitle()) {
            this.car = Car.fromNetworkState(proto.getTitle());
        }

        this.banned = proto.getBanned();

        this.active = proto.getActive();

        this.lastSeen = proto.getLastSeen();

        // The cooldown is read into the wallet object the field already holds instead of replacing
        // it, so repeated reads reuse that one instance.
        this.cooldown.readFrom(proto.getCooldown());
    }

    public UserInfo getProfile() {
        return profile;
    }

    /**
     * Returns lastSeen minus the current clock value, clamped at zero. For example, lastSeen 5000
     * and now 3000 give 2000, while now 6000 gives 0.
     */
    public long getRemainingTime() {
        long now = Clock.now();
        long remaining = this.lastSeen - now;

        if (remaining <= 0) {
            remaining = 0;
        }

        return remaining;
    }

    public Rank getRank() {
        return rank;
    }

    public Car getCar() {
        return car;
    }

    public long getId() {
        return this.id;
    }

    public boolean isOnCooldown() {
        return !cooldown.isZero();
    }

    public boolean isBanned() {
        return this.banned;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True only while getRemainingTime is above zero, that is, while lastSeen is later than the
     * current clock value.
     */
    public boolean isTimeRemaining() {
        return getRemainingTime() > 0;
    }
}

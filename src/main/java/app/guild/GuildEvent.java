/*
 * Decodes one guild log entry from its protobuf message into two users, a wallet amount, a bonus
 * flag, a cause and a slot. Instances come only from fromProto or fromBytes. Both return null for
 * null input, and fromBytes also returns null for bytes that fail to parse. readFrom calls reset
 * first, so optional parts missing from the message end up null and the slot ends up -1, instead
 * of keeping values from an earlier read.
 */
package app.guild;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.clan.action.ClanAction;
import app.reward.flag.LogUpgradeFlag;
import app.player.UserInfo;
import app.game.net.proto.messages.ClanProtos;

import com.google.protobuf.InvalidProtocolBufferException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuildEvent implements MessageCodec<ClanProtos.GuildEventProto> {

    private long id;

    private EventType type;

    private long timestamp;

    private UserInfo primaryUser;

    private UserInfo secondaryUser;

    private Wallet amount;

    private LogUpgradeFlag bonus;

    private ClanAction cause = null;

    private int slot = -1;

    private GuildEvent() {

    }

    @Override
    public void readFrom(ClanProtos.GuildEventProto proto) {
        this.reset();

        this.id = proto.getId();

        // type is null when the code matches no EventType constant.
        this.type = EventType.fromCode(proto.getType());

        this.timestamp = proto.getTimestamp();

        // Each optional part is read only when the message has it. primaryUser is built from the
        // message's primary amount field, and amount is built from its region field.
        if (proto.hasPrimaryAmount()) {
            this.primaryUser = UserInfo.fromProto(proto.getPrimaryAmount());
        }

        if (proto.hasSecondaryAmount()) {
            this.secondaryUser = UserInfo.fromProto(proto.getSecondaryAmount());
        }

        if (proto.hasRegion()) {
            this.amount = Wallet.fromProto(proto.getRegion());
        }

        if (proto.hasBonus()) {
            this.bonus = LogUpgradeFlag.fromProto(proto.getBonus());
        }

        if (proto.hasCause()) {
            this.cause = ClanAction.fromCode(proto.getCause());
        }

        if (proto.hasSlot()) {
            this.slot = proto.getSlot();
        }
    }

    public static GuildEvent fromProto(ClanProtos.GuildEventProto proto) {
        if (proto == null) {
            return null;
        }

        GuildEvent event = new GuildEvent();
        event.readFrom(proto);

        return event;
    }

    public static GuildEvent fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        ClanProtos.GuildEventProto proto;
        try {
            proto = ClanProtos.GuildEventProto.parseFrom(bytes);
        } catch (InvalidProtocolBufferException exception) {
            return null;
        }

        return fromProto(proto);
    }

    @Override
    public ClanProtos.GuildEventProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProtos.GuildEventProto.parseFrom(bytes);
    }

    public void reset() {
        primaryUser = null;
        secondaryUser = null;
        amount = null;
        bonus = null;
        this.cause = null;
        this.slot = -1;
    }

    public ClanAction getCause() {
        return cause;
    }

    /**
     * Reads the timestamp as milliseconds since the epoch and formats it as day/month/two-digit
     * year with a 24-hour time, in the JVM's default time zone. A new formatter is created on each
     * call.
     */
    public String getDateText() {
        Date date = new Date(this.timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
        return sdf.format(date);
    }

    public UserInfo getPrimaryUser() {
        return primaryUser;
    }

    public UserInfo getSecondaryUser() {
        return secondaryUser;
    }

    public Wallet getAmount() {
        return amount;
    }

    public int getSlot() {
        return slot;
    }

    public LogUpgradeFlag getBonus() {
        return bonus;
    }
}

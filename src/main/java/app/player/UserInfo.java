/*
 * Holds one player's profile, including a Champ in details, and converts it to and from a ClanInfo
 * message. readFrom resets the fields, copies the ones the message carries and calls consumeDirty.
 * toProto writes them back and leaves out null strings and a null teamId. Setters call markDirty,
 * and the nickname and name setters filter their input first. fromProto and fromBytes build a new
 * instance through the private constructor.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.util.StringUtils;
import app.locale.LocaleUtil;
import app.messages.ClanInfoProto;
import app.messages.Locale2;
import app.core.dirty.DirtyFlag;
import app.codec.MessageCodec;
import app.kart.UserRole;
import app.qualification.Qualification;
import app.champ.Champ;
import app.champ.ChampSeason;

import java.util.ArrayList;
import java.util.List;

public class UserInfo extends DirtyFlag implements MessageCodec<ClanInfoProto.ClanInfo> {
    private long playerId = -1;
    private String name = null;
    private String avatar = null;
    private String nickname = null;
    private String language = "ru";
    private UserRole userType = UserRole.USER;
    private long telegramId = -1;
    private Qualification qualification = Qualification.QUALIFICATION_0;

    private Long teamId = null;
    private String clan = null;
    private List<Integer> badges = new ArrayList<>();
    private int rank = -1;
    private int score = -1;

    private Champ details;


    /**
     * Used only by fromProto; playerId stays -1 until readFrom sets it.
     */
    private UserInfo() {
        this.details = new Champ(new ChampSeason(0, 0));
    }



    @Override
    public ClanInfoProto.ClanInfo parseFrom(byte[] binary) throws InvalidProtocolBufferException {
        return ClanInfoProto.ClanInfo.parseFrom(binary);
    }

    /**
     * Leaves playerId, language and userType untouched, so readFrom keeps the earlier language
     * when the message has none. badges gets a new list, so a list returned earlier by getBadges
     * is not cleared.
     */
    public void reset() {
        this.name = null;
        this.avatar = null;
        this.nickname = null;
        this.telegramId = -1;
        this.qualification = Qualification.QUALIFICATION_0;
        this.teamId = null;
        this.clan = null;
        this.badges = new ArrayList<>();
        this.rank = -1;
        this.score = -1;
        this.details.reset();
    }



    public void setNickname(String nickname) {
        // The equality test uses the raw input before cleaning; a null argument keeps the current
        // nickname.
        if (StringUtils.equalsNullSafe(this.nickname, nickname)) {
            return;
        }

        if(nickname == null) {
            return;
        }

        markDirty();
        // Ограничения по длине и формату
        String cleaned = nickname.replaceAll("[^A-Za-z0-9А-Яа-яЁё\\s()|#*\\-:.]", "").trim();
        if (cleaned == null || cleaned.isEmpty() || cleaned.length() < 2 || !cleaned.matches("^[A-Za-z0-9А-Яа-яЁё].*$")) {
            return;
        }
        this.nickname = cleaned.length() > 20 ? cleaned.substring(0, 20) : cleaned;
    }

    public void setAvatar(String avatar) {
        if (StringUtils.equalsNullSafe(this.avatar, avatar)) {
            return;
        }
        markDirty();
        this.avatar = avatar;
    }

    public void setDetails(Champ details) {
        markDirty();
        this.details = details;
    }

    /**
     * A null teamId also clears clan through setClan and replaces badges with an empty list; a
     * non-null one leaves both as they are.
     */
    public void setTeamId(Long teamId) {
        markDirty();
        this.teamId = teamId;
        if(teamId == null) {
            this.setClan(null);
            this.badges = new ArrayList<>();
        }
    }

    public void setClan(String clan) {
        markDirty();
        this.clan = clan;
    }

    public void setRank(int rank) {
        markDirty();
        this.rank = rank;
    }

    public void setName(String name) {

        if (StringUtils.equalsNullSafe(this.name, name)) {
            return;
        }

        markDirty();

        // Null clears the name. Any other input keeps only Latin letters, А-Я, а-я, digits and
        // whitespace and is then trimmed, so Ё and ё are dropped: "Ёжик" becomes "жик". Input that
        // cleans to empty leaves the old name.
        if(name == null) {
            this.name = null;
            return;
        }

        // Ограничения по длине и формату
        String cleaned = name.replaceAll("[^A-Za-z0-9А-Яа-я\\s]", "").trim();
        if (cleaned == null || cleaned.isEmpty()) {
            return;
        }
        this.name = cleaned;
    }

    public void setQualification(Qualification qualification) {
        markDirty();
        this.qualification = qualification;
    }

    public void setScore(int score) {
        markDirty();
        this.score = score;
    }

    public ClanInfoProto.ClanInfo toProto() {
        ClanInfoProto.ClanInfo.Builder builder = ClanInfoProto.ClanInfo.newBuilder();
        if (name != null) builder.setName(name);
        if (avatar != null) builder.setAvatar(avatar);
        builder.setPlayerId(playerId);
        builder.setLanguage(language);
        // userType and qualification are mapped by constant name with valueOf, which throws
        // IllegalArgumentException if the proto enum has no constant of that name. rank and score
        // are always written, -1 included.
        builder.setUserType(ClanInfoProto.ClanInfo.Role.valueOf(userType.toString()));
        builder.setTelegramId(telegramId);
        builder.setQualification(Locale2.Qualification2.valueOf(qualification.toString()));
        if (nickname != null) builder.setNickname(nickname);
        if (teamId != null) builder.setTeamId(teamId);
        if (clan != null) builder.setClan(clan);
        if (badges != null) {
            for (Integer badge : badges) {
                builder.addBadges(badge);
            }
        }
        builder.setRank(rank);
        builder.setScore(score);

        builder.setDetails(details.toProto());

        return builder.build();
    }

    /**
     * Example: nickname "Neo" with clan "ABC" gives "|ABC| Neo". With no nickname it falls back to
     * a non-empty name, then to "Player 42" for playerId 42.
     */
    public String getFullDisplayName() {
        if (nickname != null && !nickname.isEmpty()) {
            if (clan != null && !clan.isEmpty()) {
                return "|" + clan + "| " + nickname;
            } else {
                return nickname;
            }
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return "Player " + playerId;
    }

    /**
     * Overrides the DirtyFlag hook so that consumeDirty is also called on details.
     */
    @Override
    protected void onConsumed() {
        details.consumeDirty();
    }

    public long getId() {
        return this.playerId;
    }

    @Override
    public void readFrom(ClanInfoProto.ClanInfo proto) {
        this.reset();

        if (proto.hasName()) this.name = proto.getName();
        if (proto.hasAvatar()) this.avatar = proto.getAvatar();
        this.playerId = proto.getPlayerId();
        // Only a message that carries language replaces it, and the stored string is interned.
        if (proto.hasLanguage()) this.language = proto.getLanguage().intern();
        this.telegramId = proto.getTelegramId();
        // userType and qualification are also mapped back by constant name; qualification stays at
        // QUALIFICATION_0 when the message lacks it.
        this.userType = UserRole.valueOf(proto.getUserType().toString());
        if (proto.hasQualification()) {
            this.qualification = Qualification.valueOf(proto.getQualification().toString());
        }
        if (proto.hasNickname()) this.nickname = proto.getNickname();
        if (proto.hasTeamId()) this.teamId = proto.getTeamId();
        if (proto.hasClan()) this.clan = proto.getClan();
        List<Integer> badgesList = proto.getBadgesList();
        // Adds to the fresh list that reset created.
        this.badges.addAll(badgesList);
        if (proto.hasRank()) this.rank = proto.getRank();
        if (proto.hasScore()) this.score = proto.getScore();

        if (proto.hasDetails())
            this.details.readFrom(proto.getDetails());

        consumeDirty();
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + playerId +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", lang='" + language + '\'' +
                ", type=" + userType +
                ", telegrammId=" + telegramId +
                ", qualification=" + qualification +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTelegramId() {
        return telegramId;
    }

    public UserRole getUserType() {
        return userType;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public Qualification getQualification() {
        return qualification;
    }

    public Champ getDetails() {
        return details;
    }

    public boolean hasTeam() {
        return teamId != null;
    }


    public Long getTeamId() {
        return teamId;
    }

    public String getClan() {
        return clan;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getBadges() {
        return badges;
    }

    public UserInfo(long playerId) {
        this.playerId = playerId;
        this.details = new Champ(new ChampSeason(0, 0));
    }

    public static UserInfo fromProto(ClanInfoProto.ClanInfo proto) {
        UserInfo user = new UserInfo();
        user.readFrom(proto);
        return user;
    }

    /**
     * Returns null for null bytes or for bytes that fail to decode; exceptions thrown later while
     * reading the message still propagate.
     */
    public static UserInfo fromBytes(byte[] bytes) {
        if (bytes == null) return null;
        try {
            return fromProto(ClanInfoProto.ClanInfo.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public String getLocalizedLanguage() {
        return LocaleUtil.localize(language);
    }

    /**
     * Same fallback order as getFullDisplayName, but without the clan prefix.
     */
    public String getDisplayName() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return "Player " + playerId;
    }


}

/*
 * Holds a clan's id, display name and short tag, cleans user text on the way in, and reads or
 * writes the names message. Names and tags lose every character other than Latin and Cyrillic
 * letters, digits and whitespace. Names are then trimmed and cut to 20 characters, and tags to 5
 * upper-case characters. An empty tag is rebuilt from the name when it is asked for.
 */
package app.guild;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.error.GameException;
import app.game.net.proto.messages.ClanProtos.ClanNamesProto;
import app.util.StringUtils;

public class ClanNames implements MessageCodec<ClanNamesProto> {

    private long id = -1;
    private String tag = "";
    private String name;

    public static ClanNames fromName(String hqName) throws GameException {
        // The same text feeds both fields, so the tag becomes the cleaned name's first five
        // characters in upper case: " red fox!" gives the name "red fox" and the tag "RED F".
        return new ClanNames(hqName, hqName);
    }

    public static ClanNames fromProto(ClanNamesProto proto) {
        if (proto == null) return null;
        ClanNames enm = new ClanNames();
        enm.readFrom(proto);
        return enm;
    }

    private ClanNames() {
    }

    private ClanNames(String name, String tag) throws GameException {
        // setName must run first, because setTag falls back to deriveTag on null, and deriveTag
        // reads the name.
        setName(name);
        setTag(tag);
    }

    public ClanNamesProto toProto() {
        ClanNamesProto.Builder builder = ClanNamesProto.newBuilder();
        builder.setId(id);
        builder.setName(name);
        builder.setTag(tag);
        return builder.build();
    }

    @Override
    public void readFrom(ClanNamesProto proto) {
        this.id = proto.getId();
        this.name = proto.getName();
        this.tag = proto.getTag();
    }

    public long getId() {
        return id;
    }

    private String deriveTag() {
        // The cut happens before the trim, so the name "ab   cd" gives "AB   ", which trims to the
        // tag "AB".
        String source = this.name.length() > 5 ? this.name.substring(0, 5) : this.name;
        tag = StringUtils.toUpperCase(source);
        tag = tag.trim();
        return tag;
    }

    public String getTag() {
        // A tag read as empty from a message is derived on the first call and stored, so later
        // calls return the stored value.
        if (tag == null || tag.isEmpty()) {
            return deriveTag();
        }
        return tag;
    }

    public String getName() {
        return name;
    }

    @Override
    public ClanNamesProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanNamesProto.parseFrom(bytes);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTag(String tag) {
        if (tag == null) {
            deriveTag();
            return;
        }
        tag = tag.replaceAll("[^A-Za-z0-9А-Яа-я\\s]", "");
        tag = tag.trim();
        this.tag = StringUtils.toUpperCase(
                tag.length() > 5 ? tag.substring(0, 5) : tag
        );
    }

    public void setName(String name) throws GameException {
        if (name == null) {
            throw new GameException("CLAN_INVALID_NAME").markExpected();
        }
        // Cleaning runs before the empty check, so input made only of symbols such as "!!!" is
        // rejected too.
        name = name.replaceAll("[^A-Za-z0-9А-Яа-я\\s]", "");
        name = name.trim();
        if (name.isEmpty()) {
            throw new GameException("CLAN_INVALID_NAME").markExpected();
        }
        this.name = name.length() > 20 ? name.substring(0, 20) : name;
    }
}

/*
 * Decodes a Settings message from a binary stream of tagged fields into the nested Settings class,
 * following the protocol buffer wire format, where each tag is the field number times eight plus a
 * wire type. The deprecated PARSER is the entry point. Its e method calls the private stream
 * constructor, which first runs the no-argument constructor for defaults and then loops over tags
 * until it reads tag 0 or j0 returns false. Two int masks record which singular fields were seen.
 * Repeated values collect in lists, and a finally block makes the object lists unmodifiable, calls
 * N() on the int lists, stores the collected unknown data in q_2 and calls Z(), whether parsing
 * succeeded or not. hasPriority and getItemsCount then read the state that parsing left behind.
 */
package app.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Outer holder class with a private-free static layout; the only behaviour shown lives in the
 * nested Settings class and its parser.
 */
public final class SettingsProto {

    private static final c.c.c.y.f_2 FIRST_FIELD_ACCESSOR_TABLE;
    private static final c.c.c.y.f_2 SECOND_FIELD_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2 INTERNAL_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2 TYPE_C;
    private static final c.c.c.y.f_2 THIRD_FIELD_ACCESSOR_TABLE;
    private static final c.c.c.y.f_2 FOURTH_FIELD_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2 SUMMARY_ACCESSOR_TABLE;

    /**
     * Message type for fields 1 to 60. Fields 19, 36, 37 and 41 have no case of their own and so
     * go through the default branch of the parser. Most singular fields have a presence bit in
     * bitField02 or bitField1, while the four repeated fields track creation in local masks during
     * parsing only.
     */
    public static final class Settings extends c.c.c.y implements c.c.c.p0 {

        @Deprecated
        public static final c.c.c.s0<Settings> PARSER = new c.c.c.c_2<Settings>() {
            // Each call builds a new Settings by running the stream constructor on the given input
            // and registry, so any c.c.c.b0 raised while reading propagates unchanged to the
            // caller.
            @Override
            public Settings e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
                return new Settings(input, extensionRegistry);
            }
        };

        /**
         * Presence bits for the first 32 singular fields in field order, from id (field 1,
         * 0x00000001) to level (field 34, 0x80000000). The repeated field 28 takes no bit, so name
         * (field 29) uses bit 26, 0x04000000.
         */
        private int bitField02;
        /**
         * Presence bits that continue after bitField02 is full, from bannerInfo (field 35,
         * 0x00000001) to priority (field 60, 0x00080000). The repeated fields 38, 45 and 47 take
         * no bit here.
         */
        private int bitField1;

        private long id;
        private int version;
        private int flags;
        private OwnerProto.Owner bannerSettings;
        private ResultPanel.Content description;
        private ClanProto.ClanInfo account;
        private CarsStateProto.CarsState caption;
        private ScheduleProto.Schedule image;
        private Body2.Duration contact;
        private DetailsProto.Details address;
        private ClockProto.ClockState index;
        private OptionsProto.Options details;
        private CounterProto.Counter badge;
        private AdvancedOptions.Group border;
        private CarProtos.Tag rankInfo;
        private long created;
        private Body2.Field attr;
        private VersionProto.Version cover;
        /**
         * Raw number of enum field 20, kept as an int so that only values accepted by forNumber
         * are ever stored; the no-arg constructor starts it at 1.
         */
        private int qualification;
        private EngineUpgradeView.Data engineUpgrade;
        private PaintProto.Metadata metadata;
        private Range body;
        /**
         * Raw number of enum field 24; it starts at 0 and changes only when forNumber recognises
         * the value read.
         */
        private int priorityValue;
        private boolean active;
        private StringList label;
        private int index2;
        /**
         * Repeated field 28. It is the shared empty list until the first element arrives, then a
         * private ArrayList that becomes unmodifiable when parsing ends.
         */
        private List<Item> items;
        /**
         * Holds either the String default set in the no-arg constructor or the c.c.c.g_2 value
         * read for field 29, so readers must handle both types.
         */
        private volatile Object name;
        private int count;
        private Footer.Details footer;
        /**
         * Raw number of enum field 32, starting at 1, with the same unknown-value handling as
         * fields 20 and 24.
         */
        private int levelValue;
        private long createdAt;
        private int level;
        private OwnerProto.Owner bannerInfo;
        /**
         * Int values for field 38, which may arrive one at a time (tag 304) or packed (tag 306);
         * both forms feed this one list.
         */
        private c.c.c.a0.e_2 tags;
        private boolean enabled;
        private long deadline;
        private Body2.Duration intervalMillis;
        private EnvelopeMessage link;
        private long timestamp;
        /**
         * Repeated sub-messages for field 45, handled like items but with their own creation bit
         * 0x00000100 in the local mask.
         */
        private List<ReferenceProto.Reference> entries;
        private int ageGroup;
        /**
         * Int values for field 47, the counterpart of tags, with unpacked tag 376 and packed tag
         * 378.
         */
        private c.c.c.a0.e_2 tags2;
        private long deadline2;
        private CommentRules.Entry avatar;
        private EventProto.Event anchor;
        private LimitProto.Limit limits;
        private Config header;
        private EventProto.Source limit;
        private Common.Attachment attachment;
        private Common.Header detail;
        private AddressProto.Address extra;
        private int gamesPlayed;
        private TimestampProto.Timestamp ownerInfo;
        private TimestampProto.Timestamp header2;
        private PriorityProto.Priority priority;

        /**
         * Returns 0 after a parse that saw no field 28 element, because items is then still the
         * empty list from the no-arg constructor.
         */
        public int getItemsCount() {
            return items.size();
        }

        /**
         * True only after tag 482 (field 60) has been read, since that case is the only place in
         * this code that sets bit 0x00080000 of bitField1.
         */
        public boolean hasPriority() {
            return (bitField1 & 0x00080000) != 0;
        }

        /**
         * Builder path. Unlike the no-arg constructor, it sets no defaults itself, so by Java
         * rules qualification and levelValue start at 0 and the lists at null unless the
         * superclass or builder assigns them.
         */
        private Settings(c.c.c.y.b_2<?> builder) {
            super(builder);
        }

        /**
         * Defaults for a message with no fields present. The stream constructor runs this first so
         * that absent fields read back as these values, for example qualification 1, priorityValue
         * 0 and levelValue 1.
         */
        private Settings() {
            qualification = 1;
            priorityValue = 0;
            items = Collections.emptyList();
            name = "";
            levelValue = 1;
            tags = c.c.c.y.N();
            entries = Collections.emptyList();
            tags2 = c.c.c.y.N();
        }

        // Reads the message field by field; enum values that are not known are kept as unknown fields.
        private Settings(
                c.c.c.h_2 input,
                c.c.c.s extensionRegistry)
                throws c.c.c.b0 {
            // Defaults must be in place before any tag is read, because every case only overwrites
            // the field it decodes. A null registry is rejected at once by Objects.requireNonNull
            // with a NullPointerException, before any input is consumed.
            this();
            Objects.requireNonNull(extensionRegistry);
            // Local masks that record which repeated lists this parse has replaced with growable
            // ones. Only those lists are frozen in the finally block, so the shared empty defaults
            // are left untouched.
            int mutable_bitField0_ = 0x00000000;
            int mutable_bitField2_ = 0x00000000;

            // Collects data that no case keeps, such as enum numbers that forNumber rejects and
            // tags handled by the default branch; it is attached to the message at the end.
            c.c.c.e1.b_2 unknownFields =
                    c.c.c.e1.z();
            try {
                boolean done = false;
                while (!done) {
                    // The value switched on is the full tag. For example, 226 is 28 × 8 + 2,
                    // meaning field 28 sent length-delimited, and 240 is 30 × 8 + 0, meaning field
                    // 30 as a varint.
                    int tag = input.C();
                    switch (tag) {
                        // A tag of 0 ends the loop normally, which is how the end of the message
                        // is recognised here.
                        case 0: {
                            done = true;
                            break;
                        }
                        // Field 1 as a varint, stored as a long. Like every singular scalar case,
                        // a repeated occurrence overwrites the earlier value and sets the same bit
                        // again.
                        case 8: {
                            bitField02 |= 0x00000001;
                            id = input.s();
                            break;
                        }
                        // Field 2 as a varint int. The int from input.r() replaces any earlier
                        // value, and bit 0x00000002 is set.
                        case 16: {

                            bitField02 |= 0x00000002;
                            version = input.r();
                            break;
                        }
                        case 24: {

                            bitField02 |= 0x00000004;
                            flags = input.r();
                            break;
                        }
                        // Field 4, a length-delimited sub-message. If the field was already seen,
                        // the earlier value's builder from g() receives the new value through
                        // mergeFrom and R() produces the stored result. The presence bit is set
                        // only after the read succeeds, so a failed read leaves the bit unchanged.
                        case 34: {
                            OwnerProto.Owner.Builder subBuilder = null;
                            if (((bitField02 & 0x00000008) != 0)) {
                                subBuilder = bannerSettings.g();
                            }
                            this.bannerSettings = input.t(OwnerProto.Owner.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(bannerSettings);
                                bannerSettings = subBuilder.R();
                            }
                            bitField02 |= 0x00000008;
                            break;
                        }
                        // Field 5, using the same merge-on-repeat pattern with bit 0x00000010. The
                        // check must come before the new value overwrites description, or the
                        // earlier value would be lost.
                        case 42: {
                            ResultPanel.Content.Builder subBuilder = null;
                            if (((bitField02 & 0x00000010) != 0)) {
                                subBuilder = description.g();
                            }
                            this.description = input.t(
                                    ResultPanel.Content.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(description);
                                description = subBuilder.R();
                            }
                            bitField02 |= 0x00000010;
                            break;
                        }
                        case 50: {
                            ClanProto.ClanInfo.Builder subBuilder = null;
                            if (((bitField02 & 0x00000020) != 0)) {
                                subBuilder = account.g();
                            }
                            this.account = input.t(ClanProto.ClanInfo.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(account);
                                account = subBuilder.R();
                            }
                            bitField02 |= 0x00000020;
                            break;
                        }
                        case 58: {
                            CarsStateProto.CarsState.Builder subBuilder = null;
                            if (((bitField02 & 0x00000040) != 0)) {
                                subBuilder = caption.g();
                            }
                            this.caption = input.t(CarsStateProto.CarsState.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(caption);
                                caption = subBuilder.R();
                            }
                            bitField02 |= 0x00000040;
                            break;
                        }
                        case 66: {
                            ScheduleProto.Schedule.Builder subBuilder = null;
                            if (((bitField02 & 0x00000080) != 0)) {
                                subBuilder = image.g();
                            }
                            this.image = input.t(ScheduleProto.Schedule.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(image);
                                image = subBuilder.R();
                            }
                            bitField02 |= 0x00000080;
                            break;
                        }
                        // Field 9 holds a Body2.Duration. Field 42 (tag 338) has the same type but
                        // its own field and bit, so the two never merge with each other.
                        case 74: {
                            Body2.Duration.Builder subBuilder = null;
                            if (((bitField02 & 0x00000100) != 0)) {
                                subBuilder = contact.g();
                            }
                            this.contact = input.t(Body2.Duration.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(contact);
                                contact = subBuilder.R();
                            }
                            bitField02 |= 0x00000100;
                            break;
                        }
                        case 82: {
                            DetailsProto.Details.Builder subBuilder = null;
                            if (((bitField02 & 0x00000200) != 0)) {
                                subBuilder = address.g();
                            }
                            this.address = input.t(DetailsProto.Details.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(address);
                                address = subBuilder.R();
                            }
                            bitField02 |= 0x00000200;
                            break;
                        }
                        case 90: {
                            ClockProto.ClockState.Builder subBuilder = null;
                            if (((bitField02 & 0x00000400) != 0)) {
                                subBuilder = index.g();
                            }
                            this.index = input.t(ClockProto.ClockState.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(index);
                                index = subBuilder.R();
                            }
                            bitField02 |= 0x00000400;
                            break;
                        }
                        case 98: {
                            OptionsProto.Options.Builder subBuilder = null;
                            if (((bitField02 & 0x00000800) != 0)) {
                                subBuilder = details.g();
                            }
                            this.details = input.t(OptionsProto.Options.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(details);
                                details = subBuilder.R();
                            }
                            bitField02 |= 0x00000800;
                            break;
                        }
                        case 106: {
                            CounterProto.Counter.Builder subBuilder = null;
                            if (((bitField02 & 0x00001000) != 0)) {
                                subBuilder = badge.g();
                            }
                            this.badge = input.t(CounterProto.Counter.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(badge);
                                badge = subBuilder.R();
                            }
                            bitField02 |= 0x00001000;
                            break;
                        }
                        case 114: {
                            AdvancedOptions.Group.Builder subBuilder = null;
                            if (((bitField02 & 0x00002000) != 0)) {
                                subBuilder = border.g();
                            }
                            this.border = input.t(
                                    AdvancedOptions.Group.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(border);
                                border = subBuilder.R();
                            }
                            bitField02 |= 0x00002000;
                            break;
                        }
                        case 122: {
                            CarProtos.Tag.Builder subBuilder = null;
                            if (((bitField02 & 0x00004000) != 0)) {
                                subBuilder = rankInfo.g();
                            }
                            this.rankInfo = input.t(CarProtos.Tag.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(rankInfo);
                                rankInfo = subBuilder.R();
                            }
                            bitField02 |= 0x00004000;
                            break;
                        }
                        // Field 16 as a varint long, bit 0x00008000. Bits follow the order of
                        // singular fields, so field 16 is the sixteenth bit, counting from zero at
                        // 0x00000001.
                        case 128: {
                            bitField02 |= 0x00008000;
                            created = input.s();
                            break;
                        }
                        case 138: {
                            Body2.Field.Builder subBuilder = null;
                            if (((bitField02 & 0x00010000) != 0)) {
                                subBuilder = attr.g();
                            }
                            this.attr = input.t(Body2.Field.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(attr);
                                attr = subBuilder.R();
                            }
                            bitField02 |= 0x00010000;
                            break;
                        }
                        // Field 18 is the last sub-message before the gap at field 19, which has
                        // no case and goes to the default branch.
                        case 146: {
                            VersionProto.Version.Builder subBuilder = null;
                            if (((bitField02 & 0x00020000) != 0)) {
                                subBuilder = cover.g();
                            }
                            this.cover = input.t(VersionProto.Version.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(cover);
                                cover = subBuilder.R();
                            }
                            bitField02 |= 0x00020000;
                            break;
                        }
                        // Enum field 20 as a varint. A number that forNumber rejects is kept under
                        // field 20 in unknownFields, the field keeps its default 1, and bit
                        // 0x00040000 stays clear. For example, reading 999 when it is not a known
                        // value leaves qualification at 1 and records 999 as unknown.
                        case 160: {
                            int rawValue = input.m();
                            QualificationProto.QualificationParameter value =
                                    QualificationProto.QualificationParameter.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.M(20, rawValue);
                            } else {
                                bitField02 |= 0x00040000;
                                this.qualification = rawValue;
                            }
                            break;
                        }
                        case 170: {
                            EngineUpgradeView.Data.Builder subBuilder = null;
                            if (((bitField02 & 0x00080000) != 0)) {
                                subBuilder = engineUpgrade.g();
                            }
                            this.engineUpgrade = input.t(
                                    EngineUpgradeView.Data.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(engineUpgrade);
                                engineUpgrade = subBuilder.R();
                            }
                            bitField02 |= 0x00080000;
                            break;
                        }
                        case 178: {
                            PaintProto.Metadata.Builder subBuilder = null;
                            if (((bitField02 & 0x00100000) != 0)) {
                                subBuilder = metadata.g();
                            }
                            this.metadata = input.t(PaintProto.Metadata.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(metadata);
                                metadata = subBuilder.R();
                            }
                            bitField02 |= 0x00100000;
                            break;
                        }
                        case 186: {
                            Range.Builder subBuilder = null;
                            if (((bitField02 & 0x00200000) != 0)) {
                                subBuilder = body.g();
                            }
                            this.body = input.t(Range.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(body);
                                body = subBuilder.R();
                            }
                            bitField02 |= 0x00200000;
                            break;
                        }
                        // Enum field 24 (24 × 8 = 192). It works like field 20, but the default
                        // left in place is 0, so an unrecognised value cannot be told apart from
                        // an absent one by value alone; only bit 0x00400000 shows which case
                        // occurred.
                        case 192: {
                            int rawValue = input.m();
                            PriorityQualificationProto.ChangePriorityQualification value =
                                    PriorityQualificationProto.ChangePriorityQualification.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.M(24, rawValue);
                            } else {
                                bitField02 |= 0x00400000;
                                this.priorityValue = rawValue;
                            }
                            break;
                        }
                        // Field 25 as a varint boolean, bit 0x00800000.
                        case 200: {
                            bitField02 |= 0x00800000;
                            active = input.j();
                            break;
                        }
                        // Field 26 as a StringList sub-message, merged on repeat like the other
                        // message fields, with bit 0x01000000.
                        case 210: {
                            StringList.Builder subBuilder = null;
                            if (((bitField02 & 0x01000000) != 0)) {
                                subBuilder = label.g();
                            }
                            this.label = input.t(
                                    StringList.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(label);
                                label = subBuilder.R();
                            }
                            bitField02 |= 0x01000000;
                            break;
                        }
                        // Field 27 as a varint int, bit 0x02000000, followed by the repeated field
                        // 28, which uses no presence bit.
                        case 216: {
                            bitField02 |= 0x02000000;
                            index2 = input.r();
                            break;
                        }
                        // Field 28 elements. The first element swaps the shared empty list for a
                        // new ArrayList, and each later element appends in wire order. Bit
                        // 0x04000000 here lives in the local mask, so it does not clash with
                        // name's bit of the same value in bitField02.
                        case 226: {
                            if (!((mutable_bitField0_ & 0x04000000) != 0)) {
                                items = new ArrayList<Item>();
                                mutable_bitField0_ |= 0x04000000;
                            }
                            items.add(
                                    input.t(Item.PARSER, extensionRegistry));
                            break;
                        }
                        // Field 29 is kept as the c.c.c.g_2 value without conversion, so after
                        // parsing the field no longer holds a String.
                        case 234: {
                            c.c.c.g_2 bs = input.k();
                            bitField02 |= 0x04000000;
                            name = bs;
                            break;
                        }
                        case 240: {
                            bitField02 |= 0x08000000;
                            count = input.r();
                            break;
                        }
                        // Field 31, a Footer.Details sub-message, bit 0x10000000.
                        case 250: {
                            Footer.Details.Builder subBuilder = null;
                            if (((bitField02 & 0x10000000) != 0)) {
                                subBuilder = footer.g();
                            }
                            this.footer = input.t(Footer.Details.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(footer);
                                footer = subBuilder.R();
                            }
                            bitField02 |= 0x10000000;
                            break;
                        }
                        // Enum field 32 (32 × 8 = 256). An unrecognised number goes to
                        // unknownFields under 32, and levelValue keeps its default 1.
                        case 256: {
                            int rawValue = input.m();
                            LevelProto.Level value = LevelProto.Level.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.M(32, rawValue);
                            } else {
                                bitField02 |= 0x20000000;
                                this.levelValue = rawValue;
                            }
                            break;
                        }
                        // Field 33 as a varint long, bit 0x40000000.
                        case 264: {
                            bitField02 |= 0x40000000;
                            createdAt = input.s();
                            break;
                        }
                        // Field 34 takes the top bit 0x80000000, which fills bitField02. The next
                        // field, 35, therefore starts bitField1 at 0x00000001.
                        case 272: {
                            bitField02 |= 0x80000000;
                            level = input.r();
                            break;
                        }
                        // Field 35 reuses the OwnerProto.Owner type of field 4. Its presence is
                        // tracked in bitField1, so the two fields are stored and merged
                        // separately.
                        case 282: {
                            OwnerProto.Owner.Builder subBuilder = null;
                            if (((bitField1 & 0x00000001) != 0)) {
                                subBuilder = bannerInfo.g();
                            }
                            this.bannerInfo = input.t(OwnerProto.Owner.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(bannerInfo);
                                bannerInfo = subBuilder.R();
                            }
                            bitField1 |= 0x00000001;
                            break;
                        }
                        // Field 38 sent as a single varint (38 × 8 + 0 = 304). The list is created
                        // on first use and shares its creation bit 0x00000004 with the packed
                        // form, so mixed encodings append to one list.
                        case 304: {
                            if (!((mutable_bitField2_ & 0x00000004) != 0)) {
                                tags = c.c.c.y.h0();
                                mutable_bitField2_ |= 0x00000004;
                            }
                            tags.b0(input.r());
                            break;
                        }
                        // Field 38 packed (38 × 8 + 2 = 306). Values are read while input.d() is
                        // above zero. The list is created only when at least one value follows, so
                        // an empty packed run leaves tags as the constructor set it. The value
                        // from input.i is passed back to input.h once the run is consumed.
                        case 306: {
                            int length = input.i(input.v());
                            if (!((mutable_bitField2_ & 0x00000004) != 0)
                                    && input.d() > 0) {
                                tags = c.c.c.y.h0();
                                mutable_bitField2_ |= 0x00000004;
                            }
                            while (input.d() > 0) {
                                tags.b0(input.r());
                            }
                            input.h(length);
                            break;
                        }
                        // Field 39 as a varint boolean; it is bit 0x00000002 of bitField1, the
                        // second field after the masks switch over.
                        case 312: {
                            bitField1 |= 0x00000002;
                            enabled = input.j();
                            break;
                        }
                        // Field 40 as a varint long, bit 0x00000004. Field 41 has no case, so tag
                        // 328 falls to default.
                        case 320: {
                            bitField1 |= 0x00000004;
                            deadline = input.s();
                            break;
                        }
                        case 338: {
                            Body2.Duration.Builder subBuilder = null;
                            if (((bitField1 & 0x00000008) != 0)) {
                                subBuilder = intervalMillis.g();
                            }
                            this.intervalMillis = input.t(Body2.Duration.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(intervalMillis);
                                intervalMillis = subBuilder.R();
                            }
                            bitField1 |= 0x00000008;
                            break;
                        }
                        case 346: {
                            EnvelopeMessage.Builder subBuilder = null;
                            if (((bitField1 & 0x00000010) != 0)) {
                                subBuilder = link.g();
                            }
                            this.link = input.t(EnvelopeMessage.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(link);
                                link = subBuilder.R();
                            }
                            bitField1 |= 0x00000010;
                            break;
                        }
                        // Field 44 as a varint long, bit 0x00000020.
                        case 352: {
                            bitField1 |= 0x00000020;
                            timestamp = input.s();
                            break;
                        }
                        // Field 45 elements (45 × 8 + 2 = 362), appended in wire order to a list
                        // created on the first element.
                        case 362: {
                            if (!((mutable_bitField2_ & 0x00000100) != 0)) {
                                entries = new ArrayList<ReferenceProto.Reference>();
                                mutable_bitField2_ |= 0x00000100;
                            }
                            entries.add(
                                    input.t(ReferenceProto.Reference.PARSER, extensionRegistry));
                            break;
                        }
                        // Field 46 as a varint int, bit 0x00000040.
                        case 368: {
                            bitField1 |= 0x00000040;
                            ageGroup = input.r();
                            break;
                        }
                        // Field 47 sent as a single varint (47 × 8 = 376); it shares creation bit
                        // 0x00000400 with the packed case below.
                        case 376: {
                            if (!((mutable_bitField2_ & 0x00000400) != 0)) {
                                tags2 = c.c.c.y.h0();
                                mutable_bitField2_ |= 0x00000400;
                            }
                            tags2.b0(input.r());
                            break;
                        }
                        // Field 47 packed (tag 378), with the same bounded loop as tag 306. Values
                        // append after any earlier unpacked ones.
                        case 378: {
                            int length = input.i(input.v());
                            if (!((mutable_bitField2_ & 0x00000400) != 0)
                                    && input.d() > 0) {
                                tags2 = c.c.c.y.h0();
                                mutable_bitField2_ |= 0x00000400;
                            }
                            while (input.d() > 0) {
                                tags2.b0(input.r());
                            }
                            input.h(length);
                            break;
                        }
                        // Field 48 as a varint long, bit 0x00000080 of bitField1.
                        case 384: {
                            bitField1 |= 0x00000080;
                            deadline2 = input.s();
                            break;
                        }
                        case 394: {
                            CommentRules.Entry.Builder subBuilder = null;
                            if (((bitField1 & 0x00000100) != 0)) {
                                subBuilder = avatar.g();
                            }
                            this.avatar = input.t(
                                    CommentRules.Entry.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(avatar);
                                avatar = subBuilder.R();
                            }
                            bitField1 |= 0x00000100;
                            break;
                        }
                        case 402: {
                            EventProto.Event.Builder subBuilder = null;
                            if (((bitField1 & 0x00000200) != 0)) {
                                subBuilder = anchor.g();
                            }
                            this.anchor = input.t(EventProto.Event.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(anchor);
                                anchor = subBuilder.R();
                            }
                            bitField1 |= 0x00000200;
                            break;
                        }
                        case 410: {
                            LimitProto.Limit.Builder subBuilder = null;
                            if (((bitField1 & 0x00000400) != 0)) {
                                subBuilder = limits.g();
                            }
                            this.limits = input.t(LimitProto.Limit.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(limits);
                                limits = subBuilder.R();
                            }
                            bitField1 |= 0x00000400;
                            break;
                        }
                        case 418: {
                            Config.Builder subBuilder = null;
                            if (((bitField1 & 0x00000800) != 0)) {
                                subBuilder = header.g();
                            }
                            this.header = input.t(
                                    Config.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(header);
                                header = subBuilder.R();
                            }
                            bitField1 |= 0x00000800;
                            break;
                        }
                        case 426: {
                            EventProto.Source.Builder subBuilder = null;
                            if (((bitField1 & 0x00001000) != 0)) {
                                subBuilder = limit.g();
                            }
                            this.limit = input.t(EventProto.Source.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(limit);
                                limit = subBuilder.R();
                            }
                            bitField1 |= 0x00001000;
                            break;
                        }
                        case 434: {
                            Common.Attachment.Builder subBuilder = null;
                            if (((bitField1 & 0x00002000) != 0)) {
                                subBuilder = attachment.g();
                            }
                            this.attachment = input.t(
                                    Common.Attachment.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(attachment);
                                attachment = subBuilder.R();
                            }
                            bitField1 |= 0x00002000;
                            break;
                        }
                        case 442: {
                            Common.Header.Builder subBuilder = null;
                            if (((bitField1 & 0x00004000) != 0)) {
                                subBuilder = detail.g();
                            }
                            this.detail = input.t(
                                    Common.Header.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(detail);
                                detail = subBuilder.R();
                            }
                            bitField1 |= 0x00004000;
                            break;
                        }
                        case 450: {
                            AddressProto.Address.Builder subBuilder = null;
                            if (((bitField1 & 0x00008000) != 0)) {
                                subBuilder = extra.g();
                            }
                            this.extra = input.t(AddressProto.Address.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(extra);
                                extra = subBuilder.R();
                            }
                            bitField1 |= 0x00008000;
                            break;
                        }
                        // Field 57 as a varint int, bit 0x00010000; it is the only scalar among
                        // the sub-message fields from 49 to 60.
                        case 456: {
                            bitField1 |= 0x00010000;
                            gamesPlayed = input.r();
                            break;
                        }
                        // Fields 58 and 59 share the TimestampProto.Timestamp type but use
                        // separate bits, 0x00020000 and 0x00040000, so each merges only with its
                        // own earlier value.
                        case 466: {
                            TimestampProto.Timestamp.Builder subBuilder = null;
                            if (((bitField1 & 0x00020000) != 0)) {
                                subBuilder = ownerInfo.g();
                            }
                            this.ownerInfo = input.t(TimestampProto.Timestamp.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(ownerInfo);
                                ownerInfo = subBuilder.R();
                            }
                            bitField1 |= 0x00020000;
                            break;
                        }
                        case 474: {
                            TimestampProto.Timestamp.Builder subBuilder = null;
                            if (((bitField1 & 0x00040000) != 0)) {
                                subBuilder = header2.g();
                            }
                            this.header2 = input.t(TimestampProto.Timestamp.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(header2);
                                header2 = subBuilder.R();
                            }
                            bitField1 |= 0x00040000;
                            break;
                        }
                        // Field 60 (60 × 8 + 2 = 482) is the last case. Bit 0x00080000 is what
                        // hasPriority tests.
                        case 482: {
                            PriorityProto.Priority.Builder subBuilder = null;
                            if (((bitField1 & 0x00080000) != 0)) {
                                subBuilder = priority.g();
                            }
                            this.priority = input.t(PriorityProto.Priority.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(priority);
                                priority = subBuilder.R();
                            }
                            bitField1 |= 0x00080000;
                            break;
                        }
                        // Any tag without a case, including a known field number sent with another
                        // wire type, is passed to j0 with unknownFields. A false result stops the
                        // loop early, just as tag 0 does.
                        default: {
                            if (!j0(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (c.c.c.b0 e) {
                // A c.c.c.b0 raised while reading is rethrown through i, with this partly filled
                // message passed in; fields decoded before the failure keep their values.
                throw e.i(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped in a new c.c.c.b0 and pass through i with this
                // message, so callers see one exception type.
                throw new c.c.c.b0(e).i(this);
            } finally {
                // This runs on success and on failure alike, so a list created during a failed
                // parse is still frozen. Lists that were never created remain the shared empty
                // defaults and are left alone.
                if ((mutable_bitField0_ & 0x04000000) != 0) {
                    items = Collections.unmodifiableList(items);
                }
                // N() is called only on a tags list this parse created with h0. Without any field
                // 38 value, tags keeps the value from c.c.c.y.N() assigned in the constructor.
                if ((mutable_bitField2_ & 0x00000004) != 0) {
                    tags.N();
                }
                if ((mutable_bitField2_ & 0x00000100) != 0) {
                    entries = Collections.unmodifiableList(entries);
                }
                // The same rule applies to tags2 and its creation bit 0x00000400.
                if ((mutable_bitField2_ & 0x00000400) != 0) {
                    tags2.N();
                }
                // The collected unknown data, including any unrecognised enum numbers for fields
                // 20, 24 and 32, is stored in q_2 before Z() is called. This also happens on the
                // failure path, before the exception leaves the constructor.
                q_2 = unknownFields.a();
                Z();
            }
        }
    }
}

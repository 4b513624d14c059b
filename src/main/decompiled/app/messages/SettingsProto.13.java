/*
 * Defines a protobuf message type, Settings, along with the parser that decodes it and the builder
 * that assembles it. In the builder, each sub-message field is held in one of two places: a plain
 * field, or a SingleFieldBuilderV3 once one exists. Getters check the field builder first and fall
 * back to the plain value, or to the type's default instance when that is null. Presence is
 * tracked per field by single bits spread over two int words, bitField0 and bitField1. Every
 * setter and merge method sets its field's bit, and the merge methods also read that bit to choose
 * between combining values and replacing them.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import java.util.List;
import java.util.Objects;

public final class SettingsProto {
    private static final Descriptors.Descriptor descriptor;

    /**
     * Message whose instances come from PARSER reading encoded input or from a Builder; fields are
     * private and exposed only through the message's own methods.
     */
    public static final class Settings extends GeneratedMessageV3 implements MessageOrBuilder {
        /**
         * Shared empty instance built with the no-argument constructor, so every field holds its
         * Java default.
         */
        private static final Settings DEFAULT_INSTANCE = new Settings();
        @Deprecated
        public static final Parser<Settings> PARSER = new AbstractParser<Settings>() {
            @Override
            public Settings parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Settings(input, extensionRegistry);
            }
        };
        /**
         * Cached initialization result: -1 means not yet computed, 0 means false, 1 means true, so
         * the check runs at most once per instance.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Presence bits for the message's own fields, matched to the builder's bit words when the
         * message is built.
         */
        private int bitField0;
        private List<ReferenceMessages.Reference> entries;
        private TimestampMessages.Timestamp meta;
        private Common.Attachment attachment;
        private Common.Header header;
        private SensorState sensorState;
        private long timestamp;
        private DurationMessages.Duration duration;
        private RouteMessages.Route route;
        private int count;
        private Group group;
        private boolean enabled;
        private SettingsProto.Options options;
        private DurationMessages.Mode mode;
        private long counter;

        public static final class Builder extends GeneratedMessageV3.Builder<SettingsProto.Settings.Builder>
                implements MessageOrBuilder {
            /**
             * Sub-message fields come in pairs, a plain value and a field builder. Once the field
             * builder is non-null it owns the value and the plain field is no longer read by the
             * getters and merge methods below.
             */
            private SingleFieldBuilderV3<DurationMessages.Duration, DurationMessages.Duration.Builder, ?> durationBuilder;
            private BodyDefinition bodyDefinition;
            private SingleFieldBuilderV3<BodyDefinition, BodyDefinition.Builder, ?> bodyDefinitionBuilder;
            private RepeatedFieldBuilderV3<ReferenceMessages.Reference, ReferenceMessages.Reference.Builder, ?> entriesBuilder;
            private int interval;
            private long timestamp;
            private ClockMessages.ClockState clockState;
            private SingleFieldBuilderV3<ClockMessages.ClockState, ClockMessages.ClockState.Builder, ?> clockStateBuilder;
            private CarMessages.CarEvent carEvent;
            private SingleFieldBuilderV3<CarMessages.CarEvent, CarMessages.CarEvent.Builder, ?> carEventBuilder;
            private StatsMessages.Stats stats;
            private SingleFieldBuilderV3<StatsMessages.Stats, StatsMessages.Stats.Builder, ?> statsBuilder;
            private SensorState sensorState;
            private DetailsMessages.Details details;
            private SingleFieldBuilderV3<SensorState, SensorState.Builder, ?> sensorStateBuilder;
            private SingleFieldBuilderV3<DetailsMessages.Details, DetailsMessages.Details.Builder, ?> detailsBuilder;
            private TagMessages.Tag tag;
            private SingleFieldBuilderV3<TagMessages.Tag, TagMessages.Tag.Builder, ?> tagBuilder;
            private Common.Header header;
            private SingleFieldBuilderV3<Common.Header, Common.Header.Builder, ?> headerBuilder;
            private VersionMessages.Version version;
            private SingleFieldBuilderV3<VersionMessages.Version, VersionMessages.Version.Builder, ?> versionBuilder;
            private TimestampMessages.Timestamp meta;
            private SingleFieldBuilderV3<TimestampMessages.Timestamp, TimestampMessages.Timestamp.Builder, ?> metaBuilder;
            private Group group;
            private SingleFieldBuilderV3<Group, Group.Builder, ?> groupBuilder;
            private SingleFieldBuilderV3<RouteMessages.Route, RouteMessages.Route.Builder, ?> routeBuilder;
            /**
             * Presence bits split over two words. In bitField0, 0x400 is clockState, 0x40000000 is
             * priority and 0x80000000 is counter. In bitField1, 0x40 is bodyDefinition, 0x800 is
             * timestamp, 0x2000 is carEvent, 0x4000 is stats and 0x8000 is sensorState.
             */
            private int bitField0;
            private int bitField1;
            private long counter;
            private int count;
            private boolean enabled;
            private DurationMessages.Duration duration;
            private int bodyCase = 0;
            /**
             * Holds the numeric value of the priority enum, as stored by setPriority through
             * getNumber. A fresh builder starts at 1, not 0.
             */
            private int priorityValue = 1;
            private c.c.c.a0.e_2 extensionRegistry = SettingsProto.Settings.access$7800();

            // Merges into the current value when one is set, otherwise replaces it.
            public SettingsProto.Settings.Builder mergeCarEvent(CarMessages.CarEvent value) {
                // Without a field builder the merge happens here on the plain field. With one, the
                // whole merge is delegated to it.
                SingleFieldBuilderV3<CarMessages.CarEvent, CarMessages.CarEvent.Builder, ?> builder = carEventBuilder;
                if (builder == null) {
                    CarMessages.CarEvent current;
                    // A real merge needs all three conditions: the 0x2000 bit set, a non-null
                    // current value, and a current value other than the default instance. For
                    // example, if the bit is clear, value replaces carEvent outright even when
                    // carEvent is non-null.
                    if ((bitField1 & 0x2000) != 0 && (current = carEvent) != null
                            && current != CarMessages.CarEvent.getDefaultInstance()) {
                        // Copies current into a new builder and merges value over it using
                        // protobuf merge rules: set scalar fields in value win, and repeated
                        // fields are appended. buildPartial skips the required-field check.
                        carEvent = CarMessages.CarEvent.newBuilder(carEvent).mergeFrom(value).buildPartial();
                    } else {
                        carEvent = value;
                    }
                    // Only the plain-field path calls onChanged here, reporting the edit to any
                    // parent builder.
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                // The bit is set on both paths, so merging into an empty field marks it present,
                // and the next merge combines rather than replaces.
                bitField1 |= 0x2000;
                return this;
            }

            /**
             * Never returns null: the field builder's message, else the stored value, else the
             * default instance. The same three-step fallback is used by every get method below.
             */
            public VersionMessages.Version getVersion() {
                SingleFieldBuilderV3<VersionMessages.Version, VersionMessages.Version.Builder, ?> builder = versionBuilder;
                if (builder == null) {
                    VersionMessages.Version value = version;
                    return value == null ? VersionMessages.Version.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same combine-or-replace rule as mergeCarEvent, keyed on bit 0x4000 of bitField1.
             */
            public SettingsProto.Settings.Builder mergeStats(StatsMessages.Stats value) {
                SingleFieldBuilderV3<StatsMessages.Stats, StatsMessages.Stats.Builder, ?> builder = statsBuilder;
                if (builder == null) {
                    StatsMessages.Stats current;
                    if ((bitField1 & 0x4000) != 0 && (current = stats) != null
                            && current != StatsMessages.Stats.getDefaultInstance()) {
                        // Fields set in value override those of the existing stats, and repeated
                        // fields are concatenated.
                        stats = StatsMessages.Stats.newBuilder(stats).mergeFrom(value).buildPartial();
                    } else {
                        stats = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 0x4000;
                return this;
            }

            public DurationMessages.Duration getDuration() {
                SingleFieldBuilderV3<DurationMessages.Duration, DurationMessages.Duration.Builder, ?> builder = durationBuilder;
                if (builder == null) {
                    DurationMessages.Duration duration = this.duration;
                    return duration == null ? DurationMessages.Duration.getDefaultInstance() : duration;
                }
                return builder.getMessage();
            }

            /**
             * Same rule, keyed on bit 0x8000 of bitField1. A default-instance current value is
             * replaced, not merged into.
             */
            public SettingsProto.Settings.Builder mergeSensorState(SensorState value) {
                SingleFieldBuilderV3<SensorState, SensorState.Builder, ?> builder = sensorStateBuilder;
                if (builder == null) {
                    SensorState current;
                    if ((bitField1 & 0x8000) != 0 && (current = sensorState) != null
                            && current != SensorState.getDefaultInstance()) {
                        sensorState = SensorState.newBuilder(sensorState).mergeFrom(value).buildPartial();
                    } else {
                        sensorState = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 0x8000;
                return this;
            }

            public TagMessages.Tag getTag() {
                SingleFieldBuilderV3<TagMessages.Tag, TagMessages.Tag.Builder, ?> builder = tagBuilder;
                if (builder == null) {
                    TagMessages.Tag value = tag;
                    return value == null ? TagMessages.Tag.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same rule, keyed on bit 0x40 of bitField1.
             */
            public SettingsProto.Settings.Builder mergeBodyDefinition(BodyDefinition value) {
                SingleFieldBuilderV3<BodyDefinition, BodyDefinition.Builder, ?> builder = bodyDefinitionBuilder;
                if (builder == null) {
                    BodyDefinition current;
                    if ((bitField1 & 0x40) != 0 && (current = bodyDefinition) != null
                            && current != BodyDefinition.getDefaultInstance()) {
                        bodyDefinition = BodyDefinition.newBuilder(bodyDefinition).mergeFrom(value).buildPartial();
                    } else {
                        bodyDefinition = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 0x40;
                return this;
            }

            public Common.Header getHeader() {
                SingleFieldBuilderV3<Common.Header, Common.Header.Builder, ?> builder = headerBuilder;
                if (builder == null) {
                    Common.Header value = header;
                    return value == null ? Common.Header.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same rule, but presence lives in bitField0 at 0x400, not in bitField1 like the other
             * merge methods here.
             */
            public SettingsProto.Settings.Builder mergeClockState(ClockMessages.ClockState value) {
                SingleFieldBuilderV3<ClockMessages.ClockState, ClockMessages.ClockState.Builder, ?> builder = clockStateBuilder;
                if (builder == null) {
                    ClockMessages.ClockState current;
                    if ((bitField0 & 0x400) != 0 && (current = clockState) != null
                            && current != ClockMessages.ClockState.getDefaultInstance()) {
                        clockState = ClockMessages.ClockState.newBuilder(clockState).mergeFrom(value).buildPartial();
                    } else {
                        clockState = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                // Marks clockState present in bitField0. Setting a bitField1 bit instead would
                // leave the field looking absent to the check above.
                bitField0 |= 0x400;
                return this;
            }

            public Group getGroup() {
                SingleFieldBuilderV3<Group, Group.Builder, ?> groupBuilder = this.groupBuilder;
                if (groupBuilder == null) {
                    Group group = this.group;
                    return group == null ? Group.getDefaultInstance() : group;
                }
                return groupBuilder.getMessage();
            }

            /**
             * Any value, including 0, marks the timestamp present through bit 0x800 of bitField1.
             * The bit is never cleared here.
             */
            public SettingsProto.Settings.Builder setTimestamp(long value) {
                bitField1 |= 0x800;
                timestamp = value;
                onChanged();
                return this;
            }

            public TimestampMessages.Timestamp getMeta() {
                SingleFieldBuilderV3<TimestampMessages.Timestamp, TimestampMessages.Timestamp.Builder, ?> metaBuilder = this.metaBuilder;
                if (metaBuilder == null) {
                    TimestampMessages.Timestamp meta = this.meta;
                    return meta == null ? TimestampMessages.Timestamp.getDefaultInstance() : meta;
                }
                return metaBuilder.getMessage();
            }

            public SettingsProto.Settings.Builder setPriority(PriorityMessages.Priority value) {
                // A null priority throws NullPointerException before any bit or value changes, so
                // a failed call leaves the builder untouched.
                Objects.requireNonNull(value);
                bitField0 |= 0x40000000;
                // Stores the enum's wire number rather than the enum object.
                priorityValue = value.getNumber();
                onChanged();
                return this;
            }

            public DetailsMessages.Details getDetails() {
                SingleFieldBuilderV3<DetailsMessages.Details, DetailsMessages.Details.Builder, ?> builder = detailsBuilder;
                if (builder == null) {
                    DetailsMessages.Details value = details;
                    return value == null ? DetailsMessages.Details.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            public SettingsProto.Settings.Builder setCounter(long value) {
                // 0x80000000 is the int sign bit. The bitwise OR still sets just that one bit, and
                // the word's sign has no meaning for presence.
                bitField0 |= 0x80000000;
                counter = value;
                onChanged();
                return this;
            }

            /**
             * Private, so only code inside Settings can create a builder; this variant has no
             * parent to notify.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Variant for a builder nested inside another: super(parent) records the parent, which
             * the onChanged calls above notify of edits.
             */
            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
        }
    }
}

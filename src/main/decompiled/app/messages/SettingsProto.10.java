/*
 * Defines the Settings protocol buffer message and its Builder, which collects field values,
 * records which optional fields are present in two int words of bits, and combines messages.
 * Parsing goes through PARSER, which builds a Settings from a CodedInputStream.
 * Builder.mergeFrom(CodedInputStream, ...) runs that parser and passes the result, even a partly
 * read one, to mergeFrom(Settings). That typed merge overwrites scalar fields, merges nested
 * messages field by field, and appends repeated lists. Each nested message field in the Builder is
 * held either as a plain value or, once one exists, by a SingleFieldBuilderV3, and each getX and
 * mergeX checks the field builder first.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds the message classes together with the static descriptors and field accessor tables that
 * the generated reflection code shares between them.
 */
public final class SettingsProto {
    /**
     * Accessor table for Settings, returned by Builder.internalGetFieldAccessorTable after it has
     * been bound to the message and builder classes.
     */
    private static final GeneratedMessageV3.FieldAccessorTable SETTINGS_ACCESSOR_TABLE;
    private static final Descriptors.Descriptor SUMMARY_DESCRIPTOR;
    private static final GeneratedMessageV3.FieldAccessorTable SUMMARY_ACCESSOR_TABLE;
    private static final Descriptors.Descriptor DETAILS_DESCRIPTOR;
    private static final GeneratedMessageV3.FieldAccessorTable OPTIONS_ACCESSOR_TABLE;

    /**
     * Message type read by Builder.mergeFrom(Settings), which uses its hasX flags, its repeated
     * lists, its name object and its unknownFields.
     */
    public static final class Settings extends GeneratedMessageV3 implements MessageOrBuilder {
        /**
         * Shared empty message; Builder.mergeFrom(Settings) compares against it by identity and
         * returns at once, because merging it would add nothing.
         */
        private static final Settings DEFAULT_INSTANCE = new Settings();
        /**
         * Builds each message through the stream-reading constructor; parsePartialFrom does not
         * check that required fields are present, so the caller gets whatever was read.
         */
        @Deprecated
        public static final Parser<Settings> PARSER = new AbstractParser<Settings>() {
            @Override
            public Settings parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                // The constructor reads the whole stream; on failure the thrown
                // InvalidProtocolBufferException carries the unfinished message, which
                // Builder.mergeFrom(CodedInputStream, ...) recovers.
                return new Settings(input, extensionRegistry);
            }
        };
        /**
         * Presence bits for optional fields, split between this word and bitField1 because one int
         * holds only 32 flags.
         */
        private int bitField0;
        private List<SettingsProto.Item> items;
        /**
         * Typed as Object so it can hold the text in more than one form;
         * Builder.mergeFrom(Settings) copies this reference unchanged.
         */
        private volatile Object name;
        private int bitField1;
        private Internal.IntList tags;
        private List<EntryProto.Entry> entries;
        private Internal.IntList stats;
        private OwnerInfoProto.OwnerInfo ownerInfo;
        /**
         * Holds the enum's wire number rather than the enum object, as Builder.setMode stores
         * getNumber().
         */
        private int mode;
        private QuotaProto.Quota quota;
        private SocialProto.Activity activity;
        private SocialProto.SocialInfo socialInfo;
        private Origin origin;
        private OverviewProto.Overview overview;
        private AvatarProto.Avatar avatar;
        private long updatedAt;
        private int priority;
        private HeaderProto.Header header;
        private int retryCount;
        private StandingProto.Standing standing;
        private ColorSchemeProto.ColorScheme colorScheme;
        private long startedAt;
        private BadgeProto.Badge badge;
        private StatisticsProto.Statistics statistics;
        private RankingProto.Ranking ranking;
        private BackdropProto.Backdrop backdrop;
        private HeaderProto.Header secondaryHeader;
        private ScheduleProto.Schedule schedule;
        private ContactProto.Contact contact;
        private AccountProto.Account account;
        private PreferencesProto.Preferences preferences;
        private BannerProto.BannerInfo bannerInfo;

        /**
         * Mutable builder for a Settings message; each setter and each merge that changes a plain
         * field calls onChanged, which tells any parent builder holding this one that its content
         * changed.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Settings.Builder> implements MessageOrBuilder {
            /**
             * Each nested message field has a plain value and a SingleFieldBuilderV3 that starts
             * out null; once the field builder exists it owns the value, and the getters and
             * merges below no longer read the plain field.
             */
            private AccountProto.Account account;
            private SingleFieldBuilderV3<AccountProto.Account, AccountProto.Account.Builder, ?> accountBuilder;
            private Profile profile;
            private ContactProto.Contact contact;
            private SingleFieldBuilderV3<Profile, Profile.Builder, ?> profileBuilder;
            private SingleFieldBuilderV3<ContactProto.Contact, ContactProto.Contact.Builder, ?> contactBuilder;
            private ScheduleProto.Schedule schedule;
            private SingleFieldBuilderV3<ScheduleProto.Schedule, ScheduleProto.Schedule.Builder, ?> scheduleBuilder;
            /**
             * Repeated field builder for entries; while it is null, mergeFrom(Settings) works on
             * the plain entries list directly.
             */
            private RepeatedFieldBuilderV3<EntryProto.Entry, EntryProto.Entry.Builder, ?> entriesBuilder;
            private HeaderProto.Header header;
            private SingleFieldBuilderV3<HeaderProto.Header, HeaderProto.Header.Builder, ?> headerBuilder;
            private long startedAt;
            private AvatarProto.Avatar avatar;
            private RankingProto.Ranking ranking;
            private SingleFieldBuilderV3<AvatarProto.Avatar, AvatarProto.Avatar.Builder, ?> avatarBuilder;
            private OverviewProto.Overview overview;
            private BadgeProto.Badge badge;
            private SingleFieldBuilderV3<OverviewProto.Overview, OverviewProto.Overview.Builder, ?> overviewBuilder;
            private SingleFieldBuilderV3<BadgeProto.Badge, BadgeProto.Badge.Builder, ?> badgeBuilder;
            private SingleFieldBuilderV3<Origin, Origin.Builder, ?> originBuilder;
            private SingleFieldBuilderV3<CaptionProto.Caption, CaptionProto.Caption.Builder, ?> captionBuilder;
            private SingleFieldBuilderV3<AchievementProto.Achievement, AchievementProto.Achievement.Builder, ?> achievementBuilder;
            private SocialProto.SocialInfo socialInfo;
            private SingleFieldBuilderV3<SocialProto.SocialInfo, SocialProto.SocialInfo.Builder, ?> socialInfoBuilder;
            private HeaderProto.Region region;
            private SocialProto.Activity activity;
            private SingleFieldBuilderV3<HeaderProto.Region, HeaderProto.Region.Builder, ?> regionBuilder;
            private SingleFieldBuilderV3<SocialProto.Activity, SocialProto.Activity.Builder, ?> activityBuilder;
            private SingleFieldBuilderV3<QuotaProto.Quota, QuotaProto.Quota.Builder, ?> quotaBuilder;
            private int priority;
            private ColorSchemeProto.ColorScheme colorScheme;
            private OwnerInfoProto.OwnerInfo ownerInfo;
            private SingleFieldBuilderV3<ColorSchemeProto.ColorScheme, ColorSchemeProto.ColorScheme.Builder, ?> colorSchemeBuilder;
            private SingleFieldBuilderV3<OwnerInfoProto.OwnerInfo, OwnerInfoProto.OwnerInfo.Builder, ?> ownerInfoBuilder;
            private SingleFieldBuilderV3<StandingProto.Standing, StandingProto.Standing.Builder, ?> standingBuilder;
            private RewardProto.Reward reward;
            private SingleFieldBuilderV3<Icon, Icon.Builder, ?> iconBuilder;
            private int retryCount;
            private RepeatedFieldBuilderV3<SettingsProto.Item, SettingsProto.Item.Builder, ?> itemsBuilder;
            private int attempts;
            private CompletionProto.Completion completion;
            private SingleFieldBuilderV3<CompletionProto.Completion, CompletionProto.Completion.Builder, ?> completionBuilder;
            /**
             * Presence bits of this builder: 0x10 preferences, 0x20 account, 0x40 contact, 0x80
             * schedule, 0x100 header, 0x1000 badge, 0x10000 region, 0x40000 mode, 0x80000
             * colorScheme, 0x2000000 retryCount, 0x8000000 name and 0x20000000 completion;
             * 0x4000000 goes with the items list.
             */
            private int bitField0;
            /**
             * Second presence word: 2 bannerInfo, 0x1000 avatar, 0x20000 socialInfo, 0x100000
             * priority and 0x200000 ownerInfo; 4, 0x100 and 0x400 go with the tags, entries and
             * stats lists. The same mask can mean a different field here than in bitField0.
             */
            private int bitField1;
            private long updatedAt;
            private int score;
            private BannerProto.BannerInfo bannerInfo;
            private SingleFieldBuilderV3<BannerProto.BannerInfo, BannerProto.BannerInfo.Builder, ?> bannerInfoBuilder;
            private BannerProto.BannerInfo footerBanner;
            private SingleFieldBuilderV3<BannerProto.BannerInfo, BannerProto.BannerInfo.Builder, ?> footerBannerBuilder;
            private StatisticsProto.Statistics statistics;
            private SingleFieldBuilderV3<StatisticsProto.Statistics, StatisticsProto.Statistics.Builder, ?> statisticsBuilder;
            private boolean visible;
            private PreferencesProto.Preferences preferences;
            private SingleFieldBuilderV3<PreferencesProto.Preferences, PreferencesProto.Preferences.Builder, ?> preferencesBuilder;
            /**
             * Starts at wire number 1, not 0; setMode overwrites it with the chosen enum's number.
             */
            private int mode = 1;
            private int rank = 0;
            /**
             * Starts as the shared immutable empty list; mergeFrom(Settings) may replace it with
             * another message's list by reference instead of copying it.
             */
            private List<SettingsProto.Item> items = Collections.emptyList();
            /**
             * Empty text until set; mergeFrom(Settings) may replace it with the object another
             * message stored for name.
             */
            private Object name = "";
            private int state = 1;
            /**
             * Both int lists start as the shared empty list and are either taken from another
             * message or appended to in mergeFrom(Settings).
             */
            private Internal.IntList tags = emptyIntList();
            private Internal.IntList stats = emptyIntList();
            private List<EntryProto.Entry> entries = Collections.emptyList();

            /**
             * Merges value into socialInfo, presence bit 0x20000 of bitField1. With no field
             * builder, a current value that is marked present, non-null and not the default
             * instance is merged field by field through a temporary builder, so fields unset in
             * value keep their old contents; otherwise value replaces it. With a field builder,
             * that builder does the merge. The bit is set on both paths, so merging even an empty
             * message marks the field present.
             */
            public Builder mergeSocialInfo(SocialProto.SocialInfo value) {
                SingleFieldBuilderV3<SocialProto.SocialInfo, SocialProto.SocialInfo.Builder, ?> builder = socialInfoBuilder;
                if (builder == null) {
                    SocialProto.SocialInfo current;
                    // If the bit is clear, any old non-null value is dropped rather than merged;
                    // the default-instance check avoids building a copy of an empty message.
                    if ((bitField1 & 0x20000) != 0 && (current = socialInfo) != null && current != SocialProto.SocialInfo.getDefaultInstance()) {
                        // buildPartial skips the required-field check, so a nested message that is
                        // only partly filled can still be merged.
                        socialInfo = SocialProto.SocialInfo.newBuilder(socialInfo).mergeFrom(value).buildPartial();
                    } else {
                        socialInfo = value;
                    }
                    // onChanged is called only on the plain-value path; on the other path the
                    // change goes through the field builder.
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 0x20000;
                return this;
            }

            /**
             * Throws NullPointerException on null before touching any state, then stores only
             * getNumber(); for example, an enum numbered 3 stores 3 and sets bit 0x40000 of
             * bitField0.
             */
            public Builder setMode(ModeProto.Mode value) {
                Objects.requireNonNull(value);
                bitField0 |= 0x40000;
                mode = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * Never returns null: with no field builder it returns the stored header or, if none
             * was set, the shared default instance; otherwise it asks the field builder for its
             * current message.
             */
            public HeaderProto.Header getHeader() {
                SingleFieldBuilderV3<HeaderProto.Header, HeaderProto.Header.Builder, ?> builder = headerBuilder;
                if (builder == null) {
                    HeaderProto.Header value = header;
                    return value == null ? HeaderProto.Header.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same merge rule as mergeSocialInfo, keyed on bit 0x200000 of bitField1.
             */
            public Builder mergeOwnerInfo(OwnerInfoProto.OwnerInfo value) {
                SingleFieldBuilderV3<OwnerInfoProto.OwnerInfo, OwnerInfoProto.OwnerInfo.Builder, ?> builder = ownerInfoBuilder;
                if (builder == null) {
                    OwnerInfoProto.OwnerInfo current;
                    if ((bitField1 & 0x200000) != 0 && (current = ownerInfo) != null && current != OwnerInfoProto.OwnerInfo.getDefaultInstance()) {
                        ownerInfo = OwnerInfoProto.OwnerInfo.newBuilder(ownerInfo).mergeFrom(value).buildPartial();
                    } else {
                        ownerInfo = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 0x200000;
                return this;
            }

            /**
             * Overwrites without a range check; any int, including 0 or a negative, sets bit
             * 0x100000 of bitField1 and so counts as present.
             */
            public Builder setPriority(int value) {
                bitField1 |= 0x100000;
                priority = value;
                onChanged();
                return this;
            }

            /**
             * Same merge rule as mergeSocialInfo, keyed on bit 2 of bitField1; footerBanner has
             * its own value and builder and is left alone.
             */
            public Builder mergeBannerInfo(BannerProto.BannerInfo value) {
                SingleFieldBuilderV3<BannerProto.BannerInfo, BannerProto.BannerInfo.Builder, ?> builder = bannerInfoBuilder;
                if (builder == null) {
                    BannerProto.BannerInfo current;
                    if ((bitField1 & 2) != 0 && (current = bannerInfo) != null && current != BannerProto.BannerInfo.getDefaultInstance()) {
                        bannerInfo = BannerProto.BannerInfo.newBuilder(bannerInfo).mergeFrom(value).buildPartial();
                    } else {
                        bannerInfo = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 2;
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            /**
             * Falls back to the default instance when unset, so callers can read nested fields
             * without a null check.
             */
            public PreferencesProto.Preferences getPreferences() {
                SingleFieldBuilderV3<PreferencesProto.Preferences, PreferencesProto.Preferences.Builder, ?> builder = preferencesBuilder;
                if (builder == null) {
                    PreferencesProto.Preferences value = preferences;
                    return value == null ? PreferencesProto.Preferences.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same merge rule, keyed on bit 0x1000 of bitField1; the same mask in bitField0
             * belongs to badge.
             */
            public Builder mergeAvatar(AvatarProto.Avatar value) {
                SingleFieldBuilderV3<AvatarProto.Avatar, AvatarProto.Avatar.Builder, ?> builder = avatarBuilder;
                if (builder == null) {
                    AvatarProto.Avatar current;
                    if ((bitField1 & 0x1000) != 0 && (current = avatar) != null && current != AvatarProto.Avatar.getDefaultInstance()) {
                        avatar = AvatarProto.Avatar.newBuilder(avatar).mergeFrom(value).buildPartial();
                    } else {
                        avatar = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField1 |= 0x1000;
                return this;
            }

            /**
             * Overwrites without a check and sets bit 0x2000000 of bitField0; when messages are
             * merged, the last value present wins.
             */
            public Builder setRetryCount(int retryCount) {
                bitField0 |= 0x2000000;
                this.retryCount = retryCount;
                onChanged();
                return this;
            }

            /**
             * Same merge rule, keyed on bit 0x10000 of bitField0.
             */
            public Builder mergeRegion(HeaderProto.Region value) {
                SingleFieldBuilderV3<HeaderProto.Region, HeaderProto.Region.Builder, ?> builder = regionBuilder;
                if (builder == null) {
                    HeaderProto.Region current;
                    if ((bitField0 & 0x10000) != 0 && (current = region) != null && current != HeaderProto.Region.getDefaultInstance()) {
                        region = HeaderProto.Region.newBuilder(region).mergeFrom(value).buildPartial();
                    } else {
                        region = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x10000;
                return this;
            }

            /**
             * Returns the stored contact, the default instance when unset, or the field builder's
             * current message once that builder exists.
             */
            public ContactProto.Contact getContact() {
                SingleFieldBuilderV3<ContactProto.Contact, ContactProto.Contact.Builder, ?> builder = contactBuilder;
                if (builder == null) {
                    ContactProto.Contact value = contact;
                    return value == null ? ContactProto.Contact.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same merge rule, keyed on bit 0x1000 of bitField0; avatar uses the same mask in
             * bitField1, so check which word you are in before changing either mask.
             */
            public Builder mergeBadge(BadgeProto.Badge value) {
                SingleFieldBuilderV3<BadgeProto.Badge, BadgeProto.Badge.Builder, ?> builder = badgeBuilder;
                if (builder == null) {
                    BadgeProto.Badge current;
                    if ((bitField0 & 0x1000) != 0 && (current = badge) != null && current != BadgeProto.Badge.getDefaultInstance()) {
                        badge = BadgeProto.Badge.newBuilder(badge).mergeFrom(value).buildPartial();
                    } else {
                        badge = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x1000;
                return this;
            }

            /**
             * Same merge rule, keyed on the high bit 0x20000000 of bitField0.
             */
            public Builder mergeCompletion(CompletionProto.Completion value) {
                SingleFieldBuilderV3<CompletionProto.Completion, CompletionProto.Completion.Builder, ?> builder = completionBuilder;
                if (builder == null) {
                    CompletionProto.Completion current;
                    if ((bitField0 & 0x20000000) != 0 && (current = completion) != null && current != CompletionProto.Completion.getDefaultInstance()) {
                        completion = CompletionProto.Completion.newBuilder(completion).mergeFrom(value).buildPartial();
                    } else {
                        completion = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x20000000;
                return this;
            }

            /**
             * Never returns null; an unset account reads as the shared default instance.
             */
            public AccountProto.Account getAccount() {
                SingleFieldBuilderV3<AccountProto.Account, AccountProto.Account.Builder, ?> builder = accountBuilder;
                if (builder == null) {
                    AccountProto.Account value = account;
                    return value == null ? AccountProto.Account.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same merge rule, keyed on bit 0x80000 of bitField0.
             */
            public Builder mergeColorScheme(ColorSchemeProto.ColorScheme value) {
                SingleFieldBuilderV3<ColorSchemeProto.ColorScheme, ColorSchemeProto.ColorScheme.Builder, ?> builder = colorSchemeBuilder;
                if (builder == null) {
                    ColorSchemeProto.ColorScheme current;
                    if ((bitField0 & 0x80000) != 0 && (current = colorScheme) != null && current != ColorSchemeProto.ColorScheme.getDefaultInstance()) {
                        colorScheme = ColorSchemeProto.ColorScheme.newBuilder(colorScheme).mergeFrom(value).buildPartial();
                    } else {
                        colorScheme = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x80000;
                return this;
            }

            /**
             * Same merge rule, keyed on bit 0x100 of bitField0; getHeader reads the result back
             * through the same builder-or-field choice.
             */
            public Builder mergeHeader(HeaderProto.Header value) {
                SingleFieldBuilderV3<HeaderProto.Header, HeaderProto.Header.Builder, ?> builder = headerBuilder;
                if (builder == null) {
                    HeaderProto.Header current;
                    if ((bitField0 & 0x100) != 0 && (current = header) != null && current != HeaderProto.Header.getDefaultInstance()) {
                        header = HeaderProto.Header.newBuilder(header).mergeFrom(value).buildPartial();
                    } else {
                        header = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x100;
                return this;
            }

            /**
             * Never returns null; an unset schedule reads as the shared default instance.
             */
            public ScheduleProto.Schedule getSchedule() {
                SingleFieldBuilderV3<ScheduleProto.Schedule, ScheduleProto.Schedule.Builder, ?> builder = scheduleBuilder;
                if (builder == null) {
                    ScheduleProto.Schedule value = schedule;
                    return value == null ? ScheduleProto.Schedule.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Settings parsedMessage = null;
                try {
                    // A partial parse, so missing required fields do not cause a failure here.
                    parsedMessage = Settings.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The part read before the error is still merged before the error is rethrown.
                    parsedMessage = (Settings) e.getUnfinishedMessage();
                    // Rethrows the underlying IOException itself when the parse failed because of
                    // the stream, and otherwise the protocol exception.
                    throw e.unwrapIOException();
                } finally {
                    // Null when the exception carried no unfinished message; then nothing is
                    // merged and the builder keeps its earlier state.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof Settings) {
                    return mergeFrom((Settings) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Never returns null; an unset activity reads as the shared default instance.
             */
            public SocialProto.Activity getActivity() {
                SingleFieldBuilderV3<SocialProto.Activity, SocialProto.Activity.Builder, ?> builder = activityBuilder;
                if (builder == null) {
                    SocialProto.Activity value = activity;
                    return value == null ? SocialProto.Activity.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Applies other onto this builder: scalar and enum fields that are present in other
             * overwrite through their setters, nested messages present in other are merged through
             * mergeX, repeated lists are appended, and unknown fields come last. Fields absent
             * from other are left as they are. Example: this holds retryCount 2 and items [a];
             * other holds retryCount 5 and items [b]; the result holds retryCount 5 and items [a,
             * b].
             */
            public Builder mergeFrom(Settings other) {
                // An identity check against the shared empty instance; it skips all the work,
                // including the onChanged at the end.
                if (other == Settings.getDefaultInstance()) {
                    return this;
                }
                // Presence is tested with hasX, so a field that other set explicitly to a default
                // such as 0 still overwrites the value here.
                if (other.hasLastUpdated()) {
                    setLastUpdated(other.getLastUpdated());
                }
                if (other.hasRevision()) {
                    setRevision(other.getRevision());
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                // Nested messages go through mergeX rather than a setter, so subfields set here
                // but unset in other survive.
                if (other.hasOwner()) {
                    mergeOwner(other.getOwner());
                }
                if (other.hasPreferences()) {
                    mergePreferences(other.getPreferences());
                }
                if (other.hasAccount()) {
                    mergeAccount(other.getAccount());
                }
                if (other.hasContact()) {
                    mergeContact(other.getContact());
                }
                if (other.hasSchedule()) {
                    mergeSchedule(other.getSchedule());
                }
                if (other.hasHeader()) {
                    mergeHeader(other.getHeader());
                }
                if (other.hasDetails()) {
                    mergeDetails(other.getDetails());
                }
                if (other.hasScoreBoard()) {
                    mergeScoreBoard(other.getScoreBoard());
                }
                if (other.hasOptions()) {
                    mergeOptions(other.getOptions());
                }
                if (other.hasBadge()) {
                    mergeBadge(other.getBadge());
                }
                if (other.hasCoverImage()) {
                    mergeCoverImage(other.getCoverImage());
                }
                if (other.hasRankInfo()) {
                    mergeRankInfo(other.getRankInfo());
                }
                if (other.hasPlayTime()) {
                    setPlayTime(other.getPlayTime());
                }
                if (other.hasRegion()) {
                    mergeRegion(other.getRegion());
                }
                if (other.hasIconConfig()) {
                    mergeIconConfig(other.getIconConfig());
                }
                if (other.hasMode()) {
                    setMode(other.getMode());
                }
                if (other.hasColorScheme()) {
                    mergeColorScheme(other.getColorScheme());
                }
                if (other.hasMetadata()) {
                    mergeMetadata(other.getMetadata());
                }
                if (other.hasStatsSummary()) {
                    mergeStatsSummary(other.getStatsSummary());
                }
                if (other.hasQualification()) {
                    setQualification(other.getQualification());
                }
                if (other.hasActive()) {
                    setActive(other.isActive());
                }
                if (other.hasLeaderboard()) {
                    mergeLeaderboard(other.getLeaderboard());
                }
                if (other.hasRetryCount()) {
                    setRetryCount(other.getRetryCount());
                }
                // With no repeated field builder, the plain list is used. If the list here is
                // empty, it takes other's list by reference; otherwise ensureItemsIsMutable is
                // called and other's elements are appended after the existing ones.
                if (itemsBuilder == null) {
                    if (!other.items.isEmpty()) {
                        if (items.isEmpty()) {
                            items = other.items;
                            // 0xfbffffff is the complement of 0x4000000, so only the items list
                            // bit is cleared when other's list is taken over.
                            bitField0 &= 0xfbffffff;
                        } else {
                            ensureItemsIsMutable();
                            items.addAll(other.items);
                        }
                        onChanged();
                    }
                } else if (!other.items.isEmpty()) {
                    if (itemsBuilder.isEmpty()) {
                        itemsBuilder.dispose();
                        itemsBuilder = null;
                        items = other.items;
                        bitField0 &= 0xfbffffff;
                        itemsBuilder = GeneratedMessageV3.alwaysUseFieldBuilders ? getItemsFieldBuilder() : null;
                    } else {
                        itemsBuilder.addAllMessages(other.items);
                    }
                }
                // Copies the stored object directly rather than going through a setter, so the
                // name keeps the form other holds it in, with no conversion.
                if (other.hasName()) {
                    bitField0 |= 0x8000000;
                    name = other.name;
                    onChanged();
                }
                if (other.hasExitCode()) {
                    setExitCode(other.getExitCode());
                }
                if (other.hasCompletion()) {
                    mergeCompletion(other.getCompletion());
                }
                if (other.hasRace()) {
                    setRace(other.getRace());
                }
                if (other.hasCreatedAt()) {
                    setCreatedAt(other.getCreatedAt());
                }
                if (other.hasRetries()) {
                    setRetries(other.getRetries());
                }
                if (other.hasBannerInfo()) {
                    mergeBannerInfo(other.getBannerInfo());
                }
                // Same take-or-append rule as items, using bit 4 of bitField1; there is no builder
                // path because tags holds plain ints.
                if (!other.tags.isEmpty()) {
                    if (tags.isEmpty()) {
                        tags = other.tags;
                        bitField1 &= ~4;
                    } else {
                        ensureTagsIsMutable();
                        tags.addAll(other.tags);
                    }
                    onChanged();
                }
                if (other.hasEnabled()) {
                    setEnabled(other.isEnabled());
                }
                if (other.hasThreshold()) {
                    setThreshold(other.getThreshold());
                }
                if (other.hasTierInfo()) {
                    mergeTierInfo(other.getTierInfo());
                }
                if (other.hasSummary()) {
                    mergeSummary(other.getSummary());
                }
                if (other.hasSeed()) {
                    setSeed(other.getSeed());
                }
                // Same take-or-append rule as items, including the builder path, using bit 0x100
                // of bitField1.
                if (entriesBuilder == null) {
                    if (!other.entries.isEmpty()) {
                        if (entries.isEmpty()) {
                            entries = other.entries;
                            bitField1 &= ~0x100;
                        } else {
                            ensureEntriesIsMutable();
                            entries.addAll(other.entries);
                        }
                        onChanged();
                    }
                } else if (!other.entries.isEmpty()) {
                    if (entriesBuilder.isEmpty()) {
                        entriesBuilder.dispose();
                        entriesBuilder = null;
                        entries = other.entries;
                        bitField1 &= ~0x100;
                        entriesBuilder = GeneratedMessageV3.alwaysUseFieldBuilders ? getEntriesFieldBuilder() : null;
                    } else {
                        entriesBuilder.addAllMessages(other.entries);
                    }
                }
                if (other.hasAgeGroup()) {
                    setAgeGroup(other.getAgeGroup());
                }
                // Same take-or-append rule as tags, using bit 0x400 of bitField1.
                if (!other.stats.isEmpty()) {
                    if (stats.isEmpty()) {
                        stats = other.stats;
                        bitField1 &= ~0x400;
                    } else {
                        ensureStatsIsMutable();
                        stats.addAll(other.stats);
                    }
                    onChanged();
                }
                if (other.hasLastSeen()) {
                    setLastSeen(other.getLastSeen());
                }
                if (other.hasAvatar()) {
                    mergeAvatar(other.getAvatar());
                }
                if (other.hasProgress()) {
                    setProgress(other.getProgress());
                }
                if (other.hasCounter()) {
                    setCounter(other.getCounter());
                }
                if (other.hasTitle()) {
                    mergeTitle(other.getTitle());
                }
                if (other.hasSource()) {
                    mergeSource(other.getSource());
                }
                if (other.hasSocialInfo()) {
                    mergeSocialInfo(other.getSocialInfo());
                }
                if (other.hasSubHeader()) {
                    mergeSubHeader(other.getSubHeader());
                }
                if (other.hasConfig()) {
                    mergeConfig(other.getConfig());
                }
                if (other.hasPriority()) {
                    setPriority(other.getPriority());
                }
                if (other.hasOwnerInfo()) {
                    mergeOwnerInfo(other.getOwnerInfo());
                }
                if (other.hasProfileDetails()) {
                    mergeProfileDetails(other.getProfileDetails());
                }
                if (other.hasLimits()) {
                    mergeLimits(other.getLimits());
                }
                // Unknown fields from other are merged after all known fields; onChanged then runs
                // every time, even when nothing here changed.
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * Same merge rule, keyed on bit 0x10 of bitField0; getPreferences reads the result
             * through the builder-or-field choice.
             */
            public Builder mergePreferences(PreferencesProto.Preferences value) {
                SingleFieldBuilderV3<PreferencesProto.Preferences, PreferencesProto.Preferences.Builder, ?> builder = preferencesBuilder;
                if (builder == null) {
                    PreferencesProto.Preferences current;
                    if ((bitField0 & 0x10) != 0 && (current = preferences) != null && current != PreferencesProto.Preferences.getDefaultInstance()) {
                        preferences = PreferencesProto.Preferences.newBuilder(preferences).mergeFrom(value).buildPartial();
                    } else {
                        preferences = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x10;
                return this;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SettingsProto.SETTINGS_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(Settings.class, Settings.Builder.class);
            }

            /**
             * Never returns null; an unset statistics field reads as the shared default instance.
             */
            public StatisticsProto.Statistics getStatistics() {
                SingleFieldBuilderV3<StatisticsProto.Statistics, StatisticsProto.Statistics.Builder, ?> builder = statisticsBuilder;
                if (builder == null) {
                    StatisticsProto.Statistics value = statistics;
                    return value == null ? StatisticsProto.Statistics.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same merge rule, keyed on bit 0x40 of bitField0.
             */
            public Builder mergeContact(ContactProto.Contact value) {
                SingleFieldBuilderV3<ContactProto.Contact, ContactProto.Contact.Builder, ?> builder = contactBuilder;
                if (builder == null) {
                    ContactProto.Contact current;
                    if ((bitField0 & 0x40) != 0 && (current = contact) != null && current != ContactProto.Contact.getDefaultInstance()) {
                        contact = ContactProto.Contact.newBuilder(contact).mergeFrom(value).buildPartial();
                    } else {
                        contact = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x40;
                return this;
            }

            /**
             * Same merge rule, keyed on bit 0x20 of bitField0.
             */
            public Builder mergeAccount(AccountProto.Account value) {
                SingleFieldBuilderV3<AccountProto.Account, AccountProto.Account.Builder, ?> builder = accountBuilder;
                if (builder == null) {
                    AccountProto.Account current;
                    if ((bitField0 & 0x20) != 0 && (current = account) != null && current != AccountProto.Account.getDefaultInstance()) {
                        account = AccountProto.Account.newBuilder(account).mergeFrom(value).buildPartial();
                    } else {
                        account = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x20;
                return this;
            }

            /**
             * Reads footerBanner, which has the same type as bannerInfo but is stored and built
             * separately; returns the default instance when unset.
             */
            public BannerProto.BannerInfo getFooterBanner() {
                SingleFieldBuilderV3<BannerProto.BannerInfo, BannerProto.BannerInfo.Builder, ?> builder = footerBannerBuilder;
                if (builder == null) {
                    BannerProto.BannerInfo value = footerBanner;
                    return value == null ? BannerProto.BannerInfo.getDefaultInstance() : value;
                }
                return builder.getMessage();
            }

            /**
             * Same merge rule, keyed on bit 0x80 of bitField0.
             */
            public Builder mergeSchedule(ScheduleProto.Schedule value) {
                SingleFieldBuilderV3<ScheduleProto.Schedule, ScheduleProto.Schedule.Builder, ?> builder = scheduleBuilder;
                if (builder == null) {
                    ScheduleProto.Schedule current;
                    if ((bitField0 & 0x80) != 0 && (current = schedule) != null && current != ScheduleProto.Schedule.getDefaultInstance()) {
                        schedule = ScheduleProto.Schedule.newBuilder(schedule).mergeFrom(value).buildPartial();
                    } else {
                        schedule = value;
                    }
                    onChanged();
                } else {
                    builder.mergeFrom(value);
                }
                bitField0 |= 0x80;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SettingsProto.SETTINGS_DESCRIPTOR;
            }
        }
    }
}

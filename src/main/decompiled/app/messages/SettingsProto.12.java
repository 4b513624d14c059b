/*
 * Defines the Settings protobuf message inside SettingsProto, along with its Builder. The message
 * stores each field in a private member and records which optional fields are present in two bit
 * words, bitField0 and bitField1. The Builder keeps its own copy of each value, either as a plain
 * reference or through a per-field SingleFieldBuilderV3 helper. Its bit words also carry flags
 * marking which repeated containers it currently owns. buildPartial moves builder state into a new
 * Settings and translates builder bits into message bits, while the mergeX methods combine an
 * incoming sub-message with any value already held. Parsing goes through PARSER, which constructs
 * a Settings straight from a CodedInputStream.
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
import com.google.protobuf.UnknownFieldSet;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder class; the descriptor and the two field accessor tables are static and shared by
 * every Settings instance and builder.
 */
public final class SettingsProto {
  private static final GeneratedMessageV3.FieldAccessorTable primaryFieldAccessorTable;
  private static final GeneratedMessageV3.FieldAccessorTable secondaryFieldAccessorTable;
  private static final Descriptors.Descriptor messageDescriptor;

  /**
   * Message type whose private fields are written directly by Builder.buildPartial, or by the
   * stream constructor that PARSER calls.
   */
  public static final class Settings extends
      GeneratedMessageV3 implements
      MessageOrBuilder {
    /**
     * Shared empty message built with the no-argument constructor.
     */
    private static final Settings DEFAULT_INSTANCE = new Settings();
    /**
     * Kept for callers that reference the field directly; parsePartialFrom hands the stream and
     * extension registry to the Settings stream constructor without running an initialization
     * check of its own.
     */
    @Deprecated
    public static final Parser<Settings> PARSER = new AbstractParser<Settings>() {
      @Override
      public Settings parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Settings(input, extensionRegistry);
      }
    };
    /**
     * Cached result of the initialization check, using the usual protobuf convention: -1 means not
     * yet computed, 1 means initialized and 0 means not.
     */
    private byte memoizedIsInitialized = -1;
    private int kind_;
    private int state_;
    /**
     * Receives either the builder's list wrapped as unmodifiable or the list built by the
     * repeated-field helper, so it cannot be changed through the message.
     */
    private List<Item> items_;
    /**
     * Declared volatile so that a reference stored by one thread is visible to reads on other
     * threads.
     */
    private volatile Object name_;
    private int level_;
    /**
     * Holds the same object the builder had at build time, because buildPartial assigns the
     * reference after calling N() on it rather than copying it.
     */
    private c.c.c.a0.e_2 codes_;
    private List<EntryProto.Entry> entries_;
    private c.c.c.a0.e_2 ids_;
    private NoteProto.Note note_;
    /**
     * Second word of message presence bits, starting with extraMeta_ at 0x1, then visible_ at 0x2,
     * createdAt_ at 0x4, and so on up to note_ at 0x80000.
     */
    private int bitField1;
    private LabelProto.Label secondaryLabel_;
    private LabelProto.Label label_;
    private int position_;
    private UnitProto.Unit unit_;
    private BlockProto.BlockGroup blockGroup_;
    private BlockProto.Block block_;
    private LinkProto.Link link_;
    private Section section_;
    private LimitProto.Limit limit_;
    private LinkProto.LinkSet linkSet_;
    private GroupProto.Group group_;
    private long expiresAt_;
    private int index_;
    private long updatedAt_;
    private Options options_;
    private ValueProto.Value defaultValue_;
    private long createdAt_;
    private boolean visible_;
    private MetaProto.Meta extraMeta_;
    /**
     * First word of message presence bits: id_ at 0x1, count_ at 0x2 and so on, with size_ in the
     * top bit 0x80000000.
     */
    private int bitField0;
    private int size_;
    private long sequence_;
    private RuleProto.Rule rule_;
    private int order_;
    private int priority_;
    private Extension extension_;
    private boolean enabled_;
    private Detail detail_;
    private MarkerProto.Marker marker_;
    private StatusProto.Status status_;
    private ZoneProto.Zone zone_;
    private ValueProto.ValueRange valueRange_;
    private long version_;
    private AttributeProto.Attribute attribute_;
    private BadgeProto.Badge badge_;
    private KeyProto.Key key_;
    private FilterProto.Filter filter_;
    private ModeProto.Mode mode_;
    private PolicyProto.Policy policy_;
    private ValueProto.Value value_;
    private ScheduleProto.Schedule schedule_;
    private SegmentProto.Segment segment_;
    private ProfileProto.Profile profile_;
    private TrackProto.Track track_;
    private MetaProto.Meta meta_;
    private int flags_;
    private int count_;
    private long id_;

    /**
     * Mutable builder for Settings. Its bit words are laid out differently from the message's,
     * because some builder bits flag list ownership rather than field presence.
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        MessageOrBuilder {
      /**
       * Each sub-message field appears twice, as a plain reference and as a SingleFieldBuilderV3.
       * The shown getters and buildPartial read the helper whenever it is non-null and otherwise
       * fall back to the plain reference.
       */
      private ProfileProto.Profile profile_;
      private SingleFieldBuilderV3<ValueProto.Value, ValueProto.Value.Builder, ?> defaultValueBuilder_;
      private SingleFieldBuilderV3<ProfileProto.Profile, ProfileProto.Profile.Builder, ?> profileBuilder_;
      private Options options_;
      private SegmentProto.Segment segment_;
      private SingleFieldBuilderV3<Options, Options.Builder, ?> optionsBuilder_;
      private SingleFieldBuilderV3<SegmentProto.Segment, SegmentProto.Segment.Builder, ?> segmentBuilder_;
      private long updatedAt_;
      private ScheduleProto.Schedule schedule_;
      private SingleFieldBuilderV3<ScheduleProto.Schedule, ScheduleProto.Schedule.Builder, ?> scheduleBuilder_;
      /**
       * When this helper is non-null, buildPartial takes the entries from it and does not touch
       * entries_ or its ownership bit.
       */
      private RepeatedFieldBuilderV3<EntryProto.Entry, EntryProto.Entry.Builder, ?> entriesBuilder_;
      private ValueProto.Value value_;
      private int index_;
      private SingleFieldBuilderV3<ValueProto.Value, ValueProto.Value.Builder, ?> valueBuilder_;
      private PolicyProto.Policy policy_;
      private long expiresAt_;
      private SingleFieldBuilderV3<PolicyProto.Policy, PolicyProto.Policy.Builder, ?> policyBuilder_;
      private GroupProto.Group group_;
      private ModeProto.Mode mode_;
      private SingleFieldBuilderV3<GroupProto.Group, GroupProto.Group.Builder, ?> groupBuilder_;
      private SingleFieldBuilderV3<ModeProto.Mode, ModeProto.Mode.Builder, ?> modeBuilder_;
      private LinkProto.LinkSet linkSet_;
      private FilterProto.Filter filter_;
      private SingleFieldBuilderV3<LinkProto.LinkSet, LinkProto.LinkSet.Builder, ?> linkSetBuilder_;
      private SingleFieldBuilderV3<FilterProto.Filter, FilterProto.Filter.Builder, ?> filterBuilder_;
      private LimitProto.Limit limit_;
      private KeyProto.Key key_;
      private SingleFieldBuilderV3<LimitProto.Limit, LimitProto.Limit.Builder, ?> limitBuilder_;
      private SingleFieldBuilderV3<KeyProto.Key, KeyProto.Key.Builder, ?> keyBuilder_;
      private Section section_;
      private BadgeProto.Badge badge_;
      private SingleFieldBuilderV3<Section, Section.Builder, ?> sectionBuilder_;
      private SingleFieldBuilderV3<BadgeProto.Badge, BadgeProto.Badge.Builder, ?> badgeBuilder_;
      private LinkProto.Link link_;
      private AttributeProto.Attribute attribute_;
      private SingleFieldBuilderV3<LinkProto.Link, LinkProto.Link.Builder, ?> linkBuilder_;
      private SingleFieldBuilderV3<AttributeProto.Attribute, AttributeProto.Attribute.Builder, ?> attributeBuilder_;
      private BlockProto.Block block_;
      private long version_;
      private SingleFieldBuilderV3<BlockProto.Block, BlockProto.Block.Builder, ?> blockBuilder_;
      private ValueProto.ValueRange valueRange_;
      private BlockProto.BlockGroup blockGroup_;
      private SingleFieldBuilderV3<ValueProto.ValueRange, ValueProto.ValueRange.Builder, ?> valueRangeBuilder_;
      private SingleFieldBuilderV3<BlockProto.BlockGroup, BlockProto.BlockGroup.Builder, ?> blockGroupBuilder_;
      private ZoneProto.Zone zone_;
      private UnitProto.Unit unit_;
      private int priority_;

      // Copies the set fields into a new message and maps the builder's presence bits onto the message's.
      @Override
      public Settings buildPartial() {
        // The result object is created first; every field below is then assigned into it directly,
        // so the order of the copies does not matter.
        Settings result = new Settings(this);
        // Presence is read from these snapshots. The ownership flags are read from this.bitField0
        // and this.bitField1 instead, because those bits are cleared on the builder during this
        // method.
        int fromBitField0 = this.bitField0;
        int fromBitField1 = this.bitField1;
        // Starts at 1 on the assumption that extraMeta_ is present, and is reset to 0 at the
        // extraMeta_ check if it is not. The result is the same as setting bit 0x1 only when
        // extraMeta_ is set.
        int toBitField1 = 1;
        int toBitField0;
        // Up to bit 0x2000000, each builder bit in bitField0 maps to the same bit in the message;
        // for example, id_ at 0x1 stays 0x1.
        if ((fromBitField0 & 1) != 0) {
          result.id_ = id_;
          toBitField0 = 1;
        } else {
          toBitField0 = 0;
        }
        if ((fromBitField0 & 2) != 0) {
          result.count_ = count_;
          toBitField0 |= 2;
        }
        if ((fromBitField0 & 4) != 0) {
          result.flags_ = flags_;
          toBitField0 |= 4;
        }
        // For each sub-message, the helper's build() wins when a helper exists; otherwise the
        // plain reference is copied as is, which may be null when the field was never assigned.
        if ((fromBitField0 & 8) != 0) {
          SingleFieldBuilderV3<MetaProto.Meta, MetaProto.Meta.Builder, ?> fieldBuilder = this.metaBuilder_;
          if (fieldBuilder == null) {
            result.meta_ = meta_;
          } else {
            result.meta_ = fieldBuilder.build();
          }
          toBitField0 |= 8;
        }
        if ((fromBitField0 & 0x10) != 0) {
          SingleFieldBuilderV3<TrackProto.Track, TrackProto.Track.Builder, ?> fieldBuilder = this.trackBuilder_;
          if (fieldBuilder == null) {
            result.track_ = track_;
          } else {
            result.track_ = fieldBuilder.build();
          }
          toBitField0 |= 0x10;
        }
        if ((fromBitField0 & 0x20) != 0) {
          SingleFieldBuilderV3<ProfileProto.Profile, ProfileProto.Profile.Builder, ?> fieldBuilder = profileBuilder_;
          if (fieldBuilder == null) {
            result.profile_ = profile_;
          } else {
            result.profile_ = fieldBuilder.build();
          }
          toBitField0 |= 0x20;
        }
        if ((fromBitField0 & 0x40) != 0) {
          SingleFieldBuilderV3<SegmentProto.Segment, SegmentProto.Segment.Builder, ?> fieldBuilder = segmentBuilder_;
          if (fieldBuilder == null) {
            result.segment_ = segment_;
          } else {
            result.segment_ = fieldBuilder.build();
          }
          toBitField0 |= 0x40;
        }
        if ((fromBitField0 & 0x80) != 0) {
          SingleFieldBuilderV3<ScheduleProto.Schedule, ScheduleProto.Schedule.Builder, ?> fieldBuilder = scheduleBuilder_;
          if (fieldBuilder == null) {
            result.schedule_ = schedule_;
          } else {
            result.schedule_ = fieldBuilder.build();
          }
          toBitField0 |= 0x80;
        }
        if ((fromBitField0 & 0x100) != 0) {
          SingleFieldBuilderV3<ValueProto.Value, ValueProto.Value.Builder, ?> fieldBuilder = valueBuilder_;
          if (fieldBuilder == null) {
            result.value_ = value_;
          } else {
            result.value_ = fieldBuilder.build();
          }
          toBitField0 |= 0x100;
        }
        if ((fromBitField0 & 0x200) != 0) {
          SingleFieldBuilderV3<PolicyProto.Policy, PolicyProto.Policy.Builder, ?> fieldBuilder = policyBuilder_;
          if (fieldBuilder == null) {
            result.policy_ = policy_;
          } else {
            result.policy_ = fieldBuilder.build();
          }
          toBitField0 |= 0x200;
        }
        if ((fromBitField0 & 0x400) != 0) {
          SingleFieldBuilderV3<ModeProto.Mode, ModeProto.Mode.Builder, ?> fieldBuilder = modeBuilder_;
          if (fieldBuilder == null) {
            result.mode_ = mode_;
          } else {
            result.mode_ = fieldBuilder.build();
          }
          toBitField0 |= 0x400;
        }
        if ((fromBitField0 & 0x800) != 0) {
          SingleFieldBuilderV3<FilterProto.Filter, FilterProto.Filter.Builder, ?> fieldBuilder = filterBuilder_;
          if (fieldBuilder == null) {
            result.filter_ = filter_;
          } else {
            result.filter_ = fieldBuilder.build();
          }
          toBitField0 |= 0x800;
        }
        if ((fromBitField0 & 0x1000) != 0) {
          SingleFieldBuilderV3<KeyProto.Key, KeyProto.Key.Builder, ?> fieldBuilder = keyBuilder_;
          if (fieldBuilder == null) {
            result.key_ = key_;
          } else {
            result.key_ = fieldBuilder.build();
          }
          toBitField0 |= 0x1000;
        }
        if ((fromBitField0 & 0x2000) != 0) {
          SingleFieldBuilderV3<BadgeProto.Badge, BadgeProto.Badge.Builder, ?> fieldBuilder = badgeBuilder_;
          if (fieldBuilder == null) {
            result.badge_ = badge_;
          } else {
            result.badge_ = fieldBuilder.build();
          }
          toBitField0 |= 0x2000;
        }
        if ((fromBitField0 & 0x4000) != 0) {
          SingleFieldBuilderV3<AttributeProto.Attribute, AttributeProto.Attribute.Builder, ?> fieldBuilder = attributeBuilder_;
          if (fieldBuilder == null) {
            result.attribute_ = attribute_;
          } else {
            result.attribute_ = fieldBuilder.build();
          }
          toBitField0 |= 0x4000;
        }
        if ((fromBitField0 & 0x8000) != 0) {
          result.version_ = version_;
          toBitField0 |= 0x8000;
        }
        if ((fromBitField0 & 0x10000) != 0) {
          SingleFieldBuilderV3<ValueProto.ValueRange, ValueProto.ValueRange.Builder, ?> fieldBuilder = valueRangeBuilder_;
          if (fieldBuilder == null) {
            result.valueRange_ = valueRange_;
          } else {
            result.valueRange_ = fieldBuilder.build();
          }
          toBitField0 |= 0x10000;
        }
        if ((fromBitField0 & 0x20000) != 0) {
          SingleFieldBuilderV3<ZoneProto.Zone, ZoneProto.Zone.Builder, ?> fieldBuilder = zoneBuilder_;
          if (fieldBuilder == null) {
            result.zone_ = zone_;
          } else {
            result.zone_ = fieldBuilder.build();
          }
          toBitField0 |= 0x20000;
        }
        // Only the presence bit is carried over here; kind_ is copied just below whatever the bit
        // says, so the message always holds the builder's value.
        if ((fromBitField0 & 0x40000) != 0) {
          toBitField0 |= 0x40000;
        }
        result.kind_ = kind_;
        if ((fromBitField0 & 0x80000) != 0) {
          SingleFieldBuilderV3<StatusProto.Status, StatusProto.Status.Builder, ?> fieldBuilder = statusBuilder_;
          if (fieldBuilder == null) {
            result.status_ = status_;
          } else {
            result.status_ = fieldBuilder.build();
          }
          toBitField0 |= 0x80000;
        }
        if ((fromBitField0 & 0x100000) != 0) {
          SingleFieldBuilderV3<MarkerProto.Marker, MarkerProto.Marker.Builder, ?> fieldBuilder = this.markerBuilder_;
          if (fieldBuilder == null) {
            result.marker_ = marker_;
          } else {
            result.marker_ = fieldBuilder.build();
          }
          toBitField0 |= 0x100000;
        }
        if ((fromBitField0 & 0x200000) != 0) {
          SingleFieldBuilderV3<Detail, Detail.Builder, ?> fieldBuilder = this.detailBuilder_;
          if (fieldBuilder == null) {
            result.detail_ = detail_;
          } else {
            result.detail_ = fieldBuilder.build();
          }
          toBitField0 |= 0x200000;
        }
        if ((0x400000 & fromBitField0) != 0) {
          toBitField0 |= 0x400000;
        }
        // As with kind_, state_ is copied unconditionally, and bit 0x400000 only records presence.
        result.state_ = state_;
        if ((0x800000 & fromBitField0) != 0) {
          result.enabled_ = enabled_;
          toBitField0 |= 0x800000;
        }
        if ((0x1000000 & fromBitField0) != 0) {
          SingleFieldBuilderV3<Extension, Extension.Builder, ?> fieldBuilder = this.extensionBuilder_;
          if (fieldBuilder == null) {
            result.extension_ = extension_;
          } else {
            result.extension_ = fieldBuilder.build();
          }
          toBitField0 |= 0x1000000;
        }
        if ((0x2000000 & fromBitField0) != 0) {
          result.priority_ = priority_;
          toBitField0 |= 0x2000000;
        }
        // Builder bit 0x4000000 marks items_ as the builder's own mutable list, not a present
        // field, so no message bit is produced for it. The list is frozen and the flag cleared, so
        // the builder no longer counts the list now shared with the message as its own mutable
        // copy.
        RepeatedFieldBuilderV3<Item, Item.Builder, ?> itemsListBuilder = this.itemsBuilder_;
        if (itemsListBuilder == null) {
          if ((this.bitField0 & 0x4000000) != 0) {
            items_ = Collections.unmodifiableList(items_);
            this.bitField0 &= 0xfbffffff;
          }
          result.items_ = items_;
        } else {
          result.items_ = itemsListBuilder.build();
        }
        // From here on, every builder bitField0 bit lands one position lower in the message,
        // because the items flag took a slot. For example, 0x8000000 becomes 0x4000000, 0x10000000
        // becomes 0x8000000 and 0x80000000 becomes 0x40000000.
        if ((0x8000000 & fromBitField0) != 0) {
          toBitField0 |= 0x4000000;
        }
        result.name_ = name_;
        if ((0x10000000 & fromBitField0) != 0) {
          result.order_ = order_;
          toBitField0 |= 0x8000000;
        }
        if ((0x20000000 & fromBitField0) != 0) {
          SingleFieldBuilderV3<RuleProto.Rule, RuleProto.Rule.Builder, ?> fieldBuilder = this.ruleBuilder_;
          if (fieldBuilder == null) {
            result.rule_ = rule_;
          } else {
            result.rule_ = fieldBuilder.build();
          }
          toBitField0 |= 0x10000000;
        }
        if ((0x40000000 & fromBitField0) != 0) {
          toBitField0 |= 0x20000000;
        }
        // level_ is copied unconditionally; its presence bit alone depends on builder bit
        // 0x40000000.
        result.level_ = level_;
        if ((fromBitField0 & 0x80000000) != 0) {
          result.sequence_ = sequence_;
          toBitField0 |= 0x40000000;
        }
        // size_ is bit 0x1 of the builder's bitField1 but goes to the top bit 0x80000000 of the
        // message's bitField0, filling the position left by the shift above.
        if ((fromBitField1 & 1) != 0) {
          result.size_ = size_;
          toBitField0 |= 0x80000000;
        }
        // extraMeta_ is the first field of the message's bitField1. When it is absent, toBitField1
        // drops its assumed 0x1.
        if ((fromBitField1 & 2) != 0) {
          SingleFieldBuilderV3<MetaProto.Meta, MetaProto.Meta.Builder, ?> fieldBuilder = extraMetaBuilder_;
          if (fieldBuilder == null) {
            result.extraMeta_ = extraMeta_;
          } else {
            result.extraMeta_ = fieldBuilder.build();
          }
        } else {
          toBitField1 = 0;
        }
        // Builder bitField1 bit 0x4 is the ownership flag for codes_. When it is set, N() is
        // called on codes_ and the flag is cleared before the object is handed to the result.
        if ((this.bitField1 & 4) != 0) {
          codes_.N();
          this.bitField1 &= ~4;
        }
        result.codes_ = codes_;
        // After the codes_ flag, builder bitField1 bits map two positions lower in the message:
        // 0x8 becomes 0x2, 0x10 becomes 0x4, 0x20 becomes 0x8, 0x40 becomes 0x10 and 0x80 becomes
        // 0x20.
        if ((fromBitField1 & 8) != 0) {
          result.visible_ = visible_;
          toBitField1 |= 2;
        }
        if ((fromBitField1 & 0x10) != 0) {
          result.createdAt_ = createdAt_;
          toBitField1 |= 4;
        }
        if ((fromBitField1 & 0x20) != 0) {
          SingleFieldBuilderV3<ValueProto.Value, ValueProto.Value.Builder, ?> fieldBuilder = defaultValueBuilder_;
          if (fieldBuilder == null) {
            result.defaultValue_ = defaultValue_;
          } else {
            result.defaultValue_ = fieldBuilder.build();
          }
          toBitField1 |= 8;
        }
        if ((fromBitField1 & 0x40) != 0) {
          SingleFieldBuilderV3<Options, Options.Builder, ?> fieldBuilder = optionsBuilder_;
          if (fieldBuilder == null) {
            result.options_ = options_;
          } else {
            result.options_ = fieldBuilder.build();
          }
          toBitField1 |= 0x10;
        }
        if ((fromBitField1 & 0x80) != 0) {
          result.updatedAt_ = updatedAt_;
          toBitField1 |= 0x20;
        }
        // Builder bitField1 bit 0x100 is the ownership flag for entries_, handled the same way as
        // items_. Afterwards the mapping moves three positions down, so index_ at 0x200 becomes
        // message bit 0x40.
        RepeatedFieldBuilderV3<EntryProto.Entry, EntryProto.Entry.Builder, ?> entriesListBuilder = entriesBuilder_;
        if (entriesListBuilder == null) {
          if ((this.bitField1 & 0x100) != 0) {
            entries_ = Collections.unmodifiableList(entries_);
            this.bitField1 &= ~0x100;
          }
          result.entries_ = entries_;
        } else {
          result.entries_ = entriesListBuilder.build();
        }
        if ((fromBitField1 & 0x200) != 0) {
          result.index_ = index_;
          toBitField1 |= 0x40;
        }
        // Builder bitField1 bit 0x400 is the ownership flag for ids_, handled like codes_. After
        // it the shift is four positions: 0x800 becomes 0x80, 0x1000 becomes 0x100 and so on, down
        // to note_, where 0x800000 becomes 0x80000.
        if ((this.bitField1 & 0x400) != 0) {
          ids_.N();
          this.bitField1 &= ~0x400;
        }
        result.ids_ = ids_;
        if ((fromBitField1 & 0x800) != 0) {
          result.expiresAt_ = expiresAt_;
          toBitField1 |= 0x80;
        }
        if ((fromBitField1 & 0x1000) != 0) {
          SingleFieldBuilderV3<GroupProto.Group, GroupProto.Group.Builder, ?> fieldBuilder = groupBuilder_;
          if (fieldBuilder == null) {
            result.group_ = group_;
          } else {
            result.group_ = fieldBuilder.build();
          }
          toBitField1 |= 0x100;
        }
        if ((fromBitField1 & 0x2000) != 0) {
          SingleFieldBuilderV3<LinkProto.LinkSet, LinkProto.LinkSet.Builder, ?> fieldBuilder = linkSetBuilder_;
          if (fieldBuilder == null) {
            result.linkSet_ = linkSet_;
          } else {
            result.linkSet_ = fieldBuilder.build();
          }
          toBitField1 |= 0x200;
        }
        if ((fromBitField1 & 0x4000) != 0) {
          SingleFieldBuilderV3<LimitProto.Limit, LimitProto.Limit.Builder, ?> fieldBuilder = limitBuilder_;
          if (fieldBuilder == null) {
            result.limit_ = limit_;
          } else {
            result.limit_ = fieldBuilder.build();
          }
          toBitField1 |= 0x400;
        }
        if ((fromBitField1 & 0x8000) != 0) {
          SingleFieldBuilderV3<Section, Section.Builder, ?> fieldBuilder = sectionBuilder_;
          if (fieldBuilder == null) {
            result.section_ = section_;
          } else {
            result.section_ = fieldBuilder.build();
          }
          toBitField1 |= 0x800;
        }
        if ((fromBitField1 & 0x10000) != 0) {
          SingleFieldBuilderV3<LinkProto.Link, LinkProto.Link.Builder, ?> fieldBuilder = linkBuilder_;
          if (fieldBuilder == null) {
            result.link_ = link_;
          } else {
            result.link_ = fieldBuilder.build();
          }
          toBitField1 |= 0x1000;
        }
        if ((fromBitField1 & 0x20000) != 0) {
          SingleFieldBuilderV3<BlockProto.Block, BlockProto.Block.Builder, ?> fieldBuilder = blockBuilder_;
          if (fieldBuilder == null) {
            result.block_ = block_;
          } else {
            result.block_ = fieldBuilder.build();
          }
          toBitField1 |= 0x2000;
        }
        if ((fromBitField1 & 0x40000) != 0) {
          SingleFieldBuilderV3<BlockProto.BlockGroup, BlockProto.BlockGroup.Builder, ?> fieldBuilder = blockGroupBuilder_;
          if (fieldBuilder == null) {
            result.blockGroup_ = blockGroup_;
          } else {
            result.blockGroup_ = fieldBuilder.build();
          }
          toBitField1 |= 0x4000;
        }
        if ((fromBitField1 & 0x80000) != 0) {
          SingleFieldBuilderV3<UnitProto.Unit, UnitProto.Unit.Builder, ?> fieldBuilder = unitBuilder_;
          if (fieldBuilder == null) {
            result.unit_ = unit_;
          } else {
            result.unit_ = fieldBuilder.build();
          }
          toBitField1 |= 0x8000;
        }
        if ((fromBitField1 & 0x100000) != 0) {
          result.position_ = position_;
          toBitField1 |= 0x10000;
        }
        if ((fromBitField1 & 0x200000) != 0) {
          SingleFieldBuilderV3<LabelProto.Label, LabelProto.Label.Builder, ?> fieldBuilder = this.labelBuilder_;
          if (fieldBuilder == null) {
            result.label_ = label_;
          } else {
            result.label_ = fieldBuilder.build();
          }
          toBitField1 |= 0x20000;
        }
        if ((0x400000 & fromBitField1) != 0) {
          SingleFieldBuilderV3<LabelProto.Label, LabelProto.Label.Builder, ?> fieldBuilder = this.secondaryLabelBuilder_;
          if (fieldBuilder == null) {
            result.secondaryLabel_ = secondaryLabel_;
          } else {
            result.secondaryLabel_ = fieldBuilder.build();
          }
          toBitField1 |= 0x40000;
        }
        if ((0x800000 & fromBitField1) != 0) {
          SingleFieldBuilderV3<NoteProto.Note, NoteProto.Note.Builder, ?> fieldBuilder = this.noteBuilder_;
          if (fieldBuilder == null) {
            result.note_ = note_;
          } else {
            result.note_ = fieldBuilder.build();
          }
          toBitField1 |= 0x80000;
        }
        // Both bit words are written only after every field has been copied, and onBuilt is called
        // once the result is complete.
        result.bitField0 = toBitField0;
        result.bitField1 = toBitField1;
        onBuilt();
        return result;
      }

      /**
       * Merges value into the detail field. If a non-default detail_ is already present, the two
       * are combined into a new object; otherwise value simply replaces it.
       */
      public Builder mergeDetail(Detail value) {
        SingleFieldBuilderV3<Detail, Detail.Builder, ?> fieldBuilder = this.detailBuilder_;
        if (fieldBuilder == null) {
          Detail current;
          // All three checks must hold for a true merge. For example, if bit 0x200000 is clear,
          // detail_ is overwritten with value even when detail_ holds an older, non-null message.
          if ((bitField0 & 0x200000) != 0 && (current = detail_) != null && current != Detail.getDefaultInstance()) {
            // A fresh builder seeded from the current detail_ absorbs value and is built
            // partially, so the previously stored Detail object itself is left unchanged.
            detail_ = Detail.newBuilder(detail_).mergeFrom(value).buildPartial();
          } else {
            detail_ = value;
          }
          // onChanged is called only on this plain-field path; on the helper path, the helper is
          // responsible for the value.
          onChanged();
        } else {
          // When a nested helper exists, merging goes into it, and the plain detail_ reference is
          // not touched.
          fieldBuilder.mergeFrom(value);
        }
        // The presence bit is set on both paths, and it matches the bit buildPartial checks for
        // detail_.
        bitField0 |= 0x200000;
        return this;
      }

      @Override
      public Builder clone() {
        // Delegates to the library clone and returns it with this Builder type.
        return super.clone();
      }

      /**
       * Never returns null: with no helper and no stored unit_, the default Unit instance is
       * returned.
       */
      public UnitProto.Unit getUnit() {
        SingleFieldBuilderV3<UnitProto.Unit, UnitProto.Unit.Builder, ?> fieldBuilder = unitBuilder_;
        if (fieldBuilder == null) {
          UnitProto.Unit current = unit_;
          return current == null ? UnitProto.Unit.getDefaultInstance() : current;
        }
        return fieldBuilder.getMessage();
      }

      /**
       * Same merge rule as mergeDetail, using presence bit 0x20000, which buildPartial maps
       * unchanged to the message's zone_ bit.
       */
      public Builder mergeZone(ZoneProto.Zone value) {
        SingleFieldBuilderV3<ZoneProto.Zone, ZoneProto.Zone.Builder, ?> fieldBuilder = zoneBuilder_;
        if (fieldBuilder == null) {
          ZoneProto.Zone current;
          if ((bitField0 & 0x20000) != 0 && (current = zone_) != null && current != ZoneProto.Zone.getDefaultInstance()) {
            zone_ = ZoneProto.Zone.newBuilder(zone_).mergeFrom(value).buildPartial();
          } else {
            zone_ = value;
          }
          onChanged();
        } else {
          fieldBuilder.mergeFrom(value);
        }
        bitField0 |= 0x20000;
        return this;
      }

      /**
       * Same merge rule as mergeDetail, using presence bit 0x4000 for attribute_.
       */
      public Builder mergeAttribute(AttributeProto.Attribute value) {
        SingleFieldBuilderV3<AttributeProto.Attribute, AttributeProto.Attribute.Builder, ?> fieldBuilder = attributeBuilder_;
        if (fieldBuilder == null) {
          AttributeProto.Attribute current;
          if ((bitField0 & 0x4000) != 0 && (current = attribute_) != null && current != AttributeProto.Attribute.getDefaultInstance()) {
            attribute_ = AttributeProto.Attribute.newBuilder(attribute_).mergeFrom(value).buildPartial();
          } else {
            attribute_ = value;
          }
          onChanged();
        } else {
          fieldBuilder.mergeFrom(value);
        }
        bitField0 |= 0x4000;
        return this;
      }

      /**
       * Reads through secondaryLabelBuilder_ when present; otherwise it returns the stored label,
       * or the default Label when none is stored.
       */
      public LabelProto.Label getSecondaryLabel() {
        SingleFieldBuilderV3<LabelProto.Label, LabelProto.Label.Builder, ?> fieldBuilder = this.secondaryLabelBuilder_;
        if (fieldBuilder == null) {
          LabelProto.Label current = this.secondaryLabel_;
          return current == null ? LabelProto.Label.getDefaultInstance() : current;
        }
        return fieldBuilder.getMessage();
      }

      /**
       * Same merge rule as mergeDetail, using presence bit 0x1000000, the bit buildPartial checks
       * before copying extension_.
       */
      public Builder mergeExtension(Extension value) {
        SingleFieldBuilderV3<Extension, Extension.Builder, ?> fieldBuilder = this.extensionBuilder_;
        if (fieldBuilder == null) {
          Extension current;
          if ((bitField0 & 0x1000000) != 0 && (current = this.extension_) != null && current != Extension.getDefaultInstance()) {
            this.extension_ = Extension.newBuilder(this.extension_).mergeFrom(value).buildPartial();
          } else {
            this.extension_ = value;
          }
          onChanged();
        } else {
          fieldBuilder.mergeFrom(value);
        }
        bitField0 |= 0x1000000;
        return this;
      }

      /**
       * Same merge rule as mergeDetail, using presence bit 0x2000 for badge_.
       */
      public Builder mergeBadge(BadgeProto.Badge value) {
        SingleFieldBuilderV3<BadgeProto.Badge, BadgeProto.Badge.Builder, ?> fieldBuilder = badgeBuilder_;
        if (fieldBuilder == null) {
          BadgeProto.Badge current;
          if ((bitField0 & 0x2000) != 0 && (current = badge_) != null && current != BadgeProto.Badge.getDefaultInstance()) {
            badge_ = BadgeProto.Badge.newBuilder(badge_).mergeFrom(value).buildPartial();
          } else {
            badge_ = value;
          }
          onChanged();
        } else {
          fieldBuilder.mergeFrom(value);
        }
        bitField0 |= 0x2000;
        return this;
      }

      /**
       * Prefers the nested helper's current message and otherwise returns the stored detail_,
       * substituting the default instance for null.
       */
      public Detail getDetail() {
        SingleFieldBuilderV3<Detail, Detail.Builder, ?> fieldBuilder = this.detailBuilder_;
        if (fieldBuilder == null) {
          Detail current = detail_;
          return current == null ? Detail.getDefaultInstance() : current;
        }
        return fieldBuilder.getMessage();
      }

      /**
       * Marked final and delegates to the library, returning this Builder type so calls can be
       * chained.
       */
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }
    }
  }
}

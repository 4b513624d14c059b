/*
 * Holds a Settings message type with one shared default instance, a parser that constructs a
 * Settings from an input stream and extension registry, and a Builder for assembling one. In the
 * Builder each sub-message lives either in a plain field or, when present, in a matching field
 * builder object, and every merge method and getter consults the field builder first. Presence of
 * each sub-message is one bit in bitField0 or bitField1, and a merge combines with the current
 * value only when that bit is set and the value is neither null nor the type's default instance.
 * The build method at the end calls R() and rejects a result whose s() check fails.
 */
package app.messages;

public final class SettingsProto {
    private static final c.c.c.y.f_2 primaryAccessorTable;
    private static final c.c.c.l.b_2 settingsDescriptor;
    private static final c.c.c.y.f_2 settingsAccessorTable;
    private static final c.c.c.l.b_2 secondaryDescriptor;

    public static final class Settings extends c.c.c.y implements c.c.c.p0 {
        /**
         * Created once when the class is initialised, through the no-argument constructor, and
         * shared by every reference to it.
         */
        private static final SettingsProto.Settings DEFAULT_INSTANCE = new SettingsProto.Settings();
        @Deprecated
        public static final c.c.c.s0<SettingsProto.Settings> PARSER = new c.c.c.c_2<SettingsProto.Settings>() {
            @Override
            public SettingsProto.Settings e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
                return new SettingsProto.Settings(input, extensionRegistry);
            }
        };
        private int flags;
        private int mode;
        private c.c.c.a0.e_2 tags;
        private TimestampProto.Timestamp timestamp;
        private int level;
        private EntryProto.Entry entry;
        private State state;
        private OverviewProto.Overview overview;
        private OwnerProto.Owner owner;
        private MetadataProto.Metadata created;
        private RedirectProto.Redirect redirect;
        private ConfigProto.Config config;
        private PermissionsProto.Permissions permissions;
        private int version;
        private int status;

        /**
         * Each sub-message has two possible homes: the plain field, used while its field builder
         * is null, and the field builder, which takes over reads and merges once it exists. Any
         * new code touching such a field must check the field builder first, as every method below
         * does.
         */
        public static final class Builder extends c.c.c.y.b_2<SettingsProto.Settings.Builder> implements c.c.c.p0 {
            private Item item;
            private c.c.c.w0<Item, Item.Builder, ?> itemFieldBuilder;
            private DetailsProto.Details options;
            private long lastUpdated;
            private c.c.c.w0<DetailsProto.Details, DetailsProto.Details.Builder, ?> optionsFieldBuilder;
            private OptionsProto.Options header;
            private c.c.c.w0<OptionsProto.Options, OptionsProto.Options.Builder, ?> headerFieldBuilder;
            private LimitProto.Limit limit;
            private c.c.c.w0<AlternatesProto.Alternates, AlternatesProto.Alternates.Builder, ?> limitFieldBuilder;
            private c.c.c.w0<PermissionsProto.Permissions, PermissionsProto.Permissions.Builder, ?> permissionsFieldBuilder;
            private SourceProto.Source source;
            private c.c.c.w0<SourceProto.Source, SourceProto.Source.Builder, ?> sourceFieldBuilder;
            private c.c.c.w0<EntryProto.EntryGroup, EntryProto.EntryGroup.Builder, ?> entryGroupFieldBuilder;
            private EntryProto.Entry entry;
            private c.c.c.w0<EntryProto.Entry, EntryProto.Entry.Builder, ?> entryFieldBuilder;
            private AddressProto.Address address;
            private c.c.c.w0<AddressProto.Address, AddressProto.Address.Builder, ?> addressFieldBuilder;
            private MetadataProto.Metadata created;
            private TimestampProto.Timestamp timestamp;
            private c.c.c.w0<MetadataProto.Metadata, MetadataProto.Metadata.Builder, ?> createdFieldBuilder;
            private c.c.c.w0<TimestampProto.Timestamp, TimestampProto.Timestamp.Builder, ?> timestampFieldBuilder;
            private PriorityProto.Priority priority;
            private c.c.c.w0<PriorityProto.Priority, PriorityProto.Priority.Builder, ?> priorityFieldBuilder;
            private c.c.c.w0<ExtraProto.Extra, ExtraProto.Extra.Builder, ?> extraFieldBuilder;
            /**
             * Presence bits used below: owner 0x00000008 (bit 3), options 0x00000200 (bit 9),
             * header 0x00000800 (bit 11), created 0x00100000 (bit 20). Each mask is a single bit,
             * so OR-ing one in never disturbs another field's presence.
             */
            private int bitField0;
            /**
             * Presence bits used below: source 0x00010000 (bit 16), entry 0x00040000 (bit 18),
             * address 0x00080000 (bit 19), timestamp 0x00400000 (bit 22), priority 0x00800000 (bit
             * 23).
             */
            private int bitField1;
            private int bitField2;
            private c.c.c.w0<OwnerProto.Owner, OwnerProto.Owner.Builder, ?> bannerInfoFieldBuilder;
            private OwnerProto.Owner owner;
            private c.c.c.w0<OwnerProto.Owner, OwnerProto.Owner.Builder, ?> ownerFieldBuilder;
            private boolean enabled;
            /**
             * Starts at 0 for a new builder.
             */
            private int oneofCase = 0;
            /**
             * Starts from the value supplied by the enclosing Settings class rather than being
             * left null.
             */
            private c.c.c.a0.e_2 unknownFields = SettingsProto.Settings.access$7800();

            // Merges into the current value when one is set and not the default, else replaces it
            public SettingsProto.Settings.Builder mergeEntry(EntryProto.Entry value) {
                if (entryFieldBuilder == null) {
                    if (((bitField1 & 0x00040000) != 0) &&
                            entry != null &&
                            entry != EntryProto.Entry.getDefaultInstance()) {
                        entry =
                                EntryProto.Entry.newBuilder(entry).mergeFrom(value).R();
                    } else {
                        entry = value;
                    }

                    // This call is made only on the plain-field path, after the field is updated;
                    // the field-builder branch does not make it.
                    g0();
                } else {
                    entryFieldBuilder.g(value);
                }
                // The bit is set on both paths, so a second mergeEntry call combines with the
                // first value instead of overwriting it.
                bitField1 |= 0x00040000;
                return this;
            }

            /**
             * Reads the source field; a null source with no field builder yields the default
             * instance, so callers never receive null from this path.
             */
            public SourceProto.Source getSummary() {
                return sourceFieldBuilder == null ?
                        source == null ? SourceProto.Source.getDefaultInstance() : source :
                        sourceFieldBuilder.f();
            }

            /**
             * Worked case: with bitField0 & 0x800 equal to 0, the first call simply stores value
             * and sets the bit; a second call then finds the bit set and merges its argument into
             * the stored header.
             */
            public SettingsProto.Settings.Builder mergeHeader(OptionsProto.Options value) {
                if (headerFieldBuilder == null) {
                    // The default instance is compared by identity, so a header that is exactly
                    // the shared default is replaced outright instead of being copied into a new
                    // builder.
                    if (((bitField0 & 0x00000800) != 0) &&
                            header != null &&
                            header != OptionsProto.Options.getDefaultInstance()) {
                        header =
                                OptionsProto.Options.newBuilder(header).mergeFrom(value).R();
                    } else {
                        header = value;
                    }

                    g0();
                } else {
                    headerFieldBuilder.g(value);
                }
                bitField0 |= 0x00000800;
                return this;
            }

            /**
             * Same merge rules as the other merge methods, keyed on bit 0x00000008 of bitField0;
             * only ownerFieldBuilder is consulted, not any other builder of the same type.
             */
            public SettingsProto.Settings.Builder mergeOwner(OwnerProto.Owner value) {
                if (ownerFieldBuilder == null) {
                    if (((bitField0 & 0x00000008) != 0) &&
                            owner != null &&
                            owner != OwnerProto.Owner.getDefaultInstance()) {
                        owner =
                                OwnerProto.Owner.newBuilder(owner).mergeFrom(value).R();
                    } else {
                        owner = value;
                    }

                    g0();
                } else {
                    ownerFieldBuilder.g(value);
                }
                bitField0 |= 0x00000008;
                return this;
            }

            /**
             * Falls back to the default instance when created is null and no field builder exists.
             */
            public MetadataProto.Metadata getCreated() {
                return createdFieldBuilder == null ?
                        created == null ? MetadataProto.Metadata.getDefaultInstance() : created :
                        createdFieldBuilder.f();
            }

            /**
             * Writes the source field, the same one getSummary reads, and marks it with bit
             * 0x00010000 of bitField1.
             */
            public SettingsProto.Settings.Builder mergeSummary(SourceProto.Source value) {
                if (sourceFieldBuilder == null) {
                    if (((bitField1 & 0x00010000) != 0) &&
                            source != null &&
                            source != SourceProto.Source.getDefaultInstance()) {
                        source =
                                SourceProto.Source.newBuilder(source).mergeFrom(value).R();
                    } else {
                        source = value;
                    }

                    g0();
                } else {
                    sourceFieldBuilder.g(value);
                }
                bitField1 |= 0x00010000;
                return this;
            }

            /**
             * Keyed on bit 0x00100000 of bitField0; when the bit is clear any earlier created
             * value is replaced, not merged.
             */
            public SettingsProto.Settings.Builder mergeCreated(MetadataProto.Metadata value) {
                if (createdFieldBuilder == null) {
                    if (((bitField0 & 0x00100000) != 0) &&
                            created != null &&
                            created != MetadataProto.Metadata.getDefaultInstance()) {
                        created =
                                MetadataProto.Metadata.newBuilder(created).mergeFrom(value).R();
                    } else {
                        created = value;
                    }

                    g0();
                } else {
                    createdFieldBuilder.g(value);
                }
                bitField0 |= 0x00100000;
                return this;
            }

            /**
             * Returns the priority field, or the default instance when it is null and no field
             * builder exists.
             */
            public PriorityProto.Priority getLock() {
                return priorityFieldBuilder == null ?
                        priority == null ? PriorityProto.Priority.getDefaultInstance() : priority :
                        priorityFieldBuilder.f();
            }

            /**
             * Writes the priority field that getLock reads, marking it with bit 0x00800000 of
             * bitField1.
             */
            public SettingsProto.Settings.Builder mergeLock(PriorityProto.Priority value) {
                if (priorityFieldBuilder == null) {
                    if (((bitField1 & 0x00800000) != 0) &&
                            priority != null &&
                            priority != PriorityProto.Priority.getDefaultInstance()) {
                        priority = PriorityProto.Priority.newBuilder(priority).mergeFrom(value).R();
                    } else {
                        priority = value;
                    }

                    g0();
                } else {
                    priorityFieldBuilder.g(value);
                }
                bitField1 |= 0x00800000;
                return this;
            }

            /**
             * Stores into options, the field getOptions reads back, keyed on bit 0x00000200 of
             * bitField0.
             */
            public SettingsProto.Settings.Builder mergeOptions(DetailsProto.Details value) {
                if (optionsFieldBuilder == null) {
                    if (((bitField0 & 0x00000200) != 0) &&
                            options != null &&
                            options != DetailsProto.Details.getDefaultInstance()) {
                        options = DetailsProto.Details.newBuilder(options).mergeFrom(value).R();
                    } else {
                        options = value;
                    }

                    g0();
                } else {
                    optionsFieldBuilder.g(value);
                }
                bitField0 |= 0x00000200;
                return this;
            }

            /**
             * Only delegates to the superclass implementation and adds no behaviour of its own.
             */
            @Override
            public SettingsProto.Settings.Builder f(c.c.c.l.g_2 field, Object value) {
                return super.f(field, value);
            }

            /**
             * Example: mergeOptions(null) with the options bit clear stores null, yet this getter
             * still returns the default instance because of the null check.
             */
            public DetailsProto.Details getOptions() {
                return optionsFieldBuilder == null ?
                        options == null ? DetailsProto.Details.getDefaultInstance() : options :
                        optionsFieldBuilder.f();
            }

            /**
             * Despite the method name, the value goes into the address field and is tracked by bit
             * 0x00080000 of bitField1, next to entry's 0x00040000.
             */
            public SettingsProto.Settings.Builder mergeVersion(AddressProto.Address value) {
                if (addressFieldBuilder == null) {
                    if (((bitField1 & 0x00080000) != 0) &&
                            address != null &&
                            address != AddressProto.Address.getDefaultInstance()) {
                        address =
                                AddressProto.Address.newBuilder(address).mergeFrom(value).R();
                    } else {
                        address = value;
                    }

                    g0();
                } else {
                    addressFieldBuilder.g(value);
                }
                bitField1 |= 0x00080000;
                return this;
            }

            // Builds the message and fails when it is not fully initialized
            @Override
            public SettingsProto.Settings a() {
                // R() runs first; the check below is applied only to the result it produced.
                SettingsProto.Settings result = R();
                if (!result.s()) {
                    // When s() is false the result is not returned; whatever P returns for it is
                    // thrown instead.
                    throw c.c.c.a.a_2.P(result);
                }
                return result;
            }

            /**
             * Writes the timestamp field, keyed on bit 0x00400000 of bitField1, with the same
             * replace-or-merge rule as the other merge methods.
             */
            public SettingsProto.Settings.Builder mergeMeta(TimestampProto.Timestamp value) {
                if (timestampFieldBuilder == null) {
                    if (((bitField1 & 0x00400000) != 0) &&
                            timestamp != null &&
                            timestamp != TimestampProto.Timestamp.getDefaultInstance()) {
                        timestamp =
                                TimestampProto.Timestamp.newBuilder(timestamp).mergeFrom(value).R();
                    } else {
                        timestamp = value;
                    }

                    g0();
                } else {
                    timestampFieldBuilder.g(value);
                }
                bitField1 |= 0x00400000;
                return this;
            }
        }
    }
}

/*
 * Defines three message types (Item, StringList and Body2) that are read from and written to a
 * tag-based binary stream. Each type has a shared DEFAULT_INSTANCE and a PARSER whose stream
 * constructor runs a tag loop, and it keeps fields it does not recognise so they can be written
 * back out. Builders gather field values, mergeFrom copies only the fields the source has set, and
 * R() moves the builder's state into a new message. Presence is tracked in a bitField0_ mask, and
 * that mask controls what serialization j(), size m(), equals and hashCode take into account. The
 * static descriptor and accessor-table fields link each nested class to its metadata.
 */
package app.messages;

import java.io.IOException;

public final class SettingsProto {
    /**
     * Metadata shared by the nested classes: Item uses itemInfoDescriptor with
     * itemFieldAccessorTable, StringList uses stringListDescriptor with
     * stringListFieldAccessorTable, and Body2 uses settingsDescriptor with
     * settingsFieldAccessorTable, both from its getDescriptor and from W().
     */
    private static final c.c.c.y.f_2 firstMessageFieldAccessorTable;
    private static final c.c.c.l.b_2 secondMessageDescriptor;
    private static final c.c.c.y.f_2 secondMessageFieldAccessorTable;
    private static final c.c.c.l.b_2 settingsDescriptor;
    private static final c.c.c.y.f_2 settingsFieldAccessorTable;
    private static final c.c.c.l.b_2 stringListDescriptor;
    private static final c.c.c.y.f_2 stringListFieldAccessorTable;
    private static final c.c.c.l.b_2 itemInfoDescriptor;
    private static final c.c.c.y.f_2 itemFieldAccessorTable;
    private static final c.c.c.l.b_2 seventhMessageDescriptor;
    private static final c.c.c.y.f_2 seventhMessageFieldAccessorTable;
    private static final c.c.c.y.f_2 eighthMessageFieldAccessorTable;

    /**
     * Message with three optional fields: key (field 1, string), value (field 2, string) and
     * access level (field 3, an AccessProto.AccessLevel enum stored as its raw int). Whether each
     * field is present is recorded in bitField0_, not inferred from its value.
     */
    public static final class Item extends c.c.c.y implements c.c.c.p0 {
        /**
         * Mutable accumulator for an Item; its fields mirror Item's fields and its bitField0_ uses
         * the same bits, so R() can copy both across directly.
         */
        public static final class Builder extends c.c.c.y.b_2<Builder> implements c.c.c.p0 {
            private int accessLevel_ = 0;
            /**
             * Presence mask: bit 1 is key, bit 2 is value, bit 4 is accessLevel. A field counts as
             * set only when its bit is on.
             */
            private int bitField0_;
            /**
             * Holds either a String or the raw bytes object, in the same way as Item.key_, so
             * values taken from a parsed Item are passed on without being decoded.
             */
            private Object key_ = "";
            private Object value_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(c.c.c.y.c_2 builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = c.c.c.y.p_2;
            }

            @Override
            public Builder f(c.c.c.l.g_2 field, Object value) {
                return super.f(field, value);
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * Builds the message and then checks it with s(); if the check fails it throws the
             * exception produced by c.c.c.a.a_2.P instead of returning an incomplete message.
             */
            @Override
            public Item a() {
                Item result = R();
                if (result.s()) {
                    return result;
                }
                throw c.c.c.a.a_2.P(result);
            }

            /**
             * Creates the Item straight from the builder's fields without any validation. Callers
             * who want the s() check should use a() instead.
             */
            @Override
            public Item R() {
                Item result = new Item(this);
                // The result's presence mask is rebuilt bit by bit from the builder's mask, so a
                // builder with bits 1 and 4 set produces to_bitField0_ = 5 (key and accessLevel
                // present, value absent).
                int to_bitField0_ = 0;
                int from_bitField0_ = this.bitField0_;
                if ((from_bitField0_ & 1) != 0) {
                    to_bitField0_ = 0 | 1;
                }
                // The field value is copied whether or not its bit is set; only the copied mask
                // decides if the field counts as present in the result.
                result.key_ = this.key_;
                if ((from_bitField0_ & 2) != 0) {
                    to_bitField0_ |= 2;
                }
                result.value_ = this.value_;
                if ((from_bitField0_ & 4) != 0) {
                    to_bitField0_ |= 4;
                }
                result.accessLevel_ = this.accessLevel_;
                result.bitField0_ = to_bitField0_;
                f0();
                return result;
            }

            /**
             * Parses a complete Item from the stream and merges it into this builder. If parsing
             * fails partway, the partly parsed message carried by the exception is still merged
             * before the exception is rethrown, so fields read before the failure are kept.
             */
            @Override
            public Builder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
                Item parsedMessage = null;
                Item parsedMessage2;
                try {
                    try {
                        parsedMessage2 = Item.PARSER.e(input, extensionRegistry);
                    } catch (c.c.c.b0 e) {
                        // The exception holds the partly filled Item; it is saved here so the
                        // outer handler can merge it before rethrowing.
                        parsedMessage = (Item) e.a();
                        throw e.k();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }

            @Override
            protected c.c.c.y.f_2 a0() {
                return itemFieldAccessorTable.d(Item.class, Builder.class);
            }

            @Override
            public final Builder r0(c.c.c.e1 unknownFields) {
                return super.r0(unknownFields);
            }

            @Override
            public final Builder O(c.c.c.e1 unknownFields) {
                return super.O(unknownFields);
            }

            @Override
            public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
                return C(input, extensionRegistry);
            }

            @Override
            public c.c.c.l.b_2 d() {
                return itemInfoDescriptor;
            }

            @Override
            public Item e() {
                return Item.getDefaultInstance();
            }

            @Override
            public Builder c(c.c.c.l.g_2 field, Object value) {
                return super.c(field, value);
            }

            /**
             * Merges generically; an Item argument goes through the typed mergeFrom so that only
             * its present fields are copied.
             */
            @Override
            public Builder K(c.c.c.m0 other) {
                if (other instanceof Item) {
                    return mergeFrom((Item) other);
                }
                super.K(other);
                return this;
            }

            /**
             * Copies into this builder only the fields that are present in other, so a field other
             * never set leaves this builder's value as it was. Other's unknown fields are then
             * handed to O.
             */
            public Builder mergeFrom(Item other) {
                // Merging the shared default instance does nothing, because it has no fields set.
                if (other == Item.getDefaultInstance()) {
                    return this;
                }
                if (other.hasKey()) {
                    this.bitField0_ |= 1;
                    this.key_ = other.key_;
                    g0();
                }
                if (other.hasValue()) {
                    this.bitField0_ |= 2;
                    this.value_ = other.value_;
                    g0();
                }
                if (other.hasAccessLevel()) {
                    // The access level goes through the enum getter, so the number stored is that
                    // of the enum constant getAccessLevel returns.
                    setAccessLevel(other.getAccessLevel());
                }
                O(other.q_2);
                g0();
                return this;
            }

            /**
             * Stores the enum's number from value.g() and sets presence bit 4. A null argument is
             * rejected with NullPointerException and leaves the builder unchanged.
             */
            public Builder setAccessLevel(AccessProto.AccessLevel value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.accessLevel_ = value.g();
                    g0();
                    return this;
                }
                throw new NullPointerException();
            }
        }

        /**
         * Shared empty Item, returned by getDefaultInstance and e(). g() and mergeFrom compare
         * against it by identity to skip work.
         */
        private static final Item DEFAULT_INSTANCE = new Item();
        /**
         * Stream parser; each call runs the private stream constructor, so one call yields one
         * Item.
         */
        @Deprecated
        public static final c.c.c.s0<Item> PARSER = new c.c.c.c_2<Item>() {
            @Override
            public Item e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
                return new Item(input, extensionRegistry);
            }
        };
        private int accessLevel_;
        /**
         * Same bit layout as the builder: 1 key, 2 value, 4 accessLevel.
         */
        private int bitField0_;
        /**
         * Either a decoded String or the undecoded bytes read from the stream; getKey replaces the
         * bytes with the String the first time it decodes them.
         */
        private volatile Object key_;
        /**
         * Cache for s(): -1 means not yet checked, 1 means valid, 0 means invalid.
         */
        private byte memoizedIsInitialized;
        private volatile Object value_;

        private Item(c.c.c.y.b_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private Item() {
            this.memoizedIsInitialized = (byte) -1;
            this.key_ = "";
            this.value_ = "";
            this.accessLevel_ = 0;
        }

        @Override
        public final c.c.c.e1 n() {
            return this.q_2;
        }

        /**
         * Reads tags until tag 0 or a tag that j0 declines, filling fields and presence bits as it
         * goes. Anything it does not recognise goes into unknownFields, which is stored in q_2
         * whether parsing succeeds or fails.
         */
        private Item(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
            this();
            // A null registry is refused before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            boolean done = false;
            c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
            while (!done) {
                try {
                    try {
                        int tag = input.C();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2 (1<<3 | 2 = 10), the
                            // length-delimited key. Its bytes are kept undecoded until getKey is
                            // called.
                            if (tag == 10) {
                                c.c.c.g_2 bs = input.k();
                                this.bitField0_ |= 1;
                                this.key_ = bs;
                                continue;
                            }
                            // Tag 18 is field 2 with wire type 2 (2<<3 | 2 = 18), the value
                            // string.
                            if (tag == 18) {
                                c.c.c.g_2 bs2 = input.k();
                                this.bitField0_ |= 2;
                                this.value_ = bs2;
                                continue;
                            }
                            // Tag 24 is field 3 with wire type 0 (3<<3 | 0 = 24), the access level
                            // read as an int.
                            if (tag == 24) {
                                int rawValue = input.m();
                                // A number that AccessLevel does not recognise is kept as an
                                // unknown varint under field 3 and presence bit 4 stays off, so
                                // hasAccessLevel() reports false while the number still
                                // round-trips.
                                if (AccessProto.AccessLevel.forNumber(rawValue) == null) {
                                    unknownFields.M(3, rawValue);
                                    continue;
                                }
                                this.bitField0_ |= 4;
                                this.accessLevel_ = rawValue;
                                continue;
                            }
                            // Any other tag is offered to j0; if j0 declines it, the loop ends
                            // just as it does on tag 0.
                            if (j0(input, unknownFields, extensionRegistry, tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (c.c.c.b0 e) {
                        throw e.i(this);
                    } catch (IOException e2) {
                        throw new c.c.c.b0(e2).i(this);
                    }
                } catch (Throwable th) {
                    // On failure the unknown fields read so far are still stored and Z() is called
                    // before rethrowing, leaving the partly filled message consistent for the
                    // caller that recovers it.
                    this.q_2 = unknownFields.a();
                    Z();
                    throw th;
                }
            }
            this.q_2 = unknownFields.a();
            Z();
        }

        public static final c.c.c.l.b_2 getDescriptor() {
            return itemInfoDescriptor;
        }

        @Override
        protected c.c.c.y.f_2 W() {
            return itemFieldAccessorTable.d(Item.class, Builder.class);
        }

        @Override
        public c.c.c.s0<Item> t() {
            return PARSER;
        }

        /**
         * Tests presence bit 1; a key explicitly set to "" still counts as present.
         */
        public boolean hasKey() {
            return (this.bitField0_ & 1) != 0;
        }

        /**
         * Returns the cached String directly. Otherwise it decodes the bytes with B() and keeps
         * the String only when bs.k() holds, so in other cases the bytes are decoded again on each
         * call.
         */
        public String getKey() {
            Object ref = this.key_;
            if (ref instanceof String) {
                return (String) ref;
            }
            c.c.c.g_2 bs = (c.c.c.g_2) ref;
            String s = bs.B();
            if (bs.k()) {
                this.key_ = s;
            }
            return s;
        }

        public boolean hasValue() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getValue() {
            Object ref = this.value_;
            if (ref instanceof String) {
                return (String) ref;
            }
            c.c.c.g_2 bs = (c.c.c.g_2) ref;
            String s = bs.B();
            if (bs.k()) {
                this.value_ = s;
            }
            return s;
        }

        public boolean hasAccessLevel() {
            return (this.bitField0_ & 4) != 0;
        }

        /**
         * Maps the stored number back to an enum constant, and returns LOCKED when forNumber finds
         * no match.
         */
        public AccessProto.AccessLevel getAccessLevel() {
            AccessProto.AccessLevel result = AccessProto.AccessLevel.forNumber(this.accessLevel_);
            return result == null ? AccessProto.AccessLevel.LOCKED : result;
        }

        /**
         * Memoised check: the first call stores 1 and returns true, and later calls return the
         * stored result.
         */
        @Override
        public final boolean s() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only the fields whose presence bit is set, in field order 1, 2, 3, and then the
         * unknown fields, so parsing the output gives back the same presence bits.
         */
        @Override
        public void j(c.c.c.i_2 output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                c.c.c.y.k0(output, 1, this.key_);
            }
            if ((this.bitField0_ & 2) != 0) {
                c.c.c.y.k0(output, 2, this.value_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.h0(3, this.accessLevel_);
            }
            this.q_2.j(output);
        }

        /**
         * Returns the size cached in f when it is not -1. Otherwise it adds up the encoded size of
         * each present field and of the unknown fields, and caches the total.
         */
        @Override
        public int m() {
            int size = this.f;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
                size = 0 + c.c.c.y.H(1, this.key_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size += c.c.c.y.H(2, this.value_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size += c.c.c.i_2.k(3, this.accessLevel_);
            }
            size += this.q_2.m();
            this.f = size;
            return size;
        }

        /**
         * Two Items are equal when their presence bits match, each present field matches (key and
         * value by string content, access level by raw number) and their unknown fields are equal.
         * Non-Item arguments are left to super.equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Item)) {
                return super.equals(obj);
            }
            Item other = (Item) obj;
            if (hasKey() != other.hasKey()) {
                return false;
            }
            // Compares key content only when both have a key, then checks that value presence
            // matches before comparing value content.
            if ((!hasKey() || getKey().equals(other.getKey())) && hasValue() == other.hasValue()) {
                if (!hasValue() || getValue().equals(other.getValue())) {
                    if (hasAccessLevel() != other.hasAccessLevel()) {
                        return false;
                    }
                    if (hasAccessLevel() && this.accessLevel_ != other.accessLevel_) {
                        return false;
                    }
                    return this.q_2.equals(other.q_2);
                }
                return false;
            }
            return false;
        }

        /**
         * Caches the hash in c_4, using 0 to mean not yet computed, so a hash that happens to be 0
         * is recomputed on every call.
         */
        @Override
        public int hashCode() {
            if (this.c_4 != 0) {
                return this.c_4;
            }
            // Each present field mixes in its field number and then its value: starting from h, a
            // key gives ((h*37)+1)*53 + key hash (for h = 1 that is 2014 + key hash). The int
            // arithmetic wraps on overflow.
            int hash = getDescriptor().hashCode() + 779;
            if (hasKey()) {
                hash = (((hash * 37) + 1) * 53) + getKey().hashCode();
            }
            if (hasValue()) {
                hash = (((hash * 37) + 2) * 53) + getValue().hashCode();
            }
            if (hasAccessLevel()) {
                hash = (((hash * 37) + 3) * 53) + this.accessLevel_;
            }
            // Unknown fields go in last, so two Items that differ only in unknown fields usually
            // hash differently.
            hash = (hash * 29) + this.q_2.hashCode();
            this.c_4 = hash;
            return hash;
        }

        public static Item parseFrom(byte[] data) throws c.c.c.b0 {
            return PARSER.a(data);
        }

        /**
         * The default instance gives an empty builder; any other Item gives a builder prefilled
         * through mergeFrom(this).
         */
        @Override
        public Builder g() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder q() {
            return newBuilder();
        }

        @Override
        protected Builder e0(c.c.c.y.c_2 parent) {
            return new Builder(parent);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.g();
        }

        public static Item getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Item e() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Message with one repeated string field (field 1) kept in values_. An empty list stands for
     * "no values", and there is no separate presence bit.
     */
    public static final class StringList extends c.c.c.y implements c.c.c.p0 {
        /**
         * Builder for StringList. It can share its list with a message or with another source and
         * copies the list only when it needs to change it.
         */
        public static final class Builder extends c.c.c.y.b_2<Builder> implements c.c.c.p0 {
            /**
             * Bit 1 marks values_ as this builder's own modifiable copy; when the bit is clear,
             * values_ may be shared and must be copied before it is changed.
             */
            private int bitField0_;
            /**
             * Starts as the shared empty list c.c.c.e0.p, which is replaced by a copy before any
             * element is added.
             */
            private c.c.c.f0 values_ = c.c.c.e0.p;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(c.c.c.y.c_2 builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = c.c.c.y.p_2;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public StringList a() {
                StringList result = R();
                if (result.s()) {
                    return result;
                }
                throw c.c.c.a.a_2.P(result);
            }

            /**
             * Hands the builder's list to the new message. If the builder owned a modifiable list,
             * it is passed through C0() first and bit 1 is cleared, so any later change made
             * through this builder copies the list again instead of altering the built message.
             */
            @Override
            public StringList R() {
                StringList result = new StringList(this);
                int from_bitField0_ = this.bitField0_;
                if ((from_bitField0_ & 1) != 0) {
                    this.values_ = this.values_.C0();
                    this.bitField0_ &= -2;
                }
                result.values_ = this.values_;
                f0();
                return result;
            }

            @Override
            public Builder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
                StringList parsedMessage = null;
                StringList parsedMessage2;
                try {
                    try {
                        parsedMessage2 = StringList.PARSER.e(input, extensionRegistry);
                    } catch (c.c.c.b0 e) {
                        parsedMessage = (StringList) e.a();
                        throw e.k();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }

            @Override
            protected c.c.c.y.f_2 a0() {
                return stringListFieldAccessorTable.d(StringList.class, Builder.class);
            }

            @Override
            public final Builder r0(c.c.c.e1 unknownFields) {
                return super.r0(unknownFields);
            }

            @Override
            public final Builder O(c.c.c.e1 unknownFields) {
                return super.O(unknownFields);
            }

            @Override
            public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
                return C(input, extensionRegistry);
            }

            @Override
            public c.c.c.l.b_2 d() {
                return stringListDescriptor;
            }

            @Override
            public StringList e() {
                return StringList.getDefaultInstance();
            }

            @Override
            public Builder f(c.c.c.l.g_2 field, Object value) {
                return super.f(field, value);
            }

            @Override
            public Builder c(c.c.c.l.g_2 field, Object value) {
                return super.c(field, value);
            }

            @Override
            public Builder K(c.c.c.m0 other) {
                if (other instanceof StringList) {
                    return mergeFrom((StringList) other);
                }
                super.K(other);
                return this;
            }

            /**
             * Appends other's values to this builder's values. When this builder's list is empty
             * it takes other's list object as is and clears bit 1, so the list is only copied if a
             * later change needs it.
             */
            public Builder mergeFrom(StringList other) {
                if (other == StringList.getDefaultInstance()) {
                    return this;
                }
                if (!other.values_.isEmpty()) {
                    if (this.values_.isEmpty()) {
                        this.values_ = other.values_;
                        this.bitField0_ &= -2;
                    } else {
                        // The list is already non-empty here, so it is made private before addAll
                        // to avoid changing a list that may be shared.
                        ensureValuesIsMutable();
                        this.values_.addAll(other.values_);
                    }
                    g0();
                }
                O(other.q_2);
                g0();
                return this;
            }

            /**
             * Copies values_ into a new c.c.c.e0 once and sets bit 1; later calls do nothing until
             * R() or mergeFrom clears the bit again.
             */
            private void ensureValuesIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.values_ = new c.c.c.e0(this.values_);
                    this.bitField0_ |= 1;
                }
            }
        }

        private static final StringList DEFAULT_INSTANCE = new StringList();
        @Deprecated
        public static final c.c.c.s0<StringList> PARSER = new c.c.c.c_2<StringList>() {
            @Override
            public StringList e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
                return new StringList(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private c.c.c.f0 values_;

        private StringList(c.c.c.y.b_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private StringList() {
            this.memoizedIsInitialized = (byte) -1;
            this.values_ = c.c.c.e0.p;
        }

        @Override
        public final c.c.c.e1 n() {
            return this.q_2;
        }

        /**
         * Collects every tag-10 entry into a new list created on first use, so a stream with no
         * values keeps the shared empty list. At the end the list is passed through C0(), and
         * unknown fields are stored, both after success and after failure.
         */
        private StringList(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            boolean done = false;
            c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
            while (!done) {
                try {
                    try {
                        int tag = input.C();
                        if (tag != 0) {
                            if (tag == 10) {
                                c.c.c.g_2 bs = input.k();
                                // mutable_bitField0_ bit 1 records that a private list has been
                                // created, so that later elements are added to it instead of to
                                // the shared empty list.
                                if ((mutable_bitField0_ & 1) == 0) {
                                    this.values_ = new c.c.c.e0();
                                    mutable_bitField0_ |= 1;
                                }
                                this.values_.P(bs);
                                continue;
                            }
                            if (j0(input, unknownFields, extensionRegistry, tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (c.c.c.b0 e) {
                        throw e.i(this);
                    } catch (IOException e2) {
                        throw new c.c.c.b0(e2).i(this);
                    }
                } catch (Throwable th) {
                    // The same steps as after a successful parse, so that a message recovered from
                    // the exception has its list and unknown fields in the same state.
                    if ((mutable_bitField0_ & 1) != 0) {
                        this.values_ = this.values_.C0();
                    }
                    this.q_2 = unknownFields.a();
                    Z();
                    throw th;
                }
            }
            if ((mutable_bitField0_ & 1) != 0) {
                this.values_ = this.values_.C0();
            }
            this.q_2 = unknownFields.a();
            Z();
        }

        public static final c.c.c.l.b_2 getDescriptor() {
            return stringListDescriptor;
        }

        @Override
        protected c.c.c.y.f_2 W() {
            return stringListFieldAccessorTable.d(StringList.class, Builder.class);
        }

        @Override
        public c.c.c.s0<StringList> t() {
            return PARSER;
        }

        /**
         * Returns the message's own list object, not a copy.
         */
        public c.c.c.u0 getValuesList() {
            return this.values_;
        }

        @Override
        public final boolean s() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes each element as its own field-1 entry in list order, then the unknown fields; an
         * empty list writes no field-1 entries.
         */
        @Override
        public void j(c.c.c.i_2 output) throws IOException {
            for (int i = 0; i < this.values_.size(); i++) {
                c.c.c.y.k0(output, 1, this.values_.H0(i));
            }
            this.q_2.j(output);
        }

        /**
         * Adds the encoded size of each element, one tag byte per element and the unknown fields,
         * and caches the total in f. For three elements that is the elements' sizes plus 3.
         */
        @Override
        public int m() {
            int size = this.f;
            if (size != -1) {
                return size;
            }
            int dataSize = 0;
            for (int i = 0; i < this.values_.size(); i++) {
                dataSize += c.c.c.y.I(this.values_.H0(i));
            }
            // Multiplying by 1 counts the tag byte, since field 1 with wire type 2 encodes as the
            // single byte 10.
            size = (0 + dataSize) + (getValuesList().size() * 1);
            size += this.q_2.m();
            this.f = size;
            return size;
        }

        public int getValuesCount() {
            return this.values_.size();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof StringList)) {
                return super.equals(obj);
            }
            StringList other = (StringList) obj;
            if (!getValuesList().equals(other.getValuesList())) {
                return false;
            }
            return this.q_2.equals(other.q_2);
        }

        @Override
        public int hashCode() {
            if (this.c_4 != 0) {
                return this.c_4;
            }
            // The list contributes to the hash only when it is non-empty, with field number 1
            // mixed in the same way as in Item.hashCode.
            int hash = getDescriptor().hashCode() + 779;
            if (getValuesCount() > 0) {
                hash = (((hash * 37) + 1) * 53) + getValuesList().hashCode();
            }
            hash = (hash * 29) + this.q_2.hashCode();
            this.c_4 = hash;
            return hash;
        }

        public static StringList parseFrom(byte[] data) throws c.c.c.b0 {
            return PARSER.a(data);
        }

        /**
         * Starts from an empty builder and merges prototype into it, so the builder shares
         * prototype's list until it needs to change it.
         */
        public static Builder newBuilder(StringList prototype) {
            return DEFAULT_INSTANCE.g().mergeFrom(prototype);
        }

        @Override
        public Builder g() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder q() {
            return newBuilder();
        }

        @Override
        protected Builder e0(c.c.c.y.c_2 parent) {
            return new Builder(parent);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.g();
        }

        public static StringList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public StringList e() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Message with twenty-four int fields, linked to settingsDescriptor and
     * settingsFieldAccessorTable. Presence for the first twelve fields is read from bitField0_.
     */
    public static final class Body2 extends c.c.c.y implements c.c.c.p0 {
        private static final Body2 DEFAULT_INSTANCE = new Body2();
        @Deprecated
        public static final c.c.c.s0<Body2> PARSER = new c.c.c.c_2<Body2>() {
            @Override
            public Body2 e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
                return new Body2(input, extensionRegistry);
            }
        };
        /**
         * Same -1 / 1 / 0 caching scheme as Item.memoizedIsInitialized.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Each has-method tests one bit of this mask, doubling per field: first is 1, second 2,
         * third 4, up to twelfth at 0x800.
         */
        private int bitField0_;
        private int twentyFourthValue_;
        private int twentyThirdValue_;
        private int twentySecondValue_;
        private int twentyFirstValue_;
        private int twentiethValue_;
        private int nineteenthValue_;
        private int eighteenthValue_;
        private int seventeenthValue_;
        private int sixteenthValue_;
        private int fifteenthValue_;
        private int fourteenthValue_;
        private int thirteenthValue_;
        private int twelfthValue_;
        private int eleventhValue_;
        private int tenthValue_;
        private int ninthValue_;
        private int eighthValue_;
        private int seventhValue_;
        private int sixthValue_;
        private int fifthValue_;
        private int fourthValue_;
        private int thirdValue_;
        private int secondValue_;
        private int firstValue_;

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.g();
        }

        public static Body2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder(Body2 prototype) {
            return DEFAULT_INSTANCE.g().mergeFrom(prototype);
        }

        public static final c.c.c.l.b_2 getDescriptor() {
            return settingsDescriptor;
        }

        public static Body2 parseFrom(byte[] data) throws c.c.c.b0 {
            return PARSER.a(data);
        }

        /**
         * Bit 4 is the third position (1<<2).
         */
        public boolean hasThirdValue() {
            return (this.bitField0_ & 4) != 0;
        }

        /**
         * 0x10 is 1<<4, the fifth position in the doubling sequence.
         */
        public boolean hasFifthValue() {
            return (this.bitField0_ & 0x10) != 0;
        }

        public boolean hasFourthValue() {
            return (this.bitField0_ & 8) != 0;
        }

        public boolean hasFirstValue() {
            return (this.bitField0_ & 1) != 0;
        }

        public boolean hasSixthValue() {
            return (this.bitField0_ & 0x20) != 0;
        }

        /**
         * 0x80 is 1<<7, the eighth position.
         */
        public boolean hasEighthValue() {
            return (this.bitField0_ & 0x80) != 0;
        }

        public boolean hasTenthValue() {
            return (this.bitField0_ & 0x200) != 0;
        }

        public boolean hasSeventhValue() {
            return (this.bitField0_ & 0x40) != 0;
        }

        public boolean hasNinthValue() {
            return (this.bitField0_ & 0x100) != 0;
        }

        /**
         * 0x400 is 1<<10, the eleventh position.
         */
        public boolean hasEleventhValue() {
            return (this.bitField0_ & 0x400) != 0;
        }

        public boolean hasTwelfthValue() {
            return (this.bitField0_ & 0x800) != 0;
        }

        public boolean hasSecondValue() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public Body2 e() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder q() {
            return newBuilder();
        }

        @Override
        protected Builder e0(c.c.c.y.c_2 parent) {
            return new Builder(parent);
        }

        /**
         * These getters return the stored int directly without checking any presence bit, so an
         * unset field reads as whatever the field holds, 0 for a new instance.
         */
        public int getFifteenthValue() {
            return this.fifteenthValue_;
        }

        public int getSeventeenthValue() {
            return this.seventeenthValue_;
        }

        /**
         * As in Item.g(): the default instance gives an empty builder, and any other instance
         * gives a builder prefilled through mergeFrom(this).
         */
        @Override
        public Builder g() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public int getSixteenthValue() {
            return this.sixteenthValue_;
        }

        public int getThirteenthValue() {
            return this.thirteenthValue_;
        }

        public int getEighteenthValue() {
            return this.eighteenthValue_;
        }

        public int getTwentiethValue() {
            return this.twentiethValue_;
        }

        /**
         * Pairs Body2 and its builder with settingsFieldAccessorTable, the same table whose
         * descriptor getDescriptor returns.
         */
        @Override
        protected c.c.c.y.f_2 W() {
            return settingsFieldAccessorTable.d(Body2.class, Builder.class);
        }

        public int getTwentySecondValue() {
            return this.twentySecondValue_;
        }

        public int getNineteenthValue() {
            return this.nineteenthValue_;
        }

        public int getTwentyFirstValue() {
            return this.twentyFirstValue_;
        }

        public int getTwentyThirdValue() {
            return this.twentyThirdValue_;
        }

        public int getTwentyFourthValue() {
            return this.twentyFourthValue_;
        }

        public int getFourteenthValue() {
            return this.fourteenthValue_;
        }

        public int getThirdValue() {
            return this.thirdValue_;
        }

        public int getFifthValue() {
            return this.fifthValue_;
        }

        public int getFourthValue() {
            return this.fourthValue_;
        }
    }

}

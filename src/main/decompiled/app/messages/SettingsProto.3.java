/*
 * Defines two message types with their builders. EnvelopeMessage holds two optional Owner parts
 * whose presence is tracked in bit flags. BatchMessage holds an ordered list of Item. Each type
 * has a parsing constructor reached through its PARSER, a writer j and a sizer m that walk the
 * same fields in the same order, and equals and hashCode over those same fields. Each builder
 * collects values, and its R() copies them into a new message. Builder merges combine nested parts
 * and append list entries rather than replacing them.
 */
package app.messages;

import app.messages.ItemProto.Item;
import app.messages.OwnerProto.Owner;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds the two message classes and the static descriptor and accessor-table fields.
 * EnvelopeMessage reads CONN_TYPE_C1 and connAccess1, and BatchMessage reads batchDescriptor and
 * blocksAccessors.
 */
public final class SettingsProto {
    private static final c.c.c.y.f_2
            FIRST_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2
            SUMMARY_DESCRIPTOR;
    private static final c.c.c.y.f_2
            SUMMARY_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2
            THIRD_DESCRIPTOR;
    private static final c.c.c.y.f_2
            THIRD_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2
            FOURTH_DESCRIPTOR;
    private static final c.c.c.y.f_2
            FOURTH_ACCESSOR_TABLE;
    private static final c.c.c.l.b_2
            batchDescriptor;
    private static final c.c.c.y.f_2
            blocksAccessors;
    private static final c.c.c.l.b_2
            CONN_TYPE_C1;
    private static final c.c.c.y.f_2
            connAccess1;

    /**
     * Holds two optional Owner values. Presence is kept in presenceBits apart from the fields, so
     * a part set to Owner's default instance still counts as present. An unset part is null and
     * reads as the default.
     */
    public static final class EnvelopeMessage extends
            c.c.c.y implements c.c.c.p0 {
        // Use EnvelopeMessage.newBuilder() to construct.
        private EnvelopeMessage(c.c.c.y.b_2<?> builder) {
            super(builder);
        }

        /**
         * Leaves both parts null and presenceBits at 0. It builds defaultInstance and is the first
         * step of the parsing constructor.
         */
        private EnvelopeMessage() {
        }

        /**
         * Returns q_2, which the parsing constructor sets in its finally block and which j, m,
         * equals and hashCode all include.
         */
        @Override
        public final c.c.c.e1 n() {
            return this.q_2;
        }

        /**
         * Reads tags until it gets 0 or j0 returns false. Tags 10 and 18 each read an Owner. If
         * the same tag comes again, the earlier value becomes a builder and the later one is
         * merged onto it, so repeats combine instead of replace. Every other tag goes to j0 along
         * with unknownFields.
         */
        private EnvelopeMessage(
                c.c.c.h_2 input,
                c.c.c.s extensionRegistry)
                throws c.c.c.b0 {
            this();
            // A null registry fails here with NullPointerException, before any input is read.
            Objects.requireNonNull(extensionRegistry);
            c.c.c.e1.b_2 unknownFields =
                    c.c.c.e1.z();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.C();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // Only when bit 0x1 is already set is there an earlier value to merge
                            // into. For example, a first A is stored as is; a later B is read and
                            // then merged onto a builder made from A.
                            Owner.OwnerBuilder subBuilder = null;
                            if (((this.presenceBits & 0x00000001) != 0)) {
                                subBuilder = this.firstPart_.g();
                            }
                            this.firstPart_ =
                                    input.t(Owner.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.firstPart_);
                                this.firstPart_ = subBuilder.R();
                            }
                            // Set after the value is stored, so hasFirstPart reports true even
                            // when the parsed Owner equals the default.
                            this.presenceBits |= 0x00000001;
                            break;
                        }
                        case 18: {
                            // Same merge-on-repeat handling as tag 10, applied to secondPart_ and
                            // bit 0x2.
                            Owner.OwnerBuilder subBuilder = null;
                            if (((this.presenceBits & 0x00000002) != 0)) {
                                subBuilder = this.secondPart_.g();
                            }
                            this.secondPart_ =
                                    input.t(Owner.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.secondPart_);
                                this.secondPart_ = subBuilder.R();
                            }
                            this.presenceBits |= 0x00000002;
                            break;
                        }
                        default: {
                            // A false result ends the loop just as tag 0 does. Parts read before
                            // that point stay in the message.
                            if (!j0(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (c.c.c.b0 e) {
                // Both failure paths call i(this) before throwing. An IOException is first wrapped
                // in a new c.c.c.b0, so callers deal with one exception type.
                throw e.i(this);
            } catch (IOException e) {
                throw new c.c.c.b0(e).i(this);
            } finally {
                // Runs on success and on failure, so q_2 is assigned and Z() runs even while an
                // exception is leaving the constructor.
                this.q_2 = unknownFields.a();
                Z();
            }
        }

        public static final c.c.c.l.b_2
        getDescriptor() {
            // The same descriptor that EnvelopeBuilder.d() returns. Its hash is mixed into every
            // envelope's hashCode.
            return app.messages.SettingsProto.CONN_TYPE_C1;
        }

        @Override
        protected c.c.c.y.f_2 W() {
            // Looks up connAccess1 keyed by the message class and the builder class.
            // EnvelopeBuilder.a0 makes the same call.
            return app.messages.SettingsProto.connAccess1
                    .d(
                            EnvelopeMessage.class, EnvelopeBuilder.class);
        }

        /**
         * Bit 0x1 marks firstPart_ present and 0x2 marks secondPart_. Parsing and R() set the
         * bits; has*, j, m, equals and hashCode read them.
         */
        private int presenceBits;
        private Owner firstPart_;

        public boolean hasFirstPart() {
            return ((this.presenceBits & 0x00000001) != 0);
        }

        public Owner getFirstPart() {
            // Returns Owner.getDefaultInstance() in place of null. Use hasFirstPart to tell an
            // unset part from one set to the default.
            return (firstPart_ == null ? Owner.getDefaultInstance() : firstPart_);
        }

        private Owner secondPart_;

        public boolean hasSecondPart() {
            return ((this.presenceBits & 0x00000002) != 0);
        }

        public Owner getSecondPart() {
            // Same null fallback as getFirstPart. Use hasSecondPart to tell unset from default.
            return (secondPart_ == null ? Owner.getDefaultInstance() : secondPart_);
        }

        /**
         * -1 means not yet computed and 1 means true. s() writes 1 on its first call.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean s() {
            // There are no required-field checks here. The first call caches 1, and every call
            // returns true, so EnvelopeBuilder.a does not take its throwing branch.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void j(c.c.c.i_2 output)
                throws IOException {
            // Writes present parts as numbers 1 then 2, then q_2. m must count exactly these
            // entries, and it reads the same presence bits to do so.
            if (((this.presenceBits & 0x00000001) != 0)) {
                output.v0(1, getFirstPart());
            }
            if (((this.presenceBits & 0x00000002) != 0)) {
                output.v0(2, getSecondPart());
            }
            this.q_2.j(output);
        }

        @Override
        public int m() {
            // The size is cached in f, with -1 meaning not yet computed. For example, with only
            // the first part present the size is D(1, firstPart) plus q_2.m(), and later calls
            // return that stored total.
            int size = this.f;
            if (size != -1) return size;

            size = 0;
            if (((this.presenceBits & 0x00000001) != 0)) {
                size += c.c.c.i_2
                        .D(1, getFirstPart());
            }
            if (((this.presenceBits & 0x00000002) != 0)) {
                size += c.c.c.i_2
                        .D(2, getSecondPart());
            }
            size += this.q_2.m();
            this.f = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Envelopes are equal when each part's presence matches, the present parts are equal
            // and q_2 is equal. A part absent on both sides is not compared. Objects of other
            // types go to super.equals.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof EnvelopeMessage)) {
                return super.equals(obj);
            }
            EnvelopeMessage other = (EnvelopeMessage) obj;

            if (hasFirstPart() != other.hasFirstPart()) return false;
            if (hasFirstPart()) {
                if (!getFirstPart()
                        .equals(other.getFirstPart())) return false;
            }
            if (hasSecondPart() != other.hasSecondPart()) return false;
            if (hasSecondPart()) {
                if (!getSecondPart()
                        .equals(other.getSecondPart())) return false;
            }
            if (!this.q_2.equals(other.q_2)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is cached in c_4, with 0 meaning not cached. A hash that happens to compute
            // to 0 is therefore recomputed on each call.
            if (this.c_4 != 0) {
                return this.c_4;
            }
            // Starts at 41 and mixes in the descriptor hash. For each present part it adds the
            // part number and the part's hash, then q_2's hash. With no parts present, hash =
            // 29*(19*41 + d) + u, where d is the descriptor hash and u is the q_2 hash.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasFirstPart()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getFirstPart().hashCode();
            }
            if (hasSecondPart()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getSecondPart().hashCode();
            }
            hash = (29 * hash) + this.q_2.hashCode();
            this.c_4 = hash;
            return hash;
        }

        public static EnvelopeMessage parseFrom(
                byte[] data)
                throws c.c.c.b0 {
            // Delegates to PARSER.a. PARSER's own e method builds messages with the parsing
            // constructor.
            return PARSER.a(data);
        }

        @Override
        public EnvelopeBuilder q() {
            // Returns an empty builder, because newBuilder starts from defaultInstance and g()
            // skips merging for it.
            return newBuilder();
        }

        public static EnvelopeBuilder newBuilder() {
            return defaultInstance.g();
        }

        public static EnvelopeBuilder newBuilder(
                EnvelopeMessage prototype) {
            // Starts from an empty builder, then mergeFrom copies the prototype's present parts
            // and its q_2.
            return defaultInstance.g().mergeFrom(prototype);
        }

        @Override
        public EnvelopeBuilder g() {
            // defaultInstance has nothing to copy, so it gets a bare builder. Any other instance
            // is merged into the new builder.
            return this == defaultInstance ? new EnvelopeBuilder()
                    : new EnvelopeBuilder().mergeFrom(this);
        }

        @Override
        protected EnvelopeBuilder e0(
                c.c.c.y.c_2 parent) {
            // Uses the parent-taking constructor, so the builder is created with parent.
            EnvelopeBuilder builder = new EnvelopeBuilder(parent);
            return builder;
        }

        /**
         * Each part lives either in a plain field or, once its field-builder method has run, in a
         * field builder, with the plain field set to null. Getters, merges and R() check which
         * mode is active. bitField0 becomes the message's presenceBits in R().
         */
        public static final class EnvelopeBuilder extends
                c.c.c.y.b_2<EnvelopeBuilder> implements c.c.c.p0 {

            /**
             * Bit 0x1 means the first part is set and 0x2 the second. R copies these bits into
             * presenceBits.
             */
            private int bitField0;
            private Owner firstPart_;
            private c.c.c.w0<Owner, Owner.OwnerBuilder, ?> firstPartFieldBuilder;

            public Owner getFirstPart() {
                // Reads from firstPartFieldBuilder.f() once it exists. Before that it reads from
                // firstPart_, falling back to Owner's default.
                if (firstPartFieldBuilder == null) {
                    return (firstPart_ == null ? Owner.getDefaultInstance() : firstPart_);
                } else {
                    return firstPartFieldBuilder.f();
                }
            }

            private Owner secondPart_;
            private c.c.c.w0<Owner, Owner.OwnerBuilder, ?> secondPartFieldBuilder;

            @Override
            public final EnvelopeBuilder O(
                    final c.c.c.e1 unknownFields) {
                // O and r0 only narrow the return type to EnvelopeBuilder so calls can chain. The
                // work is done by super.
                return super.O(unknownFields);
            }

            @Override
            public final EnvelopeBuilder r0(
                    final c.c.c.e1 unknownFields) {
                return super.r0(unknownFields);
            }

            /**
             * Merges value into the existing first part when one is set, non-null and not the
             * default instance; otherwise value is stored directly. For example, with nothing set
             * firstPart_ becomes value, and with A set it becomes A merged with value. In
             * field-builder mode g(value) is used instead. Bit 0x1 is set on every path.
             */
            public EnvelopeBuilder mergeFirstPart(Owner value) {
                if (firstPartFieldBuilder == null) {
                    if (((bitField0 & 0x00000001) != 0)
                            && firstPart_ != null
                            && firstPart_ != Owner.getDefaultInstance()) {
                        firstPart_
                                = Owner.newBuilder(firstPart_).mergeFrom(value).R();
                    } else {
                        firstPart_ = value;
                    }
                    g0();
                } else {
                    firstPartFieldBuilder.g(value);
                }
                bitField0 |= 0x00000001;
                return this;
            }

            private c.c.c.w0<Owner, Owner.OwnerBuilder, ?>
            firstPartFieldBuilder() {
                // Creates the field builder lazily, seeded with the current first part (the
                // default if unset) plus Y() and d0(). firstPart_ is then nulled so the field
                // builder alone holds the value.
                if (firstPartFieldBuilder == null) {
                    firstPartFieldBuilder
                            = new c.c.c.w0<>(
                            getFirstPart(),
                            Y(),
                            d0());
                    firstPart_ = null;
                }
                return firstPartFieldBuilder;
            }

            public Owner getSecondPart() {
                // Mirrors getFirstPart for the second part: field builder first, then secondPart_
                // or the default.
                if (secondPartFieldBuilder == null) {
                    return (secondPart_ == null ? Owner.getDefaultInstance() : secondPart_);
                } else {
                    return secondPartFieldBuilder.f();
                }
            }

            /**
             * Same merge rules as mergeFirstPart, applied to secondPart_, its field builder and
             * bit 0x2.
             */
            public EnvelopeBuilder mergeSecondPart(Owner value) {
                if (secondPartFieldBuilder == null) {
                    if (((bitField0 & 0x00000002) != 0)
                            && secondPart_ != null
                            && secondPart_ != Owner.getDefaultInstance()) {
                        secondPart_
                                = Owner.newBuilder(secondPart_).mergeFrom(value).R();
                    } else {
                        secondPart_ = value;
                    }
                    g0();
                } else {
                    secondPartFieldBuilder.g(value);
                }
                bitField0 |= 0x00000002;
                return this;
            }

            private c.c.c.w0<Owner, Owner.OwnerBuilder, ?>
            secondPartFieldBuilder() {
                // Same lazy creation as firstPartFieldBuilder. secondPart_ is nulled afterwards so
                // the field builder alone holds it.
                if (secondPartFieldBuilder == null) {
                    secondPartFieldBuilder
                            = new c.c.c.w0<>(
                            getSecondPart(),
                            Y(),
                            d0());
                    secondPart_ = null;
                }
                return secondPartFieldBuilder;
            }

            @Override
            public EnvelopeBuilder c(c.c.c.l.g_2 field,
                                     Object value) {
                // c and f pass through to super and only narrow the return type.
                return super.c(field, value);
            }

            @Override
            public EnvelopeBuilder f(c.c.c.l.g_2 field,
                                     Object value) {
                return super.f(field, value);
            }

            @Override
            public c.c.c.n0.a J(
                    c.c.c.h_2 input,
                    c.c.c.s extensionRegistry)
                    throws IOException {
                // Forwards to C, so both entry points merge parsed input the same way.
                return C(input, extensionRegistry);
            }

            @Override
            protected c.c.c.y.f_2 a0() {
                return app.messages.SettingsProto.connAccess1
                        .d(
                                EnvelopeMessage.class, EnvelopeBuilder.class);
            }

            private EnvelopeBuilder() {
                // Used by newBuilder and g(). maybeForceBuilderInitialization may create both
                // field builders at once.
                maybeForceBuilderInitialization();
            }

            private EnvelopeBuilder(
                    c.c.c.y.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // When the static flag c.c.c.y.p_2 is true, both field builders exist from the
                // start, so getters, merges and R take their field-builder branches.
                if (c.c.c.y.p_2) {
                    firstPartFieldBuilder();
                    secondPartFieldBuilder();
                }
            }

            @Override
            public c.c.c.l.b_2
            d() {
                return app.messages.SettingsProto.CONN_TYPE_C1;
            }

            @Override
            public EnvelopeMessage e() {
                // Returns the same object as EnvelopeMessage.getDefaultInstance().
                return EnvelopeMessage.getDefaultInstance();
            }

            @Override
            public EnvelopeMessage a() {
                // Builds with R() and then checks s(). The throwing branch runs only if s()
                // returns false.
                EnvelopeMessage result = R();
                if (!result.s()) {
                    throw c.c.c.a.a_2.P(result);
                }
                return result;
            }

            @Override
            public EnvelopeMessage R() {
                // Copies each part whose bit is set, taking it from the field builder's b() when
                // one exists. Parts with a clear bit stay null in the result. For example,
                // bitField0 = 0x2 gives a message with only secondPart_ set and presenceBits =
                // 0x2.
                EnvelopeMessage result = new EnvelopeMessage(this);
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) != 0)) {
                    if (firstPartFieldBuilder == null) {
                        result.firstPart_ = firstPart_;
                    } else {
                        result.firstPart_ = firstPartFieldBuilder.b();
                    }
                    to_bitField0 |= 0x00000001;
                }
                if (((from_bitField0 & 0x00000002) != 0)) {
                    if (secondPartFieldBuilder == null) {
                        result.secondPart_ = secondPart_;
                    } else {
                        result.secondPart_ = secondPartFieldBuilder.b();
                    }
                    to_bitField0 |= 0x00000002;
                }
                result.presenceBits = to_bitField0;
                f0();
                return result;
            }

            @Override
            public EnvelopeBuilder clone() {
                return super.clone();
            }

            @Override
            public EnvelopeBuilder K(c.c.c.m0 other) {
                // A same-type message goes to the typed mergeFrom. Any other message is handled by
                // super.K.
                if (other instanceof EnvelopeMessage) {
                    return mergeFrom((EnvelopeMessage) other);
                } else {
                    super.K(other);
                    return this;
                }
            }

            public EnvelopeBuilder mergeFrom(EnvelopeMessage other) {
                // Merging defaultInstance does nothing. Otherwise each present part is merged, not
                // replaced, and other's q_2 goes through O. Parts absent in other leave this
                // builder's values unchanged.
                if (other == EnvelopeMessage.getDefaultInstance())
                    return this;
                if (other.hasFirstPart()) {
                    mergeFirstPart(other.getFirstPart());
                }
                if (other.hasSecondPart()) {
                    mergeSecondPart(other.getSecondPart());
                }
                this.O(other.q_2);
                g0();
                return this;
            }

            @Override
            public EnvelopeBuilder C(
                    c.c.c.h_2 input,
                    c.c.c.s extensionRegistry)
                    throws IOException {
                // The finally block merges the parsed or partial message before the exception from
                // e.k() leaves this method. An IOException that is not a c.c.c.b0 leaves
                // parsedMessage null, so nothing is merged.
                EnvelopeMessage parsedMessage = null;
                try {
                    parsedMessage = PARSER.e(input, extensionRegistry);
                } catch (c.c.c.b0 e) {
                    // keep whatever was read before the failure
                    parsedMessage = (EnvelopeMessage) e.a();
                    throw e.k();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        /**
         * The anonymous parser's e method calls the parsing constructor. parseFrom and C both go
         * through it.
         */
        @Deprecated
        public static final c.c.c.s0<EnvelopeMessage>
                PARSER = new c.c.c.c_2<EnvelopeMessage>() {
            @Override
            public EnvelopeMessage e(
                    c.c.c.h_2 input,
                    c.c.c.s extensionRegistry)
                    throws c.c.c.b0 {
                return new EnvelopeMessage(input, extensionRegistry);
            }
        };

        @Override
        public c.c.c.s0<EnvelopeMessage> t() {
            // Every instance returns the same static PARSER.
            return PARSER;
        }

        public static EnvelopeMessage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public EnvelopeMessage e() {
            return defaultInstance;
        }

        /**
         * Built once in the static block with no parts and presenceBits 0. newBuilder, g and
         * mergeFrom compare against it by identity.
         */
        private static final EnvelopeMessage defaultInstance;

        static {
            defaultInstance = new EnvelopeMessage();
        }

    }

    /**
     * Holds an ordered list of Item, written one entry per item under number 1. List order is kept
     * through parsing, writing and building.
     */
    public static final class BatchMessage extends
            c.c.c.y implements c.c.c.p0 {
        // Use BatchMessage.newBuilder() to construct.
        private BatchMessage(c.c.c.y.b_2<?> builder) {
            super(builder);
        }

        private BatchMessage() {
            // Starts with a shared empty list, so getItemsList returns an empty list rather than
            // null, even on defaultInstance.
            items = Collections.emptyList();
        }

        @Override
        public final c.c.c.e1 n() {
            return this.q_2;
        }

        /**
         * Each tag 10 appends one parsed Item in input order. The list is created on the first
         * such tag, which is tracked by mutable_bitField0_. For example, three tag-10 entries give
         * a three-item ArrayList that is then wrapped. With no items, the empty list from this()
         * stays.
         */
        private BatchMessage(
                c.c.c.h_2 input,
                c.c.c.s extensionRegistry)
                throws c.c.c.b0 {
            this();
            Objects.requireNonNull(extensionRegistry);
            c.c.c.e1.b_2 unknownFields =
                    c.c.c.e1.z();
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.C();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // The empty list from this() does not support add, so the first item
                            // replaces it with a fresh ArrayList.
                            if ((mutable_bitField0_ & 0x00000001) == 0) {
                                items = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            items.add(
                                    input.t(Item.PARSER, extensionRegistry));
                            break;
                        }
                        default: {
                            if (!j0(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (c.c.c.b0 e) {
                throw e.i(this);
            } catch (IOException e) {
                throw new c.c.c.b0(e).i(this);
            } finally {
                // Runs on failure too, so a partial message also ends up with a read-only list.
                // The list is only wrapped if it was created here.
                if ((mutable_bitField0_ & 0x00000001) != 0) {
                    items = Collections.unmodifiableList(items);
                }
                this.q_2 = unknownFields.a();
                Z();
            }
        }

        public static final c.c.c.l.b_2
        getDescriptor() {
            // The same descriptor that BatchBuilder.d() returns. It is mixed into hashCode.
            return batchDescriptor;
        }

        @Override
        protected c.c.c.y.f_2 W() {
            // Looks up blocksAccessors keyed by both classes. BatchBuilder.a0 makes the same call.
            return blocksAccessors
                    .d(
                            BatchMessage.class, BatchBuilder.class);
        }

        private List<Item> items;

        /**
         * Returns the stored list itself, without copying.
         */
        public List<Item> getItemsList() {
            return items;
        }

        public int getItemsCount() {
            return items.size();
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean s() {
            // Has no checks, so every call caches 1 and returns true.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void j(c.c.c.i_2 output)
                throws IOException {
            // Writes each item in list order under number 1, then q_2. m counts the same entries.
            for (int i = 0; i < items.size(); i++) {
                output.v0(1, items.get(i));
            }
            this.q_2.j(output);
        }

        @Override
        public int m() {
            // Cached in f, with -1 meaning not computed. The size is the sum of D(1, item) for
            // each item plus q_2.m(). With an empty list it is just q_2.m().
            int size = this.f;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < items.size(); i++) {
                size += c.c.c.i_2
                        .D(1, items.get(i));
            }
            size += this.q_2.m();
            this.f = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BatchMessage)) {
                return super.equals(obj);
            }
            BatchMessage other = (BatchMessage) obj;

            // The lists must be equal element by element in the same order, and q_2 must match.
            if (!getItemsList()
                    .equals(other.getItemsList())) return false;
            if (!this.q_2.equals(other.q_2)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (this.c_4 != 0) {
                return this.c_4;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // The field number and the list hash are mixed in only for a non-empty list, so an
            // empty batch hashes from the descriptor and q_2 alone. The result is cached in c_4,
            // and 0 is treated as not cached.
            if (getItemsCount() > 0) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getItemsList().hashCode();
            }
            hash = (29 * hash) + this.q_2.hashCode();
            this.c_4 = hash;
            return hash;
        }

        public static BatchMessage parseFrom(
                byte[] data)
                throws c.c.c.b0 {
            // Delegates to PARSER.a. PARSER's e builds messages with the parsing constructor.
            return PARSER.a(data);
        }

        @Override
        public BatchBuilder q() {
            return newBuilder();
        }

        public static BatchBuilder newBuilder() {
            // Starts from defaultInstance, so the result is an empty builder.
            return defaultInstance.g();
        }

        @Override
        public BatchBuilder g() {
            // defaultInstance gets a bare builder. Any other batch has its items and q_2 merged
            // in.
            return this == defaultInstance ? new BatchBuilder()
                    : new BatchBuilder().mergeFrom(this);
        }

        @Override
        protected BatchBuilder e0(
                c.c.c.y.c_2 parent) {
            // Builds a builder attached to parent.
            BatchBuilder builder = new BatchBuilder(parent);
            return builder;
        }

        /**
         * The list lives in items until getItemsFieldBuilder runs, and from then on in
         * itemsFieldBuilder, with items set to null. When bit 0x1 is clear, items may be shared
         * with a message or be the empty list, so it must be copied before any write.
         */
        public static final class BatchBuilder extends
                c.c.c.y.b_2<BatchBuilder> implements c.c.c.p0 {

            /**
             * Only bit 0x1 is used. It is set while items is this builder's own ArrayList.
             */
            private int bitField0;
            private List<Item> items =
                    Collections.emptyList();
            private c.c.c.v0<Item, Item.ItemBuilder, ?> itemsFieldBuilder;

            @Override
            public final BatchBuilder O(
                    final c.c.c.e1 unknownFields) {
                return super.O(unknownFields);
            }

            @Override
            public final BatchBuilder r0(
                    final c.c.c.e1 unknownFields) {
                return super.r0(unknownFields);
            }

            /**
             * Copy-on-write: the first write copies items into a new ArrayList, so a list adopted
             * from another message is not changed. Later calls do nothing while bit 0x1 stays set.
             */
            private void ensureItemsIsMutable() {
                if ((bitField0 & 0x00000001) == 0) {
                    items = new ArrayList<>(items);
                    bitField0 |= 0x00000001;
                }
            }

            private c.c.c.v0<Item, Item.ItemBuilder, ?>
            getItemsFieldBuilder() {
                // Passes whether the current list is already this builder's own copy, then drops
                // items so the field builder alone holds the list.
                if (itemsFieldBuilder == null) {
                    itemsFieldBuilder
                            = new c.c.c.v0<>(
                            items,
                            ((bitField0 & 0x00000001) != 0),
                            Y(),
                            d0());
                    items = null;
                }
                return itemsFieldBuilder;
            }

            @Override
            public BatchBuilder c(c.c.c.l.g_2 field,
                                  Object value) {
                return super.c(field, value);
            }

            @Override
            public BatchBuilder f(c.c.c.l.g_2 field,
                                  Object value) {
                return super.f(field, value);
            }

            @Override
            public c.c.c.n0.a J(
                    c.c.c.h_2 input,
                    c.c.c.s extensionRegistry)
                    throws IOException {
                return C(input, extensionRegistry);
            }

            @Override
            protected c.c.c.y.f_2 a0() {
                return blocksAccessors
                        .d(
                                BatchMessage.class, BatchBuilder.class);
            }

            private BatchBuilder() {
                // Used by newBuilder and g(). It may create the field builder at once.
                maybeForceBuilderInitialization();
            }

            private BatchBuilder(
                    c.c.c.y.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // When c.c.c.y.p_2 is true, the field builder exists from construction, so
                // mergeFrom and R take their field-builder branches.
                if (c.c.c.y.p_2) {
                    getItemsFieldBuilder();
                }
            }

            @Override
            public c.c.c.l.b_2
            d() {
                return batchDescriptor;
            }

            @Override
            public BatchMessage e() {
                return BatchMessage.getDefaultInstance();
            }

            @Override
            public BatchMessage a() {
                // Builds with R() and throws only if s() returns false, which the shown s() does
                // not do.
                BatchMessage result = R();
                if (!result.s()) {
                    throw c.c.c.a.a_2.P(result);
                }
                return result;
            }

            @Override
            public BatchMessage R() {
                // In plain-list mode an owned list is wrapped unmodifiable and bit 0x1 cleared.
                // The builder and the message then share one read-only list, and a later write
                // copies it first. In field-builder mode the list comes from
                // itemsFieldBuilder.d().
                BatchMessage result = new BatchMessage(this);
                int from_bitField0 = bitField0;
                if (itemsFieldBuilder == null) {
                    if (((from_bitField0 & 0x00000001) != 0)) {
                        items = Collections.unmodifiableList(items);
                        bitField0 = (bitField0 & ~0x00000001);
                    }
                    result.items = items;
                } else {
                    result.items = itemsFieldBuilder.d();
                }
                f0();
                return result;
            }

            @Override
            public BatchBuilder clone() {
                return super.clone();
            }

            @Override
            public BatchBuilder K(c.c.c.m0 other) {
                // A BatchMessage goes to the typed mergeFrom. Anything else goes to super.K.
                if (other instanceof BatchMessage) {
                    return mergeFrom((BatchMessage) other);
                } else {
                    super.K(other);
                    return this;
                }
            }

            public BatchBuilder mergeFrom(BatchMessage other) {
                // Appends other's items after the current ones. With an empty local list, other's
                // list is adopted uncopied and bit 0x1 cleared. For example, [A] plus [B,C] gives
                // [A,B,C], while [] plus [B,C] holds other's own list.
                if (other == BatchMessage.getDefaultInstance())
                    return this;
                if (itemsFieldBuilder == null) {
                    if (!other.items.isEmpty()) {
                        if (items.isEmpty()) {
                            items = other.items;
                            bitField0 = (bitField0 & ~0x00000001);
                        } else {
                            ensureItemsIsMutable();
                            items.addAll(other.items);
                        }
                        g0();
                    }
                } else {
                    if (!other.items.isEmpty()) {
                        // When itemsFieldBuilder.j() is true, the field builder is dropped and
                        // other's list adopted as in plain mode. The field builder is then
                        // recreated only if p_2 is set. Otherwise b receives other's items.
                        if (itemsFieldBuilder.j()) {
                            itemsFieldBuilder.f();
                            itemsFieldBuilder = null;
                            items = other.items;
                            bitField0 = (bitField0 & ~0x00000001);
                            itemsFieldBuilder =
                                    c.c.c.y.p_2
                                            ? getItemsFieldBuilder() : null;
                        } else {
                            itemsFieldBuilder.b(other.items);
                        }
                    }
                }
                // other's q_2 is merged through O whatever happened to the list.
                this.O(other.q_2);
                g0();
                return this;
            }

            @Override
            public BatchBuilder C(
                    c.c.c.h_2 input,
                    c.c.c.s extensionRegistry)
                    throws IOException {
                // Merges the parsed or partial message in finally, before e.k() is thrown. A
                // non-c.c.c.b0 IOException leaves parsedMessage null, so nothing is merged.
                BatchMessage parsedMessage = null;
                try {
                    parsedMessage = PARSER.e(input, extensionRegistry);
                } catch (c.c.c.b0 e) {
                    // keep whatever was read before the failure
                    parsedMessage = (BatchMessage) e.a();
                    throw e.k();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

        }

        /**
         * e builds each BatchMessage with the parsing constructor. parseFrom and C use this
         * parser.
         */
        @Deprecated
        public static final c.c.c.s0<BatchMessage>
                PARSER = new c.c.c.c_2<BatchMessage>() {
            @Override
            public BatchMessage e(
                    c.c.c.h_2 input,
                    c.c.c.s extensionRegistry)
                    throws c.c.c.b0 {
                return new BatchMessage(input, extensionRegistry);
            }
        };

        @Override
        public c.c.c.s0<BatchMessage> t() {
            return PARSER;
        }

        public static BatchMessage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public BatchMessage e() {
            return defaultInstance;
        }

        /**
         * Built once with the empty list. newBuilder, g and mergeFrom compare against it by
         * identity.
         */
        private static final BatchMessage defaultInstance;

        static {
            defaultInstance = new BatchMessage();
        }

    }
}

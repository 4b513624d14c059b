/*
 * Settings is a message of numbered fields from 1 to 60, with gaps at 19, 36, 37 and 41. Most
 * fields hold a single value, and whether each one is set is recorded as a bit in bitField0_ or
 * bitField1_. Fields 28, 38, 45 and 47 are lists, and they count as present only when non-empty. j
 * writes every present field in ascending number order, m adds up the matching size and caches it
 * in f, and hashCode folds the same fields into a hash cached in c_4; all three finish with q_2.
 * Instances come from PARSER, which t() returns. Message-typed getters hand back a default
 * instance instead of null, so only the has-methods tell a set field from an unset one.
 */
package app.messages;

import java.io.IOException;
import java.util.List;

public final class SettingsProto {
    private static final c.c.c.l.b_2 firstDescriptor;
    private static final c.c.c.y.f_2 firstFieldAccessorTable;
    private static final c.c.c.y.f_2 secondFieldAccessorTable;
    private static final c.c.c.l.b_2 thirdDescriptor;
    private static final c.c.c.y.f_2 thirdFieldAccessorTable;

    /**
     * Each instance keeps three lazily filled caches: memoizedIsInitialized for s(), f for m() and
     * c_4 for hashCode(). Each is computed on the first call and reused after that, so the field
     * values must not change once any of them has been read.
     */
    public static final class Settings extends c.c.c.y implements c.c.c.p0 {
        @Deprecated
        public static final c.c.c.s0<SettingsProto.Settings> PARSER = new c.c.c.c_2<SettingsProto.Settings>() {
            @Override
            public SettingsProto.Settings e(c.c.c.h_2 input, c.c.c.s registry) throws c.c.c.b0 {
                return new SettingsProto.Settings(input, registry);
            }
        };
        /**
         * -1 means not yet evaluated, 1 means initialized and 0 means not initialized; s() is the
         * only shown code that reads or writes it.
         */
        private byte memoizedIsInitialized = -1;
        private int field20_;
        private int qualification_;
        /**
         * List field 28 has no presence bit. j and m loop over its elements, and hashCode tests
         * its count, so an empty list contributes nothing to the output, the size or the hash.
         */
        private List<SettingsProto.Item> items_;
        /**
         * Holds either a String or a c.c.c.g_2, and getField29 may later replace the latter with
         * the String. That replacement is why the field is typed Object and declared volatile, so
         * other threads see the swapped value.
         */
        private volatile Object field29_;
        private int field32_;
        /**
         * List int field 38, read only through size() and getInt(i); like field47_, it has no
         * presence bit and counts as present when it has elements.
         */
        private c.c.c.a0.e_2 field38_;
        private List<Field45Proto.Field45Message> field45_;
        private c.c.c.a0.e_2 field47_;
        private PriorityProto.Priority priority_;
        /**
         * Presence bits for fields 35 and up: 0x1 is field 35, 0x2 field 39, 0x4 field 40, 0x8
         * field 42, and so on, ending at 0x80000 for field 60 (priority). Fields 36, 37 and 41 and
         * the lists 38, 45 and 47 get no bit.
         */
        private int bitField1_;
        private int field57_;
        private Field54Proto.Field55Message field55_;
        private Field54Proto.Field54Message field54_;
        private Field53Proto.Field53Message field53_;
        private SubMessage subMessage_;
        private long field48_;
        private int field46_;
        private long field44_;
        private long field40_;
        private boolean field39_;
        /**
         * Presence bits for fields 1 to 34: 0x1 through 0x20000 are fields 1 to 18, 0x40000 is
         * field 20 and 0x4000000 is field 29, because 19 and the list field 28 get no bit.
         * 0x80000000 is field 34.
         */
        private int bitField0_;
        private int field34_;
        private long field33_;
        private int field30_;
        private int field27_;
        private boolean field25_;
        private MetadataProto.Metadata metadata_;
        private long field16_;
        private Field12Proto.Field12Message field12_;
        private DetailsProto.Details details_;
        private Field8Proto.Field8Message field8_;
        private Field4Proto.Field4Message field4_;
        private int field3_;
        private int field2_;
        private long field1_;

        @Override
        public int hashCode() {
            // A nonzero value in c_4 is returned as is. A computed hash that comes out as exactly
            // 0 therefore cannot be told from "not computed" and is worked out again on every
            // call.
            int cached = this.c_4;
            if (cached != 0) {
                return cached;
            }
            // For each present field, the hash is multiplied by 37, the field number is added, the
            // result is multiplied by 53, and the value's hash is added. For example, with only
            // field 2 set to 5 and H = 779 + descriptor hash, the hash becomes (H*37 + 2)*53 + 5
            // before the final step. Int arithmetic wraps silently on overflow.
            int hash = 779 + getDescriptor().hashCode();
            if (hasField1()) {
                // Long fields (1, 16, 33, 40, 44, 48) go through c.c.c.a0.g, and boolean fields
                // (25, 39) go through c.c.c.a0.b. Int fields are added directly and message fields
                // add their own hashCode.
                hash = (hash * 37 + 1) * 53 + c.c.c.a0.g(getField1());
            }
            if (hasField2()) {
                hash = (hash * 37 + 2) * 53 + getField2();
            }
            if (hasField3()) {
                hash = (hash * 37 + 3) * 53 + getField3();
            }
            if (hasField4()) {
                hash = (hash * 37 + 4) * 53 + getField4().hashCode();
            }
            if (hasField5()) {
                hash = (hash * 37 + 5) * 53 + getField5().hashCode();
            }
            if (hasField6()) {
                hash = (hash * 37 + 6) * 53 + getField6().hashCode();
            }
            if (hasField7()) {
                hash = (hash * 37 + 7) * 53 + getField7().hashCode();
            }
            if (hasField8()) {
                hash = (hash * 37 + 8) * 53 + getField8().hashCode();
            }
            if (hasField9()) {
                hash = (hash * 37 + 9) * 53 + getField9().hashCode();
            }
            if (hasDetails()) {
                hash = (hash * 37 + 10) * 53 + getDetails().hashCode();
            }
            if (hasField11()) {
                hash = (hash * 37 + 11) * 53 + getField11().hashCode();
            }
            if (hasField12()) {
                hash = (hash * 37 + 12) * 53 + getField12().hashCode();
            }
            if (hasField13()) {
                hash = (hash * 37 + 13) * 53 + getField13().hashCode();
            }
            if (hasField14()) {
                hash = (hash * 37 + 14) * 53 + getField14().hashCode();
            }
            if (hasField15()) {
                hash = (hash * 37 + 15) * 53 + getField15().hashCode();
            }
            if (hasField16()) {
                hash = (hash * 37 + 16) * 53 + c.c.c.a0.g(getField16());
            }
            if (hasField17()) {
                hash = (hash * 37 + 17) * 53 + getField17().hashCode();
            }
            if (hasField18()) {
                hash = (hash * 37 + 18) * 53 + getField18().hashCode();
            }
            if (hasField20()) {
                // Fields 20, 24 and 32 add the raw stored int rather than a getter's result. For
                // field 24 this means a number with no matching constant still hashes by its
                // value, even though getQualification reports it as QUALIFICATION_0.
                hash = (hash * 37 + 20) * 53 + field20_;
            }
            if (hasField21()) {
                hash = (hash * 37 + 21) * 53 + getField21().hashCode();
            }
            if (hasMetadata()) {
                hash = (hash * 37 + 22) * 53 + getMetadata().hashCode();
            }
            if (hasField23()) {
                hash = (hash * 37 + 23) * 53 + getField23().hashCode();
            }
            if (hasQualification()) {
                hash = (hash * 37 + 24) * 53 + qualification_;
            }
            if (hasField25()) {
                hash = (hash * 37 + 25) * 53 + c.c.c.a0.b(getField25());
            }
            if (hasField26()) {
                hash = (hash * 37 + 26) * 53 + getField26().hashCode();
            }
            if (hasField27()) {
                hash = (hash * 37 + 27) * 53 + getField27();
            }
            // List fields take part only when non-empty, and their hash comes from the whole list,
            // so element order affects the result.
            if (getItemsCount() > 0) {
                hash = (hash * 37 + 28) * 53 + getItemsList().hashCode();
            }
            if (hasField29()) {
                hash = (hash * 37 + 29) * 53 + getField29().hashCode();
            }
            if (hasField30()) {
                hash = (hash * 37 + 30) * 53 + getField30();
            }
            if (hasField31()) {
                hash = (hash * 37 + 31) * 53 + getField31().hashCode();
            }
            if (hasField32()) {
                hash = (hash * 37 + 32) * 53 + field32_;
            }
            if (hasField33()) {
                hash = (hash * 37 + 33) * 53 + c.c.c.a0.g(getField33());
            }
            if (hasField34()) {
                hash = (hash * 37 + 34) * 53 + getField34();
            }
            if (hasField35()) {
                hash = (hash * 37 + 35) * 53 + getField35().hashCode();
            }
            if (getField38Count() > 0) {
                hash = (hash * 37 + 38) * 53 + getField38List().hashCode();
            }
            if (hasField39()) {
                hash = (hash * 37 + 39) * 53 + c.c.c.a0.b(getField39());
            }
            if (hasField40()) {
                hash = (hash * 37 + 40) * 53 + c.c.c.a0.g(getField40());
            }
            if (hasField42()) {
                hash = (hash * 37 + 42) * 53 + getField42().hashCode();
            }
            if (hasField43()) {
                hash = (hash * 37 + 43) * 53 + getField43().hashCode();
            }
            if (hasField44()) {
                hash = (hash * 37 + 44) * 53 + c.c.c.a0.g(getField44());
            }
            if (getField45Count() > 0) {
                hash = (hash * 37 + 45) * 53 + getField45List().hashCode();
            }
            if (hasField46()) {
                hash = (hash * 37 + 46) * 53 + getField46();
            }
            if (getField47Count() > 0) {
                hash = (hash * 37 + 47) * 53 + getField47List().hashCode();
            }
            if (hasField48()) {
                hash = (hash * 37 + 48) * 53 + c.c.c.a0.g(getField48());
            }
            if (hasField49()) {
                hash = (hash * 37 + 49) * 53 + getField49().hashCode();
            }
            if (hasField50()) {
                hash = (hash * 37 + 50) * 53 + getField50().hashCode();
            }
            if (hasField51()) {
                hash = (hash * 37 + 51) * 53 + getField51().hashCode();
            }
            if (hasField52()) {
                hash = (hash * 37 + 52) * 53 + getField52().hashCode();
            }
            if (hasField53()) {
                hash = (hash * 37 + 53) * 53 + getField53().hashCode();
            }
            if (hasField54()) {
                hash = (hash * 37 + 54) * 53 + getField54().hashCode();
            }
            if (hasField55()) {
                hash = (hash * 37 + 55) * 53 + getField55().hashCode();
            }
            if (hasField56()) {
                hash = (hash * 37 + 56) * 53 + getField56().hashCode();
            }
            if (hasField57()) {
                hash = (hash * 37 + 57) * 53 + getField57();
            }
            if (hasField58()) {
                hash = (hash * 37 + 58) * 53 + getField58().hashCode();
            }
            if (hasField59()) {
                hash = (hash * 37 + 59) * 53 + getField59().hashCode();
            }
            // Field 60 is folded in inline. The running hash is then multiplied by 29 and q_2's
            // hash is added; that sum is both stored in c_4 and returned.
            return this.c_4 = (hasPriority() ? (hash * 37 + 60) * 53 + getPriority().hashCode() : hash) * 29 + q_2.hashCode();
        }

        /**
         * A null field comes back as the default instance, never null. The same pattern holds for
         * every message getter here, so use hasField8 (bit 0x80) to tell a set value from an unset
         * one.
         */
        public Field8Proto.Field8Message getField8() {
            Field8Proto.Field8Message field8 = field8_;
            return field8 == null ? Field8Proto.Field8Message.getDefaultInstance() : field8;
        }

        public boolean hasField46() {
            return (bitField1_ & 0x40) != 0;
        }

        @Override
        public void j(c.c.c.i_2 output) throws IOException {
            // Each field is written only when its presence bit is set, in strictly ascending
            // field-number order. The lists sit at their own numbers: 28 after 27, 38 after 35, 45
            // after 44 and 47 after 46.
            if ((bitField0_ & 1) != 0) {
                output.t0(1, field1_);
            }
            if ((bitField0_ & 2) != 0) {
                output.r0(2, field2_);
            }
            if ((bitField0_ & 4) != 0) {
                output.r0(3, field3_);
            }
            if ((bitField0_ & 8) != 0) {
                output.v0(4, getField4());
            }
            if ((bitField0_ & 0x10) != 0) {
                output.v0(5, getField5());
            }
            if ((bitField0_ & 0x20) != 0) {
                output.v0(6, getField6());
            }
            if ((bitField0_ & 0x40) != 0) {
                output.v0(7, getField7());
            }
            if ((bitField0_ & 0x80) != 0) {
                output.v0(8, getField8());
            }
            if ((bitField0_ & 0x100) != 0) {
                output.v0(9, getField9());
            }
            if ((bitField0_ & 0x200) != 0) {
                output.v0(10, getDetails());
            }
            if ((bitField0_ & 0x400) != 0) {
                output.v0(11, getField11());
            }
            if ((bitField0_ & 0x800) != 0) {
                output.v0(12, getField12());
            }
            if ((bitField0_ & 0x1000) != 0) {
                output.v0(13, getField13());
            }
            if ((bitField0_ & 0x2000) != 0) {
                output.v0(14, getField14());
            }
            if ((bitField0_ & 0x4000) != 0) {
                output.v0(15, getField15());
            }
            if ((bitField0_ & 0x8000) != 0) {
                output.t0(16, field16_);
            }
            if ((bitField0_ & 0x10000) != 0) {
                output.v0(17, getField17());
            }
            if ((bitField0_ & 0x20000) != 0) {
                output.v0(18, getField18());
            }
            if ((bitField0_ & 0x40000) != 0) {
                // Fields 20, 24 and 32 use h0 where the other int fields use r0. In m, every call
                // here has a counterpart (t0 with w, r0 with u, h0 with k, v0 with D, Z with d),
                // and a new or changed field must be updated in both methods.
                output.h0(20, field20_);
            }
            if ((bitField0_ & 0x80000) != 0) {
                output.v0(21, getField21());
            }
            if ((bitField0_ & 0x100000) != 0) {
                output.v0(22, getMetadata());
            }
            if ((bitField0_ & 0x200000) != 0) {
                output.v0(23, getField23());
            }
            if ((bitField0_ & 0x400000) != 0) {
                output.h0(24, qualification_);
            }
            if ((bitField0_ & 0x800000) != 0) {
                output.Z(25, field25_);
            }
            if ((bitField0_ & 0x1000000) != 0) {
                output.v0(26, getField26());
            }
            if ((bitField0_ & 0x2000000) != 0) {
                output.r0(27, field27_);
            }
            // Every element of items_ is written under number 28 with its own call, in list order;
            // an empty list writes nothing.
            for (int i = 0; i < items_.size(); i++) {
                output.v0(28, items_.get(i));
            }
            if ((bitField0_ & 0x4000000) != 0) {
                // Field 29 is passed as the raw field29_ object, which may be either a String or a
                // c.c.c.g_2, to the static c.c.c.y.k0. m sizes it the same way through c.c.c.y.H.
                c.c.c.y.k0(output, 29, field29_);
            }
            if ((bitField0_ & 0x8000000) != 0) {
                output.r0(30, field30_);
            }
            if ((bitField0_ & 0x10000000) != 0) {
                output.v0(31, getField31());
            }
            if ((bitField0_ & 0x20000000) != 0) {
                output.h0(32, field32_);
            }
            if ((bitField0_ & 0x40000000) != 0) {
                output.t0(33, field33_);
            }
            // As an int, 0x80000000 is negative, but ANDing with it and comparing with != 0 still
            // tests only bit 31, the presence of field 34.
            if ((bitField0_ & 0x80000000) != 0) {
                output.r0(34, field34_);
            }
            if ((bitField1_ & 1) != 0) {
                output.v0(35, getField35());
            }
            // Each field 38 element gets its own r0 call under number 38. That is why m charges a
            // two-byte tag for every element.
            for (int i = 0; i < field38_.size(); i++) {
                output.r0(38, field38_.getInt(i));
            }
            if ((bitField1_ & 2) != 0) {
                output.Z(39, field39_);
            }
            if ((bitField1_ & 4) != 0) {
                output.t0(40, field40_);
            }
            if ((bitField1_ & 8) != 0) {
                output.v0(42, getField42());
            }
            if ((bitField1_ & 0x10) != 0) {
                output.v0(43, getField43());
            }
            if ((bitField1_ & 0x20) != 0) {
                output.t0(44, field44_);
            }
            for (int i = 0; i < field45_.size(); i++) {
                output.v0(45, field45_.get(i));
            }
            if ((bitField1_ & 0x40) != 0) {
                output.r0(46, field46_);
            }
            for (int i = 0; i < field47_.size(); i++) {
                output.r0(47, field47_.getInt(i));
            }
            if ((bitField1_ & 0x80) != 0) {
                output.t0(48, field48_);
            }
            if ((bitField1_ & 0x100) != 0) {
                output.v0(49, getField49());
            }
            if ((bitField1_ & 0x200) != 0) {
                output.v0(50, getField50());
            }
            if ((bitField1_ & 0x400) != 0) {
                output.v0(51, getField51());
            }
            if ((bitField1_ & 0x800) != 0) {
                output.v0(52, getField52());
            }
            if ((bitField1_ & 0x1000) != 0) {
                output.v0(53, getField53());
            }
            if ((bitField1_ & 0x2000) != 0) {
                output.v0(54, getField54());
            }
            if ((bitField1_ & 0x4000) != 0) {
                output.v0(55, getField55());
            }
            if ((bitField1_ & 0x8000) != 0) {
                output.v0(56, getField56());
            }
            if ((bitField1_ & 0x10000) != 0) {
                output.r0(57, field57_);
            }
            if ((bitField1_ & 0x20000) != 0) {
                output.v0(58, getField58());
            }
            if ((bitField1_ & 0x40000) != 0) {
                output.v0(59, getField59());
            }
            if ((bitField1_ & 0x80000) != 0) {
                output.v0(60, getPriority());
            }
            // q_2 is written after all numbered fields, including field 60; n() returns the same
            // value.
            q_2.j(output);
        }

        public boolean getField25() {
            return field25_;
        }

        public boolean hasField5() {
            return (bitField0_ & 0x10) != 0;
        }

        public boolean getField39() {
            return field39_;
        }

        public boolean hasField7() {
            return (bitField0_ & 0x40) != 0;
        }

        public long getField40() {
            return field40_;
        }

        public boolean hasField1() {
            return (bitField0_ & 1) != 0;
        }

        @Override
        public int m() {
            // f caches the computed size, with -1 meaning not yet computed. The full walk over the
            // fields runs once per instance, and later calls return the stored total.
            int memoized = f;
            if (memoized != -1) {
                return memoized;
            }
            int size;
            // size starts from field 1's size when it is present, or from 0; the "+ 0" does not
            // change the value.
            if ((bitField0_ & 1) != 0) {
                size = c.c.c.i_2.w(1, field1_) + 0;
            } else {
                size = 0;
            }
            if ((bitField0_ & 2) != 0) {
                size += c.c.c.i_2.u(2, field2_);
            }
            if ((bitField0_ & 4) != 0) {
                size += c.c.c.i_2.u(3, field3_);
            }
            if ((bitField0_ & 8) != 0) {
                size += c.c.c.i_2.D(4, getField4());
            }
            if ((bitField0_ & 0x10) != 0) {
                size += c.c.c.i_2.D(5, getField5());
            }
            if ((bitField0_ & 0x20) != 0) {
                size += c.c.c.i_2.D(6, getField6());
            }
            if ((bitField0_ & 0x40) != 0) {
                size += c.c.c.i_2.D(7, getField7());
            }
            if ((bitField0_ & 0x80) != 0) {
                size += c.c.c.i_2.D(8, getField8());
            }
            if ((bitField0_ & 0x100) != 0) {
                size += c.c.c.i_2.D(9, getField9());
            }
            if ((bitField0_ & 0x200) != 0) {
                size += c.c.c.i_2.D(10, getDetails());
            }
            if ((bitField0_ & 0x400) != 0) {
                size += c.c.c.i_2.D(11, getField11());
            }
            if ((bitField0_ & 0x800) != 0) {
                size += c.c.c.i_2.D(12, getField12());
            }
            if ((bitField0_ & 0x1000) != 0) {
                size += c.c.c.i_2.D(13, getField13());
            }
            if ((bitField0_ & 0x2000) != 0) {
                size += c.c.c.i_2.D(14, getField14());
            }
            if ((bitField0_ & 0x4000) != 0) {
                size += c.c.c.i_2.D(15, getField15());
            }
            if ((bitField0_ & 0x8000) != 0) {
                size += c.c.c.i_2.w(16, field16_);
            }
            if ((bitField0_ & 0x10000) != 0) {
                size += c.c.c.i_2.D(17, getField17());
            }
            if ((bitField0_ & 0x20000) != 0) {
                size += c.c.c.i_2.D(18, getField18());
            }
            if ((bitField0_ & 0x40000) != 0) {
                size += c.c.c.i_2.k(20, field20_);
            }
            if ((bitField0_ & 0x80000) != 0) {
                size += c.c.c.i_2.D(21, getField21());
            }
            if ((bitField0_ & 0x100000) != 0) {
                size += c.c.c.i_2.D(22, getMetadata());
            }
            if ((bitField0_ & 0x200000) != 0) {
                size += c.c.c.i_2.D(23, getField23());
            }
            if ((bitField0_ & 0x400000) != 0) {
                size += c.c.c.i_2.k(24, qualification_);
            }
            if ((bitField0_ & 0x800000) != 0) {
                size += c.c.c.i_2.d(25, field25_);
            }
            if ((bitField0_ & 0x1000000) != 0) {
                size += c.c.c.i_2.D(26, getField26());
            }
            if ((bitField0_ & 0x2000000) != 0) {
                size += c.c.c.i_2.u(27, field27_);
            }
            for (int i = 0; i < items_.size(); i++) {
                size += c.c.c.i_2.D(28, items_.get(i));
            }
            if ((bitField0_ & 0x4000000) != 0) {
                size += c.c.c.y.H(29, field29_);
            }
            if ((bitField0_ & 0x8000000) != 0) {
                size += c.c.c.i_2.u(30, field30_);
            }
            if ((bitField0_ & 0x10000000) != 0) {
                size += c.c.c.i_2.D(31, getField31());
            }
            if ((bitField0_ & 0x20000000) != 0) {
                size += c.c.c.i_2.k(32, field32_);
            }
            if ((bitField0_ & 0x40000000) != 0) {
                size += c.c.c.i_2.w(33, field33_);
            }
            if ((bitField0_ & 0x80000000) != 0) {
                size += c.c.c.i_2.u(34, field34_);
            }
            if ((1 & bitField1_) != 0) {
                size += c.c.c.i_2.D(35, getField35());
            }
            // Field 38's element sizes are summed separately, then added together with the two tag
            // bytes per element. For example, three elements whose v sizes are 1, 1 and 2 add 4 +
            // 3*2 = 10.
            int field38DataSize = 0;
            for (int i = 0; i < field38_.size(); i++) {
                field38DataSize += c.c.c.i_2.v(field38_.getInt(i));
            }
            // each element of the repeated fields 38 and 47 carries a two-byte tag
            int sizeWithField38 = size + field38DataSize + getField38List().size() * 2;
            if ((bitField1_ & 2) != 0) {
                sizeWithField38 += c.c.c.i_2.d(39, field39_);
            }
            if ((bitField1_ & 4) != 0) {
                sizeWithField38 += c.c.c.i_2.w(40, field40_);
            }
            if ((bitField1_ & 8) != 0) {
                sizeWithField38 += c.c.c.i_2.D(42, getField42());
            }
            if ((bitField1_ & 0x10) != 0) {
                sizeWithField38 += c.c.c.i_2.D(43, getField43());
            }
            if ((bitField1_ & 0x20) != 0) {
                sizeWithField38 += c.c.c.i_2.w(44, field44_);
            }
            for (int i = 0; i < field45_.size(); i++) {
                sizeWithField38 += c.c.c.i_2.D(45, field45_.get(i));
            }
            if ((bitField1_ & 0x40) != 0) {
                sizeWithField38 += c.c.c.i_2.u(46, field46_);
            }
            // Field 47 is sized the same way as field 38. Its element sizes and two tag bytes per
            // element are added to sizeWithField38 to give sizeWithField47.
            int field47DataSize = 0;
            for (int i = 0; i < field47_.size(); i++) {
                field47DataSize += c.c.c.i_2.v(field47_.getInt(i));
            }
            int sizeWithField47 = sizeWithField38 + field47DataSize + getField47List().size() * 2;
            if ((bitField1_ & 0x80) != 0) {
                sizeWithField47 += c.c.c.i_2.w(48, field48_);
            }
            if ((bitField1_ & 0x100) != 0) {
                sizeWithField47 += c.c.c.i_2.D(49, getField49());
            }
            if ((bitField1_ & 0x200) != 0) {
                sizeWithField47 += c.c.c.i_2.D(50, getField50());
            }
            if ((bitField1_ & 0x400) != 0) {
                sizeWithField47 += c.c.c.i_2.D(51, getField51());
            }
            if ((bitField1_ & 0x800) != 0) {
                sizeWithField47 += c.c.c.i_2.D(52, getField52());
            }
            if ((bitField1_ & 0x1000) != 0) {
                sizeWithField47 += c.c.c.i_2.D(53, getField53());
            }
            if ((bitField1_ & 0x2000) != 0) {
                sizeWithField47 += c.c.c.i_2.D(54, getField54());
            }
            if ((bitField1_ & 0x4000) != 0) {
                sizeWithField47 += c.c.c.i_2.D(55, getField55());
            }
            if ((bitField1_ & 0x8000) != 0) {
                sizeWithField47 += c.c.c.i_2.D(56, getField56());
            }
            if ((bitField1_ & 0x10000) != 0) {
                sizeWithField47 += c.c.c.i_2.u(57, field57_);
            }
            if ((bitField1_ & 0x20000) != 0) {
                sizeWithField47 += c.c.c.i_2.D(58, getField58());
            }
            if ((bitField1_ & 0x40000) != 0) {
                sizeWithField47 += c.c.c.i_2.D(59, getField59());
            }
            // Field 60 and then q_2's size are added last, matching the end of j, and the total is
            // stored in f before being returned.
            return f = ((bitField1_ & 0x80000) != 0 ? sizeWithField47 + c.c.c.i_2.D(60, getPriority()) : sizeWithField47) + q_2.m();
        }

        public long getField44() {
            return field44_;
        }

        public boolean hasField6() {
            return (bitField0_ & 0x20) != 0;
        }

        @Override
        public final c.c.c.e1 n() {
            return q_2;
        }

        public Field54Proto.Field55Message getField55() {
            Field54Proto.Field55Message field55 = this.field55_;
            return field55 == null ? Field54Proto.Field55Message.getDefaultInstance() : field55;
        }

        public boolean hasField8() {
            return (bitField0_ & 0x80) != 0;
        }

        public String getField29() {
            // A stored String is returned straight away. Otherwise the c.c.c.g_2 is converted with
            // B(), and only when k() returns true is the String written back, so that later calls
            // take the String branch.
            Object ref = field29_;
            if (ref instanceof String) {
                return (String) ref;
            }
            c.c.c.g_2 bytes = (c.c.c.g_2) ref;
            String s = bytes.B();
            if (bytes.k()) {
                field29_ = s;
            }
            return s;
        }

        /**
         * Presence of a boolean is tracked apart from its value, so a field 25 explicitly set to
         * false still counts as present here. getField25 alone cannot show this.
         */
        public boolean hasField25() {
            return (bitField0_ & 0x800000) != 0;
        }

        public int getField2() {
            return field2_;
        }

        public boolean hasField39() {
            return (bitField1_ & 2) != 0;
        }

        public Field12Proto.Field12Message getField12() {
            Field12Proto.Field12Message field12 = field12_;
            return field12 == null ? Field12Proto.Field12Message.getDefaultInstance() : field12;
        }

        public boolean hasField40() {
            return (bitField1_ & 4) != 0;
        }

        public Field4Proto.Field4Message getField4() {
            Field4Proto.Field4Message field4 = this.field4_;
            return field4 == null ? Field4Proto.Field4Message.getDefaultInstance() : field4;
        }

        public boolean hasField44() {
            return (bitField1_ & 0x20) != 0;
        }

        @Override
        public final boolean s() {
            // memoizedIsInitialized starts at -1. The first call stores 1 and returns true without
            // checking any field, and only a stored 0 would give false.
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public Field53Proto.Field53Message getField53() {
            Field53Proto.Field53Message field53 = this.field53_;
            return field53 == null ? Field53Proto.Field53Message.getDefaultInstance() : field53;
        }

        public boolean hasField55() {
            return (bitField1_ & 0x4000) != 0;
        }

        @Override
        public c.c.c.s0<SettingsProto.Settings> t() {
            // Every instance returns the same shared PARSER rather than creating a new one.
            return PARSER;
        }

        public MetadataProto.Metadata getMetadata() {
            MetadataProto.Metadata metadata = metadata_;
            return metadata == null ? MetadataProto.Metadata.getDefaultInstance() : metadata;
        }

        public boolean hasField29() {
            return (bitField0_ & 0x4000000) != 0;
        }

        public PriorityProto.Priority getPriority() {
            PriorityProto.Priority priority = this.priority_;
            return priority == null ? PriorityProto.Priority.getDefaultInstance() : priority;
        }

        public boolean hasField2() {
            return (bitField0_ & 2) != 0;
        }

        public QualificationProto.Qualification getQualification() {
            // When forNumber returns null for a stored number with no matching constant, the
            // getter reports QUALIFICATION_0. hasQualification, j and hashCode still use the raw
            // stored number.
            QualificationProto.Qualification qualification = QualificationProto.Qualification.forNumber(qualification_);
            return qualification == null ? QualificationProto.Qualification.QUALIFICATION_0 : qualification;
        }

        public boolean hasField12() {
            return (bitField0_ & 0x800) != 0;
        }

        /**
         * Field 10's getter; its presence is bit 0x200 of bitField0_, which j and m test before
         * writing or sizing it.
         */
        public DetailsProto.Details getDetails() {
            DetailsProto.Details details = details_;
            return details == null ? DetailsProto.Details.getDefaultInstance() : details;
        }

        public boolean hasField4() {
            return (bitField0_ & 8) != 0;
        }

        public int getField34() {
            return field34_;
        }

        public boolean hasField53() {
            // Field 53's presence is bit 0x1000 of bitField1_; getField53 alone cannot tell an
            // unset field from a set default.
            return (bitField1_ & 0x1000) != 0;
        }

        public int getField30() {
            return field30_;
        }

        public boolean hasMetadata() {
            // Field 22's presence is bit 0x100000 of bitField0_, the same bit j and m test before
            // writing or sizing metadata_.
            return (bitField0_ & 0x100000) != 0;
        }
    }
}

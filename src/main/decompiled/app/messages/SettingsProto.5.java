/*
 * Defines Body2, a message of twenty-four optional int32 fields numbered 1 to 24. Each field is
 * stored in its own int, and one shared int mask holds a presence bit per field. Data enters
 * through the stream constructor that PARSER invokes: it reads tagged varints, sets the matching
 * bit and value, and keeps unrecognised fields in an UnknownFieldSet. writeTo and
 * getSerializedSize then walk the bits in field order and emit or measure only the set fields,
 * followed by the unknown fields. equals and hashCode also key on the presence bits, so an unset
 * field and a field holding 0 differ, and size and hash are cached on first use.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

/**
 * Outer holder class: the static descriptor and accessor-table fields below sit beside Body2, the
 * only message class nested here.
 */
public final class SettingsProto {

    /**
     * Static final schema metadata, so each can be assigned only once, during class
     * initialization, and is then shared by every instance of the nested message.
     */
    private static final Descriptors.Descriptor TYPE_C;
    private static final GeneratedMessageV3.FieldAccessorTable envelopeAccessors;
    private static final GeneratedMessageV3.FieldAccessorTable ACCESSORS_D;
    private static final Descriptors.Descriptor SUMMARY_DESCRIPTOR;
    private static final GeneratedMessageV3.FieldAccessorTable accessorTable2;

    /**
     * Immutable message value: fields are private and assigned only in the constructors, which is
     * what lets size and hash be cached below.
     */
    public static final class Body2 extends GeneratedMessageV3
            implements MessageOrBuilder {

        /**
         * Shared empty instance built by the no-argument constructor, with no presence bits set
         * and every value 0, so no known field is written for it.
         */
        private static final Body2 DEFAULT_INSTANCE = new Body2();

        /**
         * Public entry point for reading Body2 from bytes; getParserForType hands out this same
         * object.
         */
        @Deprecated
        public static final Parser<Body2> PARSER = new AbstractParser<Body2>() {
            @Override
            public Body2 parsePartialFrom(CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Every parse builds a fresh Body2 from the stream; on malformed input the
                // constructor throws InvalidProtocolBufferException carrying the partly read
                // message.
                return new Body2(input, extensionRegistry);
            }
        };

        // One presence bit per field: bit 0 for field 1 up to bit 23 for field 24.
        private int bitField0;

        // int32 field 1
        private int field1;

        /**
         * @return the value of field 1
         */
        public int getField1() {
            // Returns 0 both when field 1 is unset and when it was explicitly set to 0; only bit 0
            // of bitField0 tells those two cases apart.
            return field1;
        }

        // int32 field 2
        private int countValue;

        /**
         * @return the value of field 2
         */
        public int getField2() {
            // countValue is the storage for field 2, whose presence is bit 1 (mask 0x00000002) of
            // bitField0.
            return countValue;
        }

        // int32 field 3
        private int field3;

        // int32 field 4
        private int field4;

        // int32 field 5
        private int field5;

        // int32 field 6
        private int field6;

        /**
         * @return the value of field 6
         */
        public int getField6() {
            // Field 6 is tracked by bit 5, mask 1 << 5 = 0x00000020, in writeTo, getSerializedSize
            // and the parser.
            return field6;
        }

        // int32 field 7
        private int field7;

        /**
         * @return the value of field 7
         */
        public int getField7() {
            return field7;
        }

        // int32 field 8
        private int delayValue;

        /**
         * @return the value of field 8
         */
        public int getField8() {
            // delayValue is the storage for field 8; its presence bit is bit 7, mask 0x00000080.
            return delayValue;
        }

        // int32 field 9
        private int batchValue;

        /**
         * @return the value of field 9
         */
        public int getField9() {
            // batchValue holds field 9, present when mask 0x00000100 is set.
            return batchValue;
        }

        // int32 field 10
        private int field10;

        /**
         * @return the value of field 10
         */
        public int getField10() {
            return field10;
        }

        // int32 field 11
        private int field11;

        /**
         * @return the value of field 11
         */
        public int getField11() {
            return field11;
        }

        // int32 field 12
        private int bufferValue;

        /**
         * @return the value of field 12
         */
        public int getField12() {
            // bufferValue holds field 12, present when mask 0x00000800 is set.
            return bufferValue;
        }

        // int32 field 13
        private int field13;

        /**
         * @return whether field 13 is set
         */
        public boolean hasField13Bit() {
            // Field n maps to bit n - 1: field 13 gives 1 << 12 = 0x00001000, and the same rule
            // runs through field 24, which gives 1 << 23 = 0x00800000.
            return ((bitField0 & 0x00001000) != 0);
        }

        // int32 field 14
        private int field14;

        /**
         * @return whether field 14 is set
         */
        public boolean hasField14Bit() {
            return ((bitField0 & 0x00002000) != 0);
        }

        // int32 field 15
        private int cacheValue;

        /**
         * @return whether field 15 is set
         */
        public boolean hasField15Bit() {
            // cacheValue holds field 15; its mask 0x00004000 is 1 << 14.
            return ((bitField0 & 0x00004000) != 0);
        }

        // int32 field 16
        private int field16;

        /**
         * @return whether field 16 is set
         */
        public boolean hasField16Bit() {
            return ((bitField0 & 0x00008000) != 0);
        }

        // int32 field 17
        private int field17;

        /**
         * @return whether field 17 is set
         */
        public boolean hasField17Bit() {
            return ((bitField0 & 0x00010000) != 0);
        }

        // int32 field 18
        private int field18;

        /**
         * @return whether field 18 is set
         */
        public boolean hasField18Bit() {
            return ((bitField0 & 0x00020000) != 0);
        }

        // int32 field 19
        private int field19;

        /**
         * @return whether field 19 is set
         */
        public boolean hasField19Bit() {
            return ((bitField0 & 0x00040000) != 0);
        }

        // int32 field 20
        private int field20;

        /**
         * @return whether field 20 is set
         */
        public boolean hasField20Bit() {
            return ((bitField0 & 0x00080000) != 0);
        }

        // int32 field 21
        private int field21;

        /**
         * @return whether field 21 is set
         */
        public boolean hasField21Bit() {
            return ((bitField0 & 0x00100000) != 0);
        }

        // int32 field 22
        private int field22;

        /**
         * @return whether field 22 is set
         */
        public boolean hasField22Bit() {
            return ((bitField0 & 0x00200000) != 0);
        }

        // int32 field 23
        private int field23;

        /**
         * @return whether field 23 is set
         */
        public boolean hasField23Bit() {
            return ((bitField0 & 0x00400000) != 0);
        }

        // int32 field 24
        private int field24;

        /**
         * @return whether field 24 is set
         */
        public boolean hasField24Bit() {
            // The highest mask in use is 0x00800000, so bits 24 to 31 of bitField0 are never set
            // by the shown code.
            return ((bitField0 & 0x00800000) != 0);
        }

        /**
         * Tri-state cache: -1 means not yet checked, 1 means initialized and 0 means not
         * initialized.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            // Copied to a local so the field is read once per call.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;

            // No per-field check runs here, so the first call stores 1 and later calls return
            // through the fast path above.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes in ascending field number, which is the order that getSerializedSize measures.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Each field is written only when its presence bit is set, so a set field holding 0 is
            // still emitted while an unset field costs no bytes.
            if (((bitField0 & 0x00000001) != 0)) {
                output.writeInt32(1, field1);
            }
            if (((bitField0 & 0x00000002) != 0)) {
                output.writeInt32(2, countValue);
            }
            if (((bitField0 & 0x00000004) != 0)) {
                output.writeInt32(3, field3);
            }
            if (((bitField0 & 0x00000008) != 0)) {
                output.writeInt32(4, field4);
            }
            if (((bitField0 & 0x00000010) != 0)) {
                output.writeInt32(5, field5);
            }
            if (((bitField0 & 0x00000020) != 0)) {
                output.writeInt32(6, field6);
            }
            if (((bitField0 & 0x00000040) != 0)) {
                output.writeInt32(7, field7);
            }
            if (((bitField0 & 0x00000080) != 0)) {
                output.writeInt32(8, delayValue);
            }
            if (((bitField0 & 0x00000100) != 0)) {
                output.writeInt32(9, batchValue);
            }
            if (((bitField0 & 0x00000200) != 0)) {
                output.writeInt32(10, field10);
            }
            if (((bitField0 & 0x00000400) != 0)) {
                output.writeInt32(11, field11);
            }
            if (((bitField0 & 0x00000800) != 0)) {
                output.writeInt32(12, bufferValue);
            }
            if (((bitField0 & 0x00001000) != 0)) {
                output.writeInt32(13, field13);
            }
            if (((bitField0 & 0x00002000) != 0)) {
                output.writeInt32(14, field14);
            }
            if (((bitField0 & 0x00004000) != 0)) {
                output.writeInt32(15, cacheValue);
            }
            // From field 16 on, the key is 16 << 3 = 128 or more, which needs two varint bytes, so
            // these fields cost one byte more than fields 1 to 15.
            if (((bitField0 & 0x00008000) != 0)) {
                output.writeInt32(16, field16);
            }
            if (((bitField0 & 0x00010000) != 0)) {
                output.writeInt32(17, field17);
            }
            if (((bitField0 & 0x00020000) != 0)) {
                output.writeInt32(18, field18);
            }
            if (((bitField0 & 0x00040000) != 0)) {
                output.writeInt32(19, field19);
            }
            if (((bitField0 & 0x00080000) != 0)) {
                output.writeInt32(20, field20);
            }
            if (((bitField0 & 0x00100000) != 0)) {
                output.writeInt32(21, field21);
            }
            if (((bitField0 & 0x00200000) != 0)) {
                output.writeInt32(22, field22);
            }
            if (((bitField0 & 0x00400000) != 0)) {
                output.writeInt32(23, field23);
            }
            if (((bitField0 & 0x00800000) != 0)) {
                output.writeInt32(24, field24);
            }
            // Unknown fields captured while parsing are appended after the known fields, so they
            // survive a parse-and-write round trip.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize holds -1 until it is computed; reusing the cached total is valid
            // because the fields never change after construction.
            int size = memoizedSize;
            if (size != -1)
                return size;

            // Sums the same fields, under the same bit tests, that writeTo emits, so the total
            // equals the byte count writeTo produces.
            size = 0;
            if (((bitField0 & 0x00000001) != 0)) {
                // Each term is key size plus varint size: field 1 = 300 gives 1 + 2 = 3 bytes, and
                // a negative int32 is sign-extended to 10 bytes, so field 1 = -1 gives 1 + 10 =
                // 11.
                size += CodedOutputStream
                        .computeInt32Size(1, field1);
            }
            if (((bitField0 & 0x00000002) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(2, countValue);
            }
            if (((bitField0 & 0x00000004) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(3, field3);
            }
            if (((bitField0 & 0x00000008) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(4, field4);
            }
            if (((bitField0 & 0x00000010) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(5, field5);
            }
            if (((bitField0 & 0x00000020) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(6, field6);
            }
            if (((bitField0 & 0x00000040) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(7, field7);
            }
            if (((bitField0 & 0x00000080) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(8, delayValue);
            }
            if (((bitField0 & 0x00000100) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(9, batchValue);
            }
            if (((bitField0 & 0x00000200) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(10, field10);
            }
            if (((bitField0 & 0x00000400) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(11, field11);
            }
            if (((bitField0 & 0x00000800) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(12, bufferValue);
            }
            if (((bitField0 & 0x00001000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(13, field13);
            }
            if (((bitField0 & 0x00002000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(14, field14);
            }
            if (((bitField0 & 0x00004000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(15, cacheValue);
            }
            if (((bitField0 & 0x00008000) != 0)) {
                // Field 16 set to 5 costs 2 key bytes plus 1 value byte, 3 in all.
                size += CodedOutputStream
                        .computeInt32Size(16, field16);
            }
            if (((bitField0 & 0x00010000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(17, field17);
            }
            if (((bitField0 & 0x00020000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(18, field18);
            }
            if (((bitField0 & 0x00040000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(19, field19);
            }
            if (((bitField0 & 0x00080000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(20, field20);
            }
            if (((bitField0 & 0x00100000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(21, field21);
            }
            if (((bitField0 & 0x00200000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(22, field22);
            }
            if (((bitField0 & 0x00400000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(23, field23);
            }
            if (((bitField0 & 0x00800000) != 0)) {
                size += CodedOutputStream
                        .computeInt32Size(24, field24);
            }
            // Unknown fields must be counted too, because writeTo writes them after the known
            // ones.
            size += unknownFields.getSerializedSize();
            // Cached so repeated calls, for example while nesting or buffering, skip the 24 bit
            // tests.
            memoizedSize = size;
            return size;
        }

        /**
         * Compares presence first and values second for every field, then the unknown fields.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // A non-Body2 argument is passed to the superclass comparison instead of being
            // rejected here.
            if (!(obj instanceof Body2)) {
                return super.equals(obj);
            }
            Body2 other = (Body2) obj;

            // Presence is compared before value, so a message with field 1 set to 0 is not equal
            // to one where field 1 is unset, even though both getters return 0.
            if (hasField1Bit() != other.hasField1Bit())
                return false;
            // Values are compared only when both sides have the field set, since an unset field's
            // stored value takes no part.
            if (hasField1Bit()) {
                if (getField1() != other.getField1())
                    return false;
            }
            if (hasField2Bit() != other.hasField2Bit())
                return false;
            if (hasField2Bit()) {
                if (getField2() != other.getField2())
                    return false;
            }
            if (hasField3Bit() != other.hasField3Bit())
                return false;
            if (hasField3Bit()) {
                if (getField3() != other.getField3())
                    return false;
            }
            if (hasField4Bit() != other.hasField4Bit())
                return false;
            if (hasField4Bit()) {
                if (getField4() != other.getField4())
                    return false;
            }
            if (hasField5Bit() != other.hasField5Bit())
                return false;
            if (hasField5Bit()) {
                if (getField5() != other.getField5())
                    return false;
            }
            if (hasField6Bit() != other.hasField6Bit())
                return false;
            if (hasField6Bit()) {
                if (getField6() != other.getField6())
                    return false;
            }
            if (hasField7Bit() != other.hasField7Bit())
                return false;
            if (hasField7Bit()) {
                if (getField7() != other.getField7())
                    return false;
            }
            if (hasField8Bit() != other.hasField8Bit())
                return false;
            if (hasField8Bit()) {
                if (getField8() != other.getField8())
                    return false;
            }
            if (hasField9Bit() != other.hasField9Bit())
                return false;
            if (hasField9Bit()) {
                if (getField9() != other.getField9())
                    return false;
            }
            if (hasField10Bit() != other.hasField10Bit())
                return false;
            if (hasField10Bit()) {
                if (getField10() != other.getField10())
                    return false;
            }
            if (hasField11Bit() != other.hasField11Bit())
                return false;
            if (hasField11Bit()) {
                if (getField11() != other.getField11())
                    return false;
            }
            if (hasField12Bit() != other.hasField12Bit())
                return false;
            if (hasField12Bit()) {
                if (getField12() != other.getField12())
                    return false;
            }
            if (hasField13Bit() != other.hasField13Bit())
                return false;
            if (hasField13Bit()) {
                if (getField13() != other.getField13())
                    return false;
            }
            if (hasField14Bit() != other.hasField14Bit())
                return false;
            if (hasField14Bit()) {
                if (getField14() != other.getField14())
                    return false;
            }
            if (hasField15Bit() != other.hasField15Bit())
                return false;
            if (hasField15Bit()) {
                if (getField15() != other.getField15())
                    return false;
            }
            if (hasField16Bit() != other.hasField16Bit())
                return false;
            if (hasField16Bit()) {
                if (getField16() != other.getField16())
                    return false;
            }
            if (hasField17Bit() != other.hasField17Bit())
                return false;
            if (hasField17Bit()) {
                if (getField17() != other.getField17())
                    return false;
            }
            if (hasField18Bit() != other.hasField18Bit())
                return false;
            if (hasField18Bit()) {
                if (getField18() != other.getField18())
                    return false;
            }
            if (hasField19Bit() != other.hasField19Bit())
                return false;
            if (hasField19Bit()) {
                if (getField19() != other.getField19())
                    return false;
            }
            if (hasField20Bit() != other.hasField20Bit())
                return false;
            if (hasField20Bit()) {
                if (getField20() != other.getField20())
                    return false;
            }
            if (hasField21Bit() != other.hasField21Bit())
                return false;
            if (hasField21Bit()) {
                if (getField21() != other.getField21())
                    return false;
            }
            if (hasField22Bit() != other.hasField22Bit())
                return false;
            if (hasField22Bit()) {
                if (getField22() != other.getField22())
                    return false;
            }
            if (hasField23Bit() != other.hasField23Bit())
                return false;
            if (hasField23Bit()) {
                if (getField23() != other.getField23())
                    return false;
            }
            if (hasField24Bit() != other.hasField24Bit())
                return false;
            if (hasField24Bit()) {
                if (getField24() != other.getField24())
                    return false;
            }
            // Unknown fields take part in equality, so two messages with the same known fields but
            // different unrecognised data are not equal.
            if (!unknownFields.equals(other.unknownFields))
                return false;
            return true;
        }

        /**
         * Mirrors equals: only set fields contribute, each mixing in its field number and value,
         * so messages that are equal get the same hash.
         */
        @Override
        public int hashCode() {
            // 0 stands for not yet computed; a hash that happens to come out as 0 is recomputed on
            // every call, with the same result.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Seeded with 41 and then the descriptor hash, so messages of other types with the
            // same values usually hash differently.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasField1Bit()) {
                // Mixes the field number and then the value: for field 1 = 5 the steps are hash =
                // 37 * hash + 1, then hash = 53 * hash + 5, with int overflow wrapping silently.
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getField1();
            }
            if (hasField2Bit()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getField2();
            }
            if (hasField3Bit()) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + getField3();
            }
            if (hasField4Bit()) {
                hash = (37 * hash) + 4;
                hash = (53 * hash) + getField4();
            }
            if (hasField5Bit()) {
                hash = (37 * hash) + 5;
                hash = (53 * hash) + getField5();
            }
            if (hasField6Bit()) {
                hash = (37 * hash) + 6;
                hash = (53 * hash) + getField6();
            }
            if (hasField7Bit()) {
                hash = (37 * hash) + 7;
                hash = (53 * hash) + getField7();
            }
            if (hasField8Bit()) {
                hash = (37 * hash) + 8;
                hash = (53 * hash) + getField8();
            }
            if (hasField9Bit()) {
                hash = (37 * hash) + 9;
                hash = (53 * hash) + getField9();
            }
            if (hasField10Bit()) {
                hash = (37 * hash) + 10;
                hash = (53 * hash) + getField10();
            }
            if (hasField11Bit()) {
                hash = (37 * hash) + 11;
                hash = (53 * hash) + getField11();
            }
            if (hasField12Bit()) {
                hash = (37 * hash) + 12;
                hash = (53 * hash) + getField12();
            }
            if (hasField13Bit()) {
                hash = (37 * hash) + 13;
                hash = (53 * hash) + getField13();
            }
            if (hasField14Bit()) {
                hash = (37 * hash) + 14;
                hash = (53 * hash) + getField14();
            }
            if (hasField15Bit()) {
                hash = (37 * hash) + 15;
                hash = (53 * hash) + getField15();
            }
            if (hasField16Bit()) {
                hash = (37 * hash) + 16;
                hash = (53 * hash) + getField16();
            }
            if (hasField17Bit()) {
                hash = (37 * hash) + 17;
                hash = (53 * hash) + getField17();
            }
            if (hasField18Bit()) {
                hash = (37 * hash) + 18;
                hash = (53 * hash) + getField18();
            }
            if (hasField19Bit()) {
                hash = (37 * hash) + 19;
                hash = (53 * hash) + getField19();
            }
            if (hasField20Bit()) {
                hash = (37 * hash) + 20;
                hash = (53 * hash) + getField20();
            }
            if (hasField21Bit()) {
                hash = (37 * hash) + 21;
                hash = (53 * hash) + getField21();
            }
            if (hasField22Bit()) {
                hash = (37 * hash) + 22;
                hash = (53 * hash) + getField22();
            }
            if (hasField23Bit()) {
                hash = (37 * hash) + 23;
                hash = (53 * hash) + getField23();
            }
            if (hasField24Bit()) {
                hash = (37 * hash) + 24;
                hash = (53 * hash) + getField24();
            }
            // Unknown fields are folded in last, matching their part in equals.
            hash = (29 * hash) + unknownFields.hashCode();
            // Cached for later calls, relying on the message being immutable.
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            // Returns the set assembled at the end of parsing, or whatever the superclass holds
            // for instances not built from a stream.
            return unknownFields;
        }

        @Override
        public Parser<Body2> getParserForType() {
            // Every instance returns the one shared PARSER.
            return PARSER;
        }

        /**
         * Used when a message is built from a builder; the body only forwards the builder to the
         * superclass constructor.
         */
        private Body2(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Leaves every value at 0 and bitField0 clear; it serves DEFAULT_INSTANCE and is the first
         * step of the stream constructor.
         */
        private Body2() {
        }

        /**
         * Reads tag and value pairs until end of input or an end-group tag, filling fields,
         * presence bits and unknown fields as it goes.
         */
        private Body2(CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Starts from the empty state so that only fields seen in the stream get a presence
            // bit.
            this();
            // A null registry fails at once with NullPointerException, before any bytes are
            // consumed.
            Objects.requireNonNull(extensionRegistry);
            // Unknown fields are collected in a local builder and attached to the message only in
            // the finally block.
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input, which ends the loop through case 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tags are (field number << 3) | wire type, with wire type 0 for varints:
                        // 8 = 1 << 3 for field 1, 16 for field 2, and so on up to 192 = 24 << 3
                        // for field 24.
                        case 8:
                            // The bit is set before the value is read; if a field appears twice,
                            // the OR has no further effect and the later value overwrites the
                            // earlier one.
                            bitField0 |= 0x00000001;
                            field1 = input.readInt32();
                            break;
                        case 16:
                            bitField0 |= 0x00000002;
                            countValue = input.readInt32();
                            break;
                        case 24:
                            bitField0 |= 0x00000004;
                            field3 = input.readInt32();
                            break;
                        case 32:
                            bitField0 |= 0x00000008;
                            field4 = input.readInt32();
                            break;
                        case 40:
                            bitField0 |= 0x00000010;
                            field5 = input.readInt32();
                            break;
                        case 48:
                            bitField0 |= 0x00000020;
                            field6 = input.readInt32();
                            break;
                        case 56:
                            bitField0 |= 0x00000040;
                            field7 = input.readInt32();
                            break;
                        case 64:
                            bitField0 |= 0x00000080;
                            delayValue = input.readInt32();
                            break;
                        case 72:
                            bitField0 |= 0x00000100;
                            batchValue = input.readInt32();
                            break;
                        case 80:
                            bitField0 |= 0x00000200;
                            field10 = input.readInt32();
                            break;
                        case 88:
                            bitField0 |= 0x00000400;
                            field11 = input.readInt32();
                            break;
                        case 96:
                            bitField0 |= 0x00000800;
                            bufferValue = input.readInt32();
                            break;
                        case 104:
                            bitField0 |= 0x00001000;
                            field13 = input.readInt32();
                            break;
                        case 112:
                            bitField0 |= 0x00002000;
                            field14 = input.readInt32();
                            break;
                        case 120:
                            bitField0 |= 0x00004000;
                            cacheValue = input.readInt32();
                            break;
                        // Field 16 is the first whose tag, 128, takes two bytes on the wire;
                        // readTag has already combined them into one int.
                        case 128:
                            bitField0 |= 0x00008000;
                            field16 = input.readInt32();
                            break;
                        case 136:
                            bitField0 |= 0x00010000;
                            field17 = input.readInt32();
                            break;
                        case 144:
                            bitField0 |= 0x00020000;
                            field18 = input.readInt32();
                            break;
                        case 152:
                            bitField0 |= 0x00040000;
                            field19 = input.readInt32();
                            break;
                        case 160:
                            bitField0 |= 0x00080000;
                            field20 = input.readInt32();
                            break;
                        case 168:
                            bitField0 |= 0x00100000;
                            field21 = input.readInt32();
                            break;
                        case 176:
                            bitField0 |= 0x00200000;
                            field22 = input.readInt32();
                            break;
                        case 184:
                            bitField0 |= 0x00400000;
                            field23 = input.readInt32();
                            break;
                        case 192:
                            bitField0 |= 0x00800000;
                            field24 = input.readInt32();
                            break;
                        // Any other tag lands here, including a known field number sent with
                        // another wire type, such as field 1 arriving as tag 9 (fixed64) or 10
                        // (length-delimited).
                        default:
                            // parseUnknownField stores the field in unknownFields and returns
                            // false when the tag ends the current group, which also ends this
                            // message.
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly parsed message is attached to the exception so callers can see what
                // was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are wrapped so callers deal with a single exception type, again
                // carrying the partial message.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Kept in finally so the unknown fields gathered so far are attached even when
                // parsing fails, matching the partial message handed out above.
                this.unknownFields = unknownFields.build();
                // Also in finally, so it runs on both success and failure, after the unknown
                // fields have been set.
                makeExtensionsImmutable();
            }
        }
    }

}

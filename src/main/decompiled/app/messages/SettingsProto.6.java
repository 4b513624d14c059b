/*
 * Defines message classes for settings data: Range with twenty-four int fields, Header with a
 * version number and a nested Options.Value name, and Settings, which holds the field layout of a
 * larger record. Range and Header builders record which fields have been set in a bitField0_ mask,
 * and R() copies only the flagged fields into a new message with the same bits. a() runs R() and
 * then rejects the result when s() is false. Parsing runs through each class's PARSER, and a
 * builder's C() merges whatever message that parse yields into itself. Builders and messages get
 * their descriptor and accessor table from the static fields of SettingsProto, so both sides of a
 * type share one table.
 */
package app.messages;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

// Protocol buffer message classes together with their descriptors and field accessor tables.
public final class SettingsProto {
  private static final c.c.c.y.f_2 settingsFieldAccessorTable;
  /**
   * Header descriptor, returned by both Header.getDescriptor() and HeaderBuilder.d(), so message
   * and builder report the same type.
   */
  private static final c.c.c.l.b_2 headerDescriptor;
  private static final c.c.c.y.f_2 headerFieldAccessorTable;
  /**
   * Range descriptor, returned by Range.Builder.d().
   */
  private static final c.c.c.l.b_2 rangeDescriptor;
  private static final c.c.c.y.f_2 rangeFieldAccessorTable;
  private static final c.c.c.l.b_2 entryDescriptor;
  private static final c.c.c.y.f_2 themeFieldAccessorTable;
  private static final c.c.c.l.b_2 accountDescriptor;
  private static final c.c.c.y.f_2 accountFieldAccessorTable;

  /**
   * Range has twenty-four int fields. Presence of field N is recorded as bit N-1 of bitField0_,
   * from 0x00000001 for field 1 up to 0x00800000 for field 24.
   */
  public static final class Range extends
      c.c.c.y implements
      c.c.c.p0 {
    @Deprecated
    public static final c.c.c.s0<Range> PARSER = new c.c.c.c_2<Range>() {
      @Override
      public Range e(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws c.c.c.b0 {
        return new Range(input, extensionRegistry);
      }
    };
    /**
     * Copied from the builder's mask by R(), so only the low 24 bits are ever set through the
     * builder path.
     */
    private int bitField0_;
    /**
     * R() writes this value only when the builder had the matching bit set; otherwise it leaves
     * the field as it is.
     */
    private int field1_;
    private int field2_;
    private int field3_;
    private int field4_;
    private int field5_;
    private int field6_;
    private int field7_;
    private int field8_;
    private int field9_;
    private int field10_;
    private int field11_;
    private int field12_;
    private int field13_;
    private int field14_;
    private int field15_;
    private int field16_;
    private int field17_;
    private int field18_;
    private int field19_;
    private int field20_;
    private int field21_;
    private int field22_;
    private int field23_;
    private int field24_;

    /**
     * Mutable staging area for a Range. Each setter records the value and its presence bit, and
     * R() turns that state into an immutable message.
     */
    public static final class Builder extends
        c.c.c.y.b_2<
            Builder> implements
        c.c.c.p0 {
      /**
       * Presence mask for the staged values. For example, setField10 ORs in 0x00000200, which is 1
       * << 9. That bit is the one R() and mergeFrom test for field 10.
       */
      private int bitField0_;
      /**
       * The field value that R() copies into Range.field1_, and likewise for the other
       * fieldNValue_ fields below, but only when the matching bit is set.
       */
      private int field1Value_;
      private int field2Value_;
      private int field3Value_;
      private int field4Value_;
      private int field5Value_;
      private int field6Value_;
      private int field7Value_;
      private int field8Value_;
      private int field9Value_;
      private int field10Value_;
      private int field11Value_;
      private int field12Value_;
      private int field13Value_;
      private int field14Value_;
      private int field15Value_;
      private int field16Value_;
      private int field17Value_;
      private int field18Value_;
      private int field19Value_;
      private int field20Value_;
      private int field21Value_;
      private int field22Value_;
      private int field23Value_;
      private int field24Value_;

      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Passes the parent through to the superclass constructor; the no-argument constructor has
       * no parent.
       */
      private Builder(
          c.c.c.y.c_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      // Range has only scalar fields, so there are no nested field builders to create.
      private void maybeForceBuilderInitialization() {
        if (c.c.c.y.p_2) {
        }
      }

      /**
       * Marks field 1 present and stores the value, then calls g0(). It returns this so calls can
       * be chained. No value is rejected: passing 0 still sets the bit, so presence depends on the
       * call, not on the value being nonzero.
       */
      public Builder setField1(int value) {
        bitField0_ |= 0x00000001;
        field1Value_ = value;
        g0();
        return this;
      }

      public Builder setField2(int value) {
        bitField0_ |= 0x00000002;
        field2Value_ = value;
        g0();
        return this;
      }

      public Builder setField3(int value) {
        bitField0_ |= 0x00000004;
        field3Value_ = value;
        g0();
        return this;
      }

      public Builder setField4(int value) {
        bitField0_ |= 0x00000008;
        field4Value_ = value;
        g0();
        return this;
      }

      public Builder setField5(int value) {
        bitField0_ |= 0x00000010;
        field5Value_ = value;
        g0();
        return this;
      }

      public Builder setField6(int value) {
        bitField0_ |= 0x00000020;
        field6Value_ = value;
        g0();
        return this;
      }

      public Builder setField7(int value) {
        bitField0_ |= 0x00000040;
        field7Value_ = value;
        g0();
        return this;
      }

      public Builder setField8(int value) {
        bitField0_ |= 0x00000080;
        field8Value_ = value;
        g0();
        return this;
      }

      public Builder setField9(int value) {
        bitField0_ |= 0x00000100;
        field9Value_ = value;
        g0();
        return this;
      }

      public Builder setField10(int value) {
        bitField0_ |= 0x00000200;
        field10Value_ = value;
        g0();
        return this;
      }

      public Builder setField11(int value) {
        bitField0_ |= 0x00000400;
        field11Value_ = value;
        g0();
        return this;
      }

      public Builder setField12(int value) {
        bitField0_ |= 0x00000800;
        field12Value_ = value;
        g0();
        return this;
      }

      public Builder setField13(int value) {
        bitField0_ |= 0x00001000;
        field13Value_ = value;
        g0();
        return this;
      }

      public Builder setField14(int value) {
        bitField0_ |= 0x00002000;
        field14Value_ = value;
        g0();
        return this;
      }

      public Builder setField15(int value) {
        bitField0_ |= 0x00004000;
        field15Value_ = value;
        g0();
        return this;
      }

      public Builder setField16(int value) {
        bitField0_ |= 0x00008000;
        field16Value_ = value;
        g0();
        return this;
      }

      public Builder setField17(int value) {
        bitField0_ |= 0x00010000;
        field17Value_ = value;
        g0();
        return this;
      }

      public Builder setField18(int value) {
        bitField0_ |= 0x00020000;
        field18Value_ = value;
        g0();
        return this;
      }

      public Builder setField19(int value) {
        bitField0_ |= 0x00040000;
        field19Value_ = value;
        g0();
        return this;
      }

      public Builder setField20(int value) {
        bitField0_ |= 0x00080000;
        field20Value_ = value;
        g0();
        return this;
      }

      public Builder setField21(int value) {
        bitField0_ |= 0x00100000;
        field21Value_ = value;
        g0();
        return this;
      }

      public Builder setField22(int value) {
        bitField0_ |= 0x00200000;
        field22Value_ = value;
        g0();
        return this;
      }

      public Builder setField23(int value) {
        bitField0_ |= 0x00400000;
        field23Value_ = value;
        g0();
        return this;
      }

      /**
       * The top presence bit in use, 0x00800000 = 1 << 23, belongs to field 24. A further field
       * would need the next bit, 0x01000000.
       */
      public Builder setField24(int value) {
        bitField0_ |= 0x00800000;
        field24Value_ = value;
        g0();
        return this;
      }

      @Override
      public final Builder r0(c.c.c.e1 unknownFields) {
        return super.r0(unknownFields);
      }

      /**
       * Delegates to C(), so both entry points share the same parse-and-merge behaviour.
       */
      @Override
      public c.c.c.n0.a J(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws IOException {
        return C(input, extensionRegistry);
      }

      @Override
      protected c.c.c.y.f_2
          a0() {
        // Calls d on the shared rangeFieldAccessorTable with the message and builder classes and
        // returns its result.
        return SettingsProto.rangeFieldAccessorTable
            .d(
                Range.class, Range.Builder.class);
      }

      @Override
      public c.c.c.l.b_2
          d() {
        return SettingsProto.rangeDescriptor;
      }

      @Override
      public Builder f(c.c.c.l.g_2 field, Object value) {
        return super.f(field, value);
      }

      /**
       * Returns the Range default instance, the same object mergeFrom compares against to skip
       * work.
       */
      @Override
      public Range e() {
        return Range.getDefaultInstance();
      }

      /**
       * Builds through R() and then checks the result's s(). When s() is false, it throws the
       * exception that c.c.c.a.a_2.P creates for that message instead of returning it.
       */
      @Override
      public Range a() {
        Range result = R();
        if (!result.s()) {
          throw c.c.c.a.a_2.P(result);
        }
        return result;
      }

      /**
       * Creates the message from this builder and then copies each field whose presence bit is
       * set. For example, with bitField0_ = 0x5 only field1_ and field3_ are copied and the
       * result's mask becomes 0x5. A nonzero field2Value_ is ignored because bit 0x2 is clear.
       * f0() is called once all fields are in place.
       */
      @Override
      public Range R() {
        Range result = new Range(this);
        // The mask is read into a local once and the result mask is built up separately, so the
        // message's bits match exactly the fields that were copied.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.field1_ = field1Value_;
          to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.field2_ = field2Value_;
          to_bitField0_ |= 0x00000002;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          result.field3_ = field3Value_;
          to_bitField0_ |= 0x00000004;
        }
        if (((from_bitField0_ & 0x00000008) != 0)) {
          result.field4_ = field4Value_;
          to_bitField0_ |= 0x00000008;
        }
        if (((from_bitField0_ & 0x00000010) != 0)) {
          result.field5_ = field5Value_;
          to_bitField0_ |= 0x00000010;
        }
        if (((from_bitField0_ & 0x00000020) != 0)) {
          result.field6_ = field6Value_;
          to_bitField0_ |= 0x00000020;
        }
        if (((from_bitField0_ & 0x00000040) != 0)) {
          result.field7_ = field7Value_;
          to_bitField0_ |= 0x00000040;
        }
        if (((from_bitField0_ & 0x00000080) != 0)) {
          result.field8_ = field8Value_;
          to_bitField0_ |= 0x00000080;
        }
        if (((from_bitField0_ & 0x00000100) != 0)) {
          result.field9_ = field9Value_;
          to_bitField0_ |= 0x00000100;
        }
        if (((from_bitField0_ & 0x00000200) != 0)) {
          result.field10_ = field10Value_;
          to_bitField0_ |= 0x00000200;
        }
        if (((from_bitField0_ & 0x00000400) != 0)) {
          result.field11_ = field11Value_;
          to_bitField0_ |= 0x00000400;
        }
        if (((from_bitField0_ & 0x00000800) != 0)) {
          result.field12_ = field12Value_;
          to_bitField0_ |= 0x00000800;
        }
        if (((from_bitField0_ & 0x00001000) != 0)) {
          result.field13_ = field13Value_;
          to_bitField0_ |= 0x00001000;
        }
        if (((from_bitField0_ & 0x00002000) != 0)) {
          result.field14_ = field14Value_;
          to_bitField0_ |= 0x00002000;
        }
        if (((from_bitField0_ & 0x00004000) != 0)) {
          result.field15_ = field15Value_;
          to_bitField0_ |= 0x00004000;
        }
        if (((from_bitField0_ & 0x00008000) != 0)) {
          result.field16_ = field16Value_;
          to_bitField0_ |= 0x00008000;
        }
        if (((from_bitField0_ & 0x00010000) != 0)) {
          result.field17_ = field17Value_;
          to_bitField0_ |= 0x00010000;
        }
        if (((from_bitField0_ & 0x00020000) != 0)) {
          result.field18_ = field18Value_;
          to_bitField0_ |= 0x00020000;
        }
        if (((from_bitField0_ & 0x00040000) != 0)) {
          result.field19_ = field19Value_;
          to_bitField0_ |= 0x00040000;
        }
        if (((from_bitField0_ & 0x00080000) != 0)) {
          result.field20_ = field20Value_;
          to_bitField0_ |= 0x00080000;
        }
        if (((from_bitField0_ & 0x00100000) != 0)) {
          result.field21_ = field21Value_;
          to_bitField0_ |= 0x00100000;
        }
        if (((from_bitField0_ & 0x00200000) != 0)) {
          result.field22_ = field22Value_;
          to_bitField0_ |= 0x00200000;
        }
        if (((from_bitField0_ & 0x00400000) != 0)) {
          result.field23_ = field23Value_;
          to_bitField0_ |= 0x00400000;
        }
        if (((from_bitField0_ & 0x00800000) != 0)) {
          result.field24_ = field24Value_;
          to_bitField0_ |= 0x00800000;
        }
        // The result mask is assigned only after all copies, so hasFieldNBit() on the result
        // agrees with the values written above.
        result.bitField0_ = to_bitField0_;
        f0();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      /**
       * Parses a Range with PARSER and merges it in. If parsing throws c.c.c.b0, the value of
       * e.a() cast to Range is kept and e.k() is thrown. The finally block still merges that
       * message when it is non-null, so the builder can change even though the call ends in an
       * exception.
       */
      @Override
      public Builder C(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws IOException {
        Range parsedMessage = null;
        try {
          parsedMessage = Range.PARSER.e(input, extensionRegistry);
        } catch (c.c.c.b0 e) {
          parsedMessage = (Range) e.a();
          throw e.k();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Merges field by field when the other message is a Range. Any other message type is handed
       * to the superclass merge.
       */
      @Override
      public Builder K(c.c.c.m0 other) {
        if (other instanceof Range) {
          return mergeFrom((Range)other);
        } else {
          super.K(other);
          return this;
        }
      }

      /**
       * Returns at once when other is the default instance, compared by identity. Each field other
       * has set is copied through its setter, overwriting this builder's value, and fields other
       * lacks keep their current values. For example, if this builder holds field5 = 7 and other
       * has field5 set to 0, the result is 0 with the bit still set.
       */
      public Builder mergeFrom(Range other) {
        if (other == Range.getDefaultInstance()) return this;
        if (other.hasField1Bit()) {
          setField1(other.getField1());
        }
        if (other.hasField2Bit()) {
          setField2(other.getField2());
        }
        if (other.hasField3Bit()) {
          setField3(other.getField3());
        }
        if (other.hasField4Bit()) {
          setField4(other.getField4());
        }
        if (other.hasField5Bit()) {
          setField5(other.getField5());
        }
        if (other.hasField6Bit()) {
          setField6(other.getField6());
        }
        if (other.hasField7Bit()) {
          setField7(other.getField7());
        }
        if (other.hasField8Bit()) {
          setField8(other.getField8());
        }
        if (other.hasField9Bit()) {
          setField9(other.getField9());
        }
        if (other.hasField10Bit()) {
          setField10(other.getField10());
        }
        if (other.hasField11Bit()) {
          setField11(other.getField11());
        }
        if (other.hasField12Bit()) {
          setField12(other.getField12());
        }
        if (other.hasField13Bit()) {
          setField13(other.getField13());
        }
        if (other.hasField14Bit()) {
          setField14(other.getField14());
        }
        if (other.hasField15Bit()) {
          setField15(other.getField15());
        }
        if (other.hasField16Bit()) {
          setField16(other.getField16());
        }
        if (other.hasField17Bit()) {
          setField17(other.getField17());
        }
        if (other.hasField18Bit()) {
          setField18(other.getField18());
        }
        if (other.hasField19Bit()) {
          setField19(other.getField19());
        }
        if (other.hasField20Bit()) {
          setField20(other.getField20());
        }
        if (other.hasField21Bit()) {
          setField21(other.getField21());
        }
        if (other.hasField22Bit()) {
          setField22(other.getField22());
        }
        if (other.hasField23Bit()) {
          setField23(other.getField23());
        }
        if (other.hasField24Bit()) {
          setField24(other.getField24());
        }
        // Passes other.q_2 to O, then calls g0() once more after the per-field setters.
        O(other.q_2);
        g0();
        return this;
      }

      @Override
      public final Builder O(c.c.c.e1 unknownFields) {
        return super.O(unknownFields);
      }

      @Override
      public Builder c(c.c.c.l.g_2 field, Object value) {
        return super.c(field, value);
      }
    }
  }

  /**
   * Header carries a version int as field 1 (bit 0x1) and a nested Options.Value name as field 2
   * (bit 0x2).
   */
  public static final class Header extends
      c.c.c.y
      implements
      c.c.c.p0 {
    /**
     * Built by the no-argument constructor with no presence bits set. getDefaultInstance(), e()
     * and newBuilder() all go through this single shared instance.
     */
    private static final Header DEFAULT_INSTANCE = new Header();
    @Deprecated
    public static final c.c.c.s0<Header> PARSER = new c.c.c.c_2<Header>() {
      @Override
      public Header e(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws c.c.c.b0 {
        return new Header(input, extensionRegistry);
      }
    };
    /**
     * Tri-state cache for s(): -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Can be null while the name is absent; getName() returns Options.Value.getDefaultInstance()
     * in that case.
     */
    private Options.Value name_;
    private int bitField0_;
    private int version_;

    // Use Header.newBuilder() to construct.
    private Header(c.c.c.y.b_2<?> builder) {
      super(builder);
    }
    private Header() {
    }

    /**
     * Reads tagged values until the tag is 0 or j0 returns false. A tag is the field number
     * shifted left by three, ORed with the wire type. Here 8 = (1 << 3) | 0 is field 1 as a
     * varint, and 18 = (2 << 3) | 2 is field 2 as a length-delimited message. Other tags go to j0
     * together with unknownFields.
     */
    private Header(
        c.c.c.h_2 input,
        c.c.c.s extensionRegistry)
        throws c.c.c.b0 {
      this();
      // A null registry fails here with NullPointerException before anything is read from the
      // input.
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
            case 8: {
              bitField0_ |= 0x00000001;
              version_ = input.r();
              break;
            }
            // When field 2 has already appeared earlier in the same input, a builder is started
            // from the earlier name. The newly parsed value is then merged into it, so a later
            // occurrence is combined with the earlier one instead of simply replacing it.
            case 18: {
              Options.Value.Builder subBuilder = null;
              if (((bitField0_ & 0x00000002) != 0)) {
                subBuilder = name_.g();
              }
              name_ =
                  input.t(Options.Value.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(name_);
                name_ = subBuilder.R();
              }
              bitField0_ |= 0x00000002;
              break;
            }
            default: {
              // A false result from j0 ends the loop in the same way as tag 0.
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
        this.q_2 = unknownFields.a();
        Z();
      }
    }

    /**
     * Parses a whole byte array by delegating to PARSER.a.
     */
    public static Header parseFrom(
        byte[] data)
        throws c.c.c.b0 {
      return PARSER.a(data);
    }

    public static Header getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final c.c.c.l.b_2
        getDescriptor() {
      return SettingsProto.headerDescriptor;
    }

    /**
     * DEFAULT_INSTANCE.g() takes the branch that returns a fresh, empty HeaderBuilder.
     */
    public static HeaderBuilder newBuilder() {
      return DEFAULT_INSTANCE.g();
    }

    @Override
    protected HeaderBuilder e0(
        c.c.c.y.c_2 parent) {
      HeaderBuilder builder = new HeaderBuilder(parent);
      return builder;
    }

    @Override
    public HeaderBuilder g() {
      return this == DEFAULT_INSTANCE
          ? new HeaderBuilder() : new HeaderBuilder().mergeFrom(this);
    }

    @Override
    protected c.c.c.y.f_2
        W() {
      return SettingsProto.headerFieldAccessorTable
          .d(
              Header.class, HeaderBuilder.class);
    }

    /**
     * Compares presence before values. A Header with version set to 0 is therefore not equal to
     * one without a version, even though getVersion() returns 0 for both. Objects that are not
     * Headers go to super.equals.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Header)) {
        return super.equals(obj);
      }
      Header other = (Header) obj;

      if (hasVersion() != other.hasVersion()) return false;
      if (hasVersion()) {
        if (getVersion()
            != other.getVersion()) return false;
      }
      if (hasName() != other.hasName()) return false;
      if (hasName()) {
        if (!getName()
            .equals(other.getName())) return false;
      }
      if (!q_2.equals(other.q_2)) return false;
      return true;
    }

    /**
     * Caches the hash in c_4 and reuses it while it is nonzero; a computed hash of exactly 0 is
     * recomputed on every call. Each present field mixes in its field number (37 * hash + n)
     * before its value (53 * hash + value), so the same number stored in a different field gives a
     * different hash.
     */
    @Override
    public int hashCode() {
      if (this.c_4 != 0) return this.c_4;
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasVersion()) {
        hash = (37 * hash) + 1;
        hash = (53 * hash) + getVersion();
      }
      if (hasName()) {
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getName().hashCode();
      }
      hash = (29 * hash) + q_2.hashCode();
      this.c_4 = hash;
      return hash;
    }

    /**
     * Writes only the present fields, in field-number order (version as field 1, then name as
     * field 2), followed by q_2.
     */
    @Override
    public void j(c.c.c.i_2 output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        output.r0(1, version_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.v0(2, getName());
      }
      q_2.j(output);
    }

    /**
     * Returns the value cached in f unless it is -1. Otherwise it adds up the encoded sizes of the
     * present fields plus q_2.m() and stores the total in f for later calls.
     */
    @Override
    public int m() {
      int size = f;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += c.c.c.i_2
          .u(1, version_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += c.c.c.i_2
          .D(2, getName());
      }
      size += q_2.m();
      f = size;
      return size;
    }

    @Override
    public final c.c.c.e1
    n() {
      return this.q_2;
    }

    /**
     * The first call caches 1 and returns true; no field is checked.
     */
    @Override
    public final boolean s() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public Header e() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public c.c.c.s0<Header> t() {
      return PARSER;
    }

    public Options.Value getName() {
      return name_ == null ? Options.Value.getDefaultInstance() : name_;
    }

    /**
     * Returns version_ whether or not hasVersion() is true. For the no-argument instance that is
     * the int default, 0, so callers must check hasVersion() to tell 0 apart from absent.
     */
    public int getVersion() {
      return version_;
    }

    public boolean hasName() {
      return ((bitField0_ & 0x00000002) != 0);
    }

    public boolean hasVersion() {
      return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * Unlike g(), this ignores this message's contents and returns an empty builder through
     * newBuilder().
     */
    @Override
    public HeaderBuilder q() {
      return newBuilder();
    }

    /**
     * Builder for Header. The name lives in name_ until getNameFieldBuilder() creates nameBuilder_
     * and sets name_ to null. From then on getName, mergeName and R all read or write through
     * nameBuilder_, so the two are never both in use.
     */
    public static final class HeaderBuilder extends
        c.c.c.y.b_2<
            HeaderBuilder> implements
        c.c.c.p0 {
      private int bitField0_;

      private int version_ ;

      private Options.Value name_;
      private c.c.c.w0<
          Options.Value, Options.Value.Builder, ?> nameBuilder_;

      private HeaderBuilder() {
        maybeForceBuilderInitialization();
      }

      private HeaderBuilder(
          c.c.c.y.c_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      /**
       * Creates nameBuilder_ on first use, seeded with the current getName() value together with
       * Y() and d0(). It then clears name_ so the value has a single holder.
       */
      private c.c.c.w0<
              Options.Value, Options.Value.Builder, ?>
              getNameFieldBuilder() {
        if (nameBuilder_ == null) {
          nameBuilder_ = new c.c.c.w0<>(
                  getName(), Y(), d0());
          name_ = null;
        }
        return nameBuilder_;
      }

      /**
       * When c.c.c.y.p_2 is true, the name builder is created straight away instead of on first
       * use.
       */
      private void maybeForceBuilderInitialization() {
        if (c.c.c.y.p_2) {
          getNameFieldBuilder();
        }
      }

      /**
       * Stores the value and sets bit 0x1. A value of 0 is still marked present and is written out
       * by j().
       */
      public HeaderBuilder setVersion(int value) {

        version_ = value;
        bitField0_ |= 0x00000001;
        g0();
        return this;
      }

      @Override
      public final HeaderBuilder r0(c.c.c.e1 unknownFields) {
        return super.r0(unknownFields);
      }

      @Override
      public c.c.c.n0.a J(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws IOException {
        return C(input, extensionRegistry);
      }

      @Override
      protected c.c.c.y.f_2
          a0() {
        return SettingsProto.headerFieldAccessorTable
            .d(
                Header.class, HeaderBuilder.class);
      }

      @Override
      public c.c.c.l.b_2
          d() {
        return SettingsProto.headerDescriptor;
      }

      @Override
      public HeaderBuilder f(c.c.c.l.g_2 field, Object value) {
        return super.f(field, value);
      }

      /**
       * Same check as Range's a(): builds through R() and throws the exception from c.c.c.a.a_2.P
       * when s() is false.
       */
      @Override
      public Header a() {
        Header result = R();
        if (!result.s()) {
          throw c.c.c.a.a_2.P(result);
        }
        return result;
      }

      /**
       * Copies version when bit 0x1 is set. For the name it takes name_ directly, or
       * nameBuilder_.b() when a nested builder exists. The result's mask contains exactly the bits
       * for the fields copied.
       */
      @Override
      public Header R() {
        Header result = new Header(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.version_ = version_;
          to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          if (nameBuilder_ == null) {
            result.name_ = name_;
          } else {
            result.name_ = nameBuilder_.b();
          }
          to_bitField0_ |= 0x00000002;
        }
        result.bitField0_ = to_bitField0_;
        f0();
        return result;
      }

      @Override
      public HeaderBuilder clone() {
        return super.clone();
      }

      @Override
      public Header e() {
        return Header.getDefaultInstance();
      }

      /**
       * Never returns null. With no nested builder and no stored value it falls back to the
       * Options.Value default instance.
       */
      public Options.Value getName() {
        if (nameBuilder_ == null) {
          return name_ == null ? Options.Value.getDefaultInstance() : name_;
        } else {
          return nameBuilder_.f();
        }
      }

      /**
       * When a non-default name is already present, the new value is merged into a copy of it
       * built from name_. Otherwise value replaces name_. With a nested builder in use, the merge
       * goes to nameBuilder_.g(value). Bit 0x2 is set on every path.
       */
      public HeaderBuilder mergeName(Options.Value value) {
        if (nameBuilder_ == null) {
          if (((bitField0_ & 0x00000002) != 0)
            && name_ != null
            && name_ != Options.Value.getDefaultInstance()) {
            name_
              = Options.Value.newBuilder(name_).mergeFrom(value).R();
          } else {
            name_ = value;
          }
          g0();
        } else {
          nameBuilder_.g(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }

      /**
       * Same parse-and-merge flow as Range.Builder.C(): whatever message e.a() yields is merged in
       * the finally block before e.k() is thrown.
       */
      @Override
      public HeaderBuilder C(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws IOException {
        Header parsedMessage = null;
        try {
          parsedMessage = Header.PARSER.e(input, extensionRegistry);
        } catch (c.c.c.b0 e) {
          parsedMessage = (Header) e.a();
          throw e.k();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      @Override
      public HeaderBuilder K(c.c.c.m0 other) {
        if (other instanceof Header) {
          return mergeFrom((Header)other);
        } else {
          super.K(other);
          return this;
        }
      }

      /**
       * Version is overwritten when other has one, but name goes through mergeName, so nested
       * content already in this builder is combined rather than discarded. Returns early when
       * other is the default instance, compared by identity.
       */
      public HeaderBuilder mergeFrom(Header other) {
        if (other == Header.getDefaultInstance()) return this;
        if (other.hasVersion()) {
          setVersion(other.getVersion());
        }
        if (other.hasName()) {
          mergeName(other.getName());
        }
        O(other.q_2);
        g0();
        return this;
      }

      @Override
      public final HeaderBuilder O(c.c.c.e1 unknownFields) {
        return super.O(unknownFields);
      }

      @Override
      public HeaderBuilder c(c.c.c.l.g_2 field, Object value) {
        return super.c(field, value);
      }
    }

  }

  /**
   * Settings declares the field layout of a larger settings record: scalars, a string, repeated
   * entries and items, and many nested messages. Like Header, it shares a DEFAULT_INSTANCE and a
   * PARSER that builds instances from a stream.
   */
  public static final class Settings extends
      c.c.c.y implements
      c.c.c.p0 {
    /**
     * Shared empty instance, built by the no-argument constructor.
     */
    private static final Settings DEFAULT_INSTANCE = new Settings();
    @Deprecated
    public static final c.c.c.s0<Settings> PARSER = new c.c.c.c_2<Settings>() {
      @Override
      public Settings e(
          c.c.c.h_2 input,
          c.c.c.s extensionRegistry)
          throws c.c.c.b0 {
        return new Settings(input, extensionRegistry);
      }
    };
    private byte memoizedIsInitialized = -1;
    private int mode_;
    private int level_;
    private List<Entry> entries_;
    // Holds either a String or its encoded bytes.
    private volatile Object name_;
    private int count_;
    private c.c.c.a0.e_2 idList_;
    private List<Catalog.Item> items_;
    private c.c.c.a0.e_2 codeList_;
    private Schedule.Plan plan_;
    private int kind_;
    private Display.Layout primaryLayout_;
    private Display.Layout secondaryLayout_;
    private int status_;
    private Audio.Profile audioProfile_;
    private Network.Proxy proxy_;
    private Network.Endpoint endpoint_;
    private Privacy.Consent consent_;
    private Theme theme_;
    private Storage.Quota quota_;
    private Privacy.Policy policy_;
    private Region.Format regionFormat_;
    /**
     * createdAt_, updatedAt_, expiresAt_ and syncedAt_ are declared as long rather than int.
     */
    private long createdAt_;
    private int limit_;
    private long updatedAt_;
    private Account account_;
    private Sync.State syncState_;
    private long expiresAt_;
    private boolean enabled_;
    private Security.Lock lock_;
    /**
     * Presence mask for this message's fields, kept in the same way as in Range and Header.
     */
    private int bitField0_;
    private int priority_;
    private long syncedAt_;
    private Notifications.Channel channel_;
    private int revision_;
  }
}

/*
 * Defines the Config message and its ConfigBuilder: optional origin and size sub-messages plus
 * width and height ints. A bit in bitField0 records whether each field is present. The builder
 * sets bits as values arrive, and R copies the set fields and bits into a new Config. The
 * message's m, j, equals and hashCode all branch on those same bits. Nested messages are merged
 * into any value already present, both in the builder and when a field repeats in the input.
 * Parsing runs from PARSER through the private stream constructor, and ConfigBuilder.C merges even
 * a partly parsed message before rethrowing.
 */
package app.messages;

import java.io.IOException;
import java.util.Objects;

public final class SettingsProto {
  private static final c.c.c.y.f_2 firstFieldAccessorTable;
  private static final c.c.c.l.b_2 secondDescriptor;
  private static final c.c.c.y.f_2 secondFieldAccessorTable;
  private static final c.c.c.l.b_2 thirdDescriptor;
  private static final c.c.c.y.f_2 thirdFieldAccessorTable;
  private static final c.c.c.l.b_2 fourthDescriptor;
  private static final c.c.c.y.f_2 fourthFieldAccessorTable;
  private static final c.c.c.l.b_2 fifthDescriptor;
  private static final c.c.c.y.f_2 fifthFieldAccessorTable;
  /**
   * Returned by both Config.getDescriptor and ConfigBuilder.d; Config.hashCode also mixes its hash
   * into every message hash.
   */
  private static final c.c.c.l.b_2 nameDescriptor;
  /**
   * Config.W and ConfigBuilder.a0 both look up their accessor table here with the same Config and
   * ConfigBuilder class pair.
   */
  private static final c.c.c.y.f_2 socialTable;

  /**
   * Message getters never return null for a nested field, falling back to a default instance. Each
   * has method reads bitField0 rather than the stored value.
   */
  public static final class Config extends c.c.c.y implements c.c.c.p0 {
    // -1 = not yet computed, 0 = false, 1 = true
    private byte memoizedIsInitialized;
    @Deprecated
    public static final c.c.c.s0<Config> PARSER = new c.c.c.c_2<Config>() {
      @Override
      public Config e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
        return new Config(input, extensionRegistry);
      }
    };
    /**
     * Made by the no-argument constructor, so no presence bits are set; g and mergeConfig compare
     * against this exact instance by reference.
     */
    private static final Config DEFAULT_INSTANCE = new Config();

    /**
     * DEFAULT_INSTANCE.g() yields an empty builder, so the result holds exactly the fields present
     * in prototype, copied in by mergeConfig.
     */
    public static ConfigBuilder newBuilder(Config prototype) {
      return DEFAULT_INSTANCE.g().mergeConfig(prototype);
    }

    // Presence bits: 1 = origin, 2 = size, 4 = width, 8 = height
    private int bitField0;
    /**
     * Scalar fields keep the int default 0 while their bit is clear, so getWidth and getHeight
     * return 0 for an absent field; only hasWidth and hasHeight tell 0 from absent.
     */
    private int height;
    private NodeEntity.Size size;
    private NodeEntity.Point origin;
    private int width;

    public NodeEntity.Point getOrigin() {
      // Null here means origin was never set; callers get the Point default instance instead.
      return this.origin == null ? NodeEntity.Point.getDefaultInstance() : this.origin;
    }

    public boolean hasSize() {
      return (this.bitField0 & 2) != 0;
    }

    public boolean hasHeight() {
      return (this.bitField0 & 8) != 0;
    }

    public int getWidth() {
      return this.width;
    }

    /**
     * Used by ConfigBuilder.R, which fills in the fields and bitField0 after this constructor
     * returns.
     */
    private Config(c.c.c.y.b_2<?> builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
    }

    /**
     * Used for DEFAULT_INSTANCE and as the first step of the parsing constructor, leaving every
     * presence bit clear.
     */
    private Config() {
      this.memoizedIsInitialized = -1;
    }

    /**
     * Holds each nested message either as a plain value (originBuilder, sizeBuilder) or in a
     * lazily created field builder. Once the field builder exists, the plain value is set to null
     * and reads and merges go through the field builder.
     */
    public static final class ConfigBuilder extends c.c.c.y.b_2<ConfigBuilder> implements c.c.c.p0 {
      private NodeEntity.Point originBuilder;
      private int height;
      private int width;
      private c.c.c.w0<NodeEntity.Point, NodeEntity.Point.Builder, ?> originFieldBuilder;
      private NodeEntity.Size sizeBuilder;
      private c.c.c.w0<NodeEntity.Size, NodeEntity.Size.Builder, ?> sizeFieldBuilder;
      /**
       * Same bit layout as Config.bitField0; R copies it across bit by bit.
       */
      private int bitField0;

      @Override
      public final ConfigBuilder O(c.c.c.e1 unknownFields) {
        return super.O(unknownFields);
      }

      public ConfigBuilder setWidth(int value) {
        // Setting a scalar overwrites it: setWidth(3) then setWidth(7) leaves width 7 with bit 4
        // set.
        this.bitField0 |= 4;
        this.width = value;
        this.g0();
        return this;
      }

      @Override
      public c.c.c.l.b_2 d() {
        return SettingsProto.nameDescriptor;
      }

      public NodeEntity.Size getSize() {
        // The field builder is checked first because sizeBuilder has been cleared once it exists.
        if (this.sizeFieldBuilder != null) {
          return this.sizeFieldBuilder.f();
        } else {
          return this.sizeBuilder == null ? NodeEntity.Size.getDefaultInstance() : this.sizeBuilder;
        }
      }

      @Override
      public ConfigBuilder c(c.c.c.l.g_2 field, Object value) {
        return super.c(field, value);
      }

      public ConfigBuilder setHeight(int value) {
        this.bitField0 |= 8;
        this.height = value;
        this.g0();
        return this;
      }

      @Override
      public final ConfigBuilder r0(c.c.c.e1 unknownFields) {
        return super.r0(unknownFields);
      }

      public NodeEntity.Point getOrigin() {
        if (this.originFieldBuilder != null) {
          return this.originFieldBuilder.f();
        } else {
          return this.originBuilder == null ? NodeEntity.Point.getDefaultInstance() : this.originBuilder;
        }
      }

      public ConfigBuilder mergeSize(NodeEntity.Size value) {
        if (this.sizeFieldBuilder == null) {
          // An existing non-default size is combined with value through a Size builder. When
          // nothing is set yet, or the current value is the default instance, value simply
          // replaces it.
          if ((this.bitField0 & 2) != 0 && this.sizeBuilder != null && this.sizeBuilder != NodeEntity.Size.getDefaultInstance()) {
            this.sizeBuilder = NodeEntity.Size.newBuilder(this.sizeBuilder).mergeFrom(value).R();
          } else {
            this.sizeBuilder = value;
          }
          this.g0();
        } else {
          // Once a field builder exists, the merge is handed to it and sizeBuilder is left
          // untouched.
          this.sizeFieldBuilder.g(value);
        }
        // The bit is set on both paths, so after any merge the built message reports hasSize true.
        this.bitField0 |= 2;
        return this;
      }

      public ConfigBuilder mergeOrigin(NodeEntity.Point value) {
        if (this.originFieldBuilder == null) {
          // Same rule as mergeSize, keyed on bit 1: a present non-default origin is combined with
          // value, otherwise value replaces it.
          if ((this.bitField0 & 1) != 0 && this.originBuilder != null && this.originBuilder != NodeEntity.Point.getDefaultInstance()) {
            this.originBuilder = NodeEntity.Point.newBuilder(this.originBuilder).mergeFrom(value).R();
          } else {
            this.originBuilder = value;
          }
          this.g0();
        } else {
          this.originFieldBuilder.g(value);
        }
        this.bitField0 |= 1;
        return this;
      }

      @Override
      public ConfigBuilder f(c.c.c.l.g_2 field, Object value) {
        return super.f(field, value);
      }

      @Override
      public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
        return this.C(input, extensionRegistry);
      }

      @Override
      protected c.c.c.y.f_2 a0() {
        return SettingsProto.socialTable.d(Config.class, ConfigBuilder.class);
      }

      private ConfigBuilder() {
        this.maybeForceBuilderInitialization();
      }

      @Override
      public ConfigBuilder clone() {
        return super.clone();
      }

      @Override
      public Config e() {
        return Config.getDefaultInstance();
      }

      private ConfigBuilder(c.c.c.y.c_2 parent) {
        super(parent);
        this.maybeForceBuilderInitialization();
      }

      private c.c.c.w0<NodeEntity.Size, NodeEntity.Size.Builder, ?> getSizeFieldBuilder() {
        if (this.sizeFieldBuilder == null) {
          // Seeded from getSize, so a size set earlier carries into the field builder; sizeBuilder
          // is then cleared so the value lives in one place only.
          this.sizeFieldBuilder = new c.c.c.w0<>(this.getSize(), this.Y(), this.d0());
          this.sizeBuilder = null;
        }

        return this.sizeFieldBuilder;
      }

      /**
       * Builds with R, then throws the exception from c.c.c.a.a_2.P when the result's s() is
       * false; R alone skips that check.
       */
      @Override
      public Config a() {
        Config result = this.R();
        if (!result.s()) {
          throw c.c.c.a.a_2.P(result);
        } else {
          return result;
        }
      }

      @Override
      public Config R() {
        // The new Config starts with no bits, and only fields whose builder bit is set are copied.
        // Example: width and height set gives bits 4|8 = 12, so result gets both ints and
        // bitField0 12, while origin stays null and its getOrigin returns the default Point.
        Config result = new Config(this);
        int bitField0_ = this.bitField0;
        int from_bitField0_ = 0;
        if ((bitField0_ & 1) != 0) {
          if (this.originFieldBuilder == null) {
            result.origin = this.originBuilder;
          } else {
            result.origin = this.originFieldBuilder.b();
          }

          from_bitField0_ |= 1;
        }

        if ((bitField0_ & 2) != 0) {
          if (this.sizeFieldBuilder == null) {
            result.size = this.sizeBuilder;
          } else {
            result.size = this.sizeFieldBuilder.b();
          }

          from_bitField0_ |= 2;
        }

        if ((bitField0_ & 4) != 0) {
          result.width = this.width;
          from_bitField0_ |= 4;
        }

        if ((bitField0_ & 8) != 0) {
          result.height = this.height;
          from_bitField0_ |= 8;
        }

        result.bitField0 = from_bitField0_;
        this.f0();
        return result;
      }

      /**
       * Config arguments take the typed mergeConfig path; any other message goes to the superclass
       * merge.
       */
      @Override
      public ConfigBuilder K(c.c.c.m0 other) {
        if (other instanceof Config) {
          return this.mergeConfig((Config) other);
        } else {
          super.K(other);
          return this;
        }
      }

      private c.c.c.w0<NodeEntity.Point, NodeEntity.Point.Builder, ?> getOriginFieldBuilder() {
        if (this.originFieldBuilder == null) {
          // Same lazy creation as getSizeFieldBuilder: seeded from getOrigin, then originBuilder
          // is cleared.
          this.originFieldBuilder = new c.c.c.w0<>(this.getOrigin(), this.Y(), this.d0());
          this.originBuilder = null;
        }

        return this.originFieldBuilder;
      }

      @Override
      public ConfigBuilder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
        Config parsedMessage = null;

        try {
          parsedMessage = Config.PARSER.e(input, extensionRegistry);
        } catch (c.c.c.b0 e) {
          // Keep whatever was parsed before the failure
          parsedMessage = (Config) e.a();
          // The finally block still runs, so the partial message from e.a() is merged before the
          // exception from e.k() leaves; if e.a() is null nothing is merged.
          throw e.k();
        } finally {
          if (parsedMessage != null) {
            this.mergeConfig(parsedMessage);
          }

        }

        return this;
      }

      private void maybeForceBuilderInitialization() {
        // When c.c.c.y.p_2 is true, both nested field builders are created up front instead of on
        // first use.
        if (c.c.c.y.p_2) {
          this.getOriginFieldBuilder();
          this.getSizeFieldBuilder();
        }

      }

      public ConfigBuilder mergeConfig(Config other) {
        // Merging the default instance changes nothing, so the trailing calls are skipped too.
        if (other == Config.getDefaultInstance()) {
          return this;
        } else {
          // Only fields present in other are touched. Example: this builder has width 5 and height
          // 9 and other has only width 7; afterwards width is 7, height stays 9, and origin and
          // size are merged rather than replaced.
          if (other.hasOrigin()) {
            this.mergeOrigin(other.getOrigin());
          }

          if (other.hasSize()) {
            this.mergeSize(other.getSize());
          }

          if (other.hasWidth()) {
            this.setWidth(other.getWidth());
          }

          if (other.hasHeight()) {
            this.setHeight(other.getHeight());
          }

          this.O(other.q_2);
          this.g0();
          return this;
        }
      }
    }

    public NodeEntity.Size getSize() {
      return this.size == null ? NodeEntity.Size.getDefaultInstance() : this.size;
    }

    public boolean hasOrigin() {
      return (this.bitField0 & 1) != 0;
    }

    @Override
    public ConfigBuilder g() {
      // The default instance yields an empty builder; any other instance yields one preloaded with
      // its own fields through mergeConfig.
      return this == DEFAULT_INSTANCE ? new ConfigBuilder() : (new ConfigBuilder()).mergeConfig(this);
    }

    @Override
    public final boolean s() {
      // An unset value (-1) falls through to the last branch, which stores 1 and returns true;
      // later calls return the cached answer.
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      } else if (isInitialized == 0) {
        return false;
      } else {
        this.memoizedIsInitialized = 1;
        return true;
      }
    }

    @Override
    public int m() {
      // The total is cached in f, with -1 meaning not yet computed, so the per-field work runs
      // only on the first call.
      int size = this.f;
      if (size != -1) {
        return size;
      } else {
        size = 0;
        // A field counts only when its bit is set, mirroring the checks in j, and q_2.m() is added
        // at the end. Example: with only width set, the total is the field-3 part plus q_2.m().
        if ((this.bitField0 & 1) != 0) {
          size += c.c.c.i_2.D(1, this.getOrigin());
        }

        if ((this.bitField0 & 2) != 0) {
          size += c.c.c.i_2.D(2, this.getSize());
        }

        if ((this.bitField0 & 4) != 0) {
          size += c.c.c.i_2.u(3, this.width);
        }

        if ((this.bitField0 & 8) != 0) {
          size += c.c.c.i_2.u(4, this.height);
        }

        size += this.q_2.m();
        this.f = size;
        return size;
      }
    }

    @Override
    protected ConfigBuilder e0(c.c.c.y.c_2 parent) {
      return new ConfigBuilder(parent);
    }

    public static ConfigBuilder newBuilder() {
      return DEFAULT_INSTANCE.g();
    }

    public static Config parseFrom(byte[] data) throws c.c.c.b0 {
      return PARSER.a(data);
    }

    public static Config getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final c.c.c.l.b_2 getDescriptor() {
      return SettingsProto.nameDescriptor;
    }

    public boolean hasWidth() {
      return (this.bitField0 & 4) != 0;
    }

    public int getHeight() {
      return this.height;
    }

    @Override
    public ConfigBuilder q() {
      return newBuilder();
    }

    @Override
    protected c.c.c.y.f_2 W() {
      return SettingsProto.socialTable.d(Config.class, ConfigBuilder.class);
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof Config)) {
        return super.equals(obj);
      }
      Config other = (Config) obj;
      // Presence must match before values are compared. A Config with width explicitly 0 is
      // therefore unequal to one with width unset, though both getWidth calls return 0.
      if (this.hasOrigin() != other.hasOrigin()) {
        return false;
      }
      if (this.hasOrigin() && !this.getOrigin().equals(other.getOrigin())) {
        return false;
      }
      if (this.hasSize() != other.hasSize()) {
        return false;
      }
      if (this.hasSize() && !this.getSize().equals(other.getSize())) {
        return false;
      }
      if (this.hasWidth() != other.hasWidth()) {
        return false;
      }
      if (this.hasWidth() && this.getWidth() != other.getWidth()) {
        return false;
      }
      if (this.hasHeight() != other.hasHeight()) {
        return false;
      }
      if (this.hasHeight() && this.getHeight() != other.getHeight()) {
        return false;
      }
      // q_2 is compared last, so messages with equal fields but unequal q_2 are unequal.
      return this.q_2.equals(other.q_2);
    }

    @Override
    public int hashCode() {
      // c_4 caches the hash with 0 meaning not computed, so a hash that works out to 0 is
      // recomputed on every call.
      int memoized = this.c_4;
      if (memoized != 0) {
        return memoized;
      }
      // Each present field mixes in its number after times 37, then its value after times 53;
      // q_2's hash is added after times 29. Example: only width 5 set gives ((h0 * 37 + 3) * 53 +
      // 5) * 29 + q_2 hash, with h0 = 779 + descriptor hash and int overflow wrapping.
      int hash = 779 + getDescriptor().hashCode();
      if (this.hasOrigin()) {
        hash = (hash * 37 + 1) * 53 + this.getOrigin().hashCode();
      }
      if (this.hasSize()) {
        hash = (hash * 37 + 2) * 53 + this.getSize().hashCode();
      }
      if (this.hasWidth()) {
        hash = (hash * 37 + 3) * 53 + this.getWidth();
      }
      if (this.hasHeight()) {
        hash = (hash * 37 + 4) * 53 + this.getHeight();
      }
      hash = hash * 29 + this.q_2.hashCode();
      this.c_4 = hash;
      return hash;
    }

    @Override
    public void j(c.c.c.i_2 output) throws IOException {
      // Fields are written in number order 1 to 4 under the same bit checks as m, followed by q_2.
      if ((this.bitField0 & 1) != 0) {
        output.v0(1, this.getOrigin());
      }
      if ((this.bitField0 & 2) != 0) {
        output.v0(2, this.getSize());
      }
      if ((this.bitField0 & 4) != 0) {
        output.r0(3, this.width);
      }
      if ((this.bitField0 & 8) != 0) {
        output.r0(4, this.height);
      }
      this.q_2.j(output);
    }

    @Override
    public final c.c.c.e1 n() {
      return this.q_2;
    }

    @Override
    public c.c.c.s0<Config> t() {
      return PARSER;
    }

    @Override
    public Config e() {
      return DEFAULT_INSTANCE;
    }

    private Config(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
      this();
      // A null registry fails here with NullPointerException before any input is read.
      Objects.requireNonNull(extensionRegistry);
      c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
      boolean done = false;
      while (!done) {
        try {
          try {
            // A tag of 0 ends the loop through done.
            int tag = input.C();
            // Worked tags: 10 = 1 << 3 | 2, 18 = 2 << 3 | 2, 24 = 3 << 3 | 0 and 32 = 4 << 3 | 0.
            if (tag != 0) {
              // Reset for every tag; each is filled only when its field repeats.
              NodeEntity.Size.Builder sizeBuilder = null;
              NodeEntity.Point.Builder originBuilder = null;
              // Tag is (field number << 3) | wire type: fields 1 and 2 are messages, 3 and 4 varints
              if (tag == 10) {
                // A repeated origin is merged into the earlier one rather than replacing it: the
                // earlier value seeds originBuilder, and the new value is merged in and rebuilt.
                if ((this.bitField0 & 1) != 0) {
                  originBuilder = this.origin.g();
                }
                this.origin = input.t(NodeEntity.Point.PARSER, extensionRegistry);
                if (originBuilder != null) {
                  originBuilder.mergeFrom(this.origin);
                  this.origin = originBuilder.R();
                }
                this.bitField0 |= 1;
                continue;
              }
              if (tag == 18) {
                if ((this.bitField0 & 2) != 0) {
                  sizeBuilder = this.size.g();
                }
                this.size = input.t(NodeEntity.Size.PARSER, extensionRegistry);
                if (sizeBuilder != null) {
                  sizeBuilder.mergeFrom(this.size);
                  this.size = sizeBuilder.R();
                }
                this.bitField0 |= 2;
                continue;
              }
              if (tag == 24) {
                // Scalars are last-wins: a later width tag overwrites the earlier value.
                this.bitField0 |= 4;
                this.width = input.r();
                continue;
              }
              if (tag == 32) {
                this.bitField0 |= 8;
                this.height = input.r();
                continue;
              }
              // Any other tag goes to j0 with unknownFields; a false result ends parsing as if the
              // input had ended.
              if (this.j0(input, unknownFields, extensionRegistry, tag)) {
                continue;
              }
            }
            done = true;
          } catch (c.c.c.b0 e) {
            // Both error paths pass this to i before throwing, and an IOException is first wrapped
            // in c.c.c.b0.
            throw e.i(this);
          } catch (IOException e) {
            throw new c.c.c.b0(e).i(this);
          }
        } catch (Throwable e) {
          // Runs on any failure, so q_2 is filled from what was collected and Z is called before
          // the error propagates, matching the normal finish below.
          this.q_2 = unknownFields.a();
          this.Z();
          throw e;
        }
      }
      this.q_2 = unknownFields.a();
      this.Z();
    }
  }

}

/*
 * Defines a message type, CarsState, with an optional long currentId (field 1) and a repeated list
 * of Car (field 2), plus a StateBuilder that assembles it. The static block picks the first
 * message descriptor out of fileDescriptor and builds fieldAccessorTable with the names
 * "CurrentId" and "Cars". Both classes fetch that table through W() and a0(). Instances come from
 * three places: the stream constructor behind PARSER, StateBuilder.R() or a(), or the shared
 * defaultInstance. Builders are obtained through newBuilder() or g(), filled with setCurrentId and
 * mergeFrom, then frozen with R() or a().
 */
package app.messages;

import app.messages.CarProto.Car;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class CarsProto {
    private static c.c.c.l.h_2 fileDescriptor = c.c.c.l.h_2.q(
            new String[]{
                    ""
            },
            new c.c.c.l.h_2[]{
                    CarProto.getDescriptor()
            }
    );
    private static final c.c.c.l.b_2 descriptor;
    private static final c.c.c.y.f_2 fieldAccessorTable;

    static {
        // The message descriptor is the first entry returned by k(), so descriptor and
        // fieldAccessorTable depend on that order.
        descriptor = (c.c.c.l.b_2) getDescriptor().k().get(0);
        String[] ss = new String[]{"CurrentId", "Cars"};
        fieldAccessorTable = new c.c.c.y.f_2(descriptor, ss);
        CarProto.getDescriptor();
    }

    public static c.c.c.l.h_2 getDescriptor() {
        return fileDescriptor;
    }

    public static final class CarsState extends c.c.c.y implements c.c.c.p0 {
        private static final CarsState defaultInstance = new CarsState();

        @Deprecated
        public static final c.c.c.s0<CarsState> PARSER = new c.c.c.c_2<CarsState>() {
            @Override
            public CarsState e(c.c.c.h_2 input, c.c.c.s extensionRegistry)
                    throws c.c.c.b0 {

                return new CarsState(input, extensionRegistry);
            }
        };

        /**
         * Starts at -1, meaning not checked yet; s() records 1 here after the first call.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Bit 1 records that currentId was present, so hasCurrentId can tell an unset id from an
         * id of 0.
         */
        private int bitField0_;

        private long currentId;

        /**
         * Holds Collections.emptyList() until parsing or building assigns a list.
         */
        private List<Car> cars;

        public static StateBuilder newBuilder() {
            // Goes through g() on defaultInstance, which returns a fresh builder with no merge
            // step.
            return defaultInstance.g();
        }

        public static StateBuilder newBuilder(CarsState prototype) {
            return defaultInstance.g()
                    .mergeFrom(prototype);
        }

        public static CarsState parseFrom(byte[] data) throws c.c.c.b0 {
            return PARSER.a(data);
        }

        public static CarsState getDefaultInstance() {
            return defaultInstance;
        }

        public static final c.c.c.l.b_2 getDescriptor() {
            return CarsProto.descriptor;
        }

        @Override
        public StateBuilder q() {
            return newBuilder();
        }

        @Override
        protected StateBuilder e0(c.c.c.y.c_2 parent) {
            return new StateBuilder(parent);
        }

        @Override
        public StateBuilder g() {
            // The default instance skips mergeFrom because it has no fields to copy; other
            // instances seed the new builder with their own values.
            return this == defaultInstance ? (new StateBuilder()) :
                    (new StateBuilder()).mergeFrom(this);
        }

        @Override
        protected c.c.c.y.f_2 W() {
            return fieldAccessorTable
                    .d(
                            CarsState.class,
                            StateBuilder.class
                    );
        }

        /**
         * Compares presence of currentId before its value, so an unset id never equals an explicit
         * 0, then compares the cars lists and q_2.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof CarsState)) {
                return super.equals(obj);
            } else {
                CarsState other = (CarsState) obj;
                // The presence check must come first; getCurrentId alone returns 0 for both an
                // unset id and an explicit 0.
                if (this.hasCurrentId() != other.hasCurrentId()) {
                    return false;
                } else if (this.hasCurrentId() && this.getCurrentId() != other.getCurrentId()) {
                    return false;
                } else if (!this.getCarsList().equals(other.getCarsList())) {
                    return false;
                } else if (!this.q_2.equals(other.q_2)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        public int hashCode() {
            // A nonzero value stored in c_4 by an earlier call is returned as is; a result of 0
            // gets recomputed on every call.
            int hash = this.c_4;
            if (hash != 0) {
                return hash;
            } else {
                // Each present field mixes in its field number (1 or 2) and then its value, so two
                // messages that differ only in which fields are set hash differently.
                hash = 779 + getDescriptor().hashCode();
                if (this.hasCurrentId()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + c.c.c.a0.g(this.getCurrentId());
                }

                if (this.getCarsCount() > 0) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.getCarsList().hashCode();
                }

                hash = 29 * hash + this.q_2.hashCode();
                this.c_4 = hash;
                return hash;
            }
        }

        @Override
        public void j(c.c.c.i_2 output)
                throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.t0(1, this.currentId);
            }

            for (int i = 0; i < this.cars.size(); ++i) {
                output.v0(2, this.cars.get(i));
            }

            this.q_2.j(output);
        }

        @Override
        public int m() {
            // Sums the same pieces that j writes and keeps the total in f, so later calls skip the
            // loop; -1 marks that no size has been computed yet.
            int size = this.f;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += c.c.c.i_2.w(1, this.currentId);
                }

                for (int i = 0; i < this.cars.size(); ++i) {
                    size += c.c.c.i_2.D(2, this.cars.get(i));
                }

                size += this.q_2.m();
                this.f = size;
                return size;
            }
        }

        @Override
        public final c.c.c.e1 n() {
            return this.q_2;
        }

        @Override
        public final boolean s() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public c.c.c.s0<CarsState> t() {
            return PARSER;
        }

        public int getCarsCount() {
            return this.cars.size();
        }

        public List<Car> getCarsList() {
            // The stored list is returned without a copy; after parsing it is wrapped
            // unmodifiable, and after R() it may be the same list object the builder holds.
            return this.cars;
        }

        public long getCurrentId() {
            return this.currentId;
        }

        @Override
        public CarsState e() {
            return defaultInstance;
        }

        public boolean hasCurrentId() {
            return (this.bitField0_ & 1) != 0;
        }

        /**
         * Leaves the fields at their defaults; StateBuilder.R() fills currentId, cars and
         * bitField0_ right after this call.
         */
        private CarsState(c.c.c.y.b_2<?> building) {
            super(building);
        }

        private CarsState() {
            this.cars = Collections.emptyList();
        }

        /**
         * Reads tags until tag 0 or until j0 returns false. Tag 8 sets bit 1 and reads currentId,
         * tag 18 appends one Car parsed with Car.PARSER, and any other tag is passed to j0 along
         * with unknownFieldsBuilder.
         */
        private CarsState(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
            this();
            // A null extensionRegistry fails here, before any input is read.
            Objects.requireNonNull(extensionRegistry);
            c.c.c.e1.b_2 unknownFieldsBuilder = c.c.c.e1.z();

            boolean done = false;
            // Local bit 2 records that cars was replaced by a fresh ArrayList, so the shared empty
            // list from this() is never added to and the list gets wrapped only once.
            int mutable_bitField0_ = 0;
            try {
                while (!done) {
                    int tag = input.C();

                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.currentId = input.s();
                            break;
                        case 18:
                            // The first tag-18 entry allocates the list; later entries reuse it,
                            // so three cars read in a row produce one list of size 3.
                            if ((mutable_bitField0_ & 2) == 0) {
                                this.cars = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }

                            this.cars.add(input
                                    .t(
                                            CarProto.Car.PARSER,
                                            extensionRegistry
                                    )
                            );
                            break;
                        default:
                            if (!j0(
                                    input,
                                    unknownFieldsBuilder,
                                    extensionRegistry,
                                    tag
                            )
                            ) {
                                done = true;
                            }
                    }
                }
            } catch (c.c.c.b0 ex) {
                // Both catch paths throw c.c.c.b0 after calling i(this), so an IOException is
                // rewrapped rather than escaping as a plain IOException.
                throw ex.i(this);
            } catch (IOException ex) {
                throw (new c.c.c.b0(ex))
                        .i(this);
            } finally {
                // Runs on success and on failure alike, so cars is made unmodifiable and q_2 is
                // set before any exception leaves the constructor.
                if ((mutable_bitField0_ & 2) != 0) {
                    this.cars = Collections
                            .unmodifiableList(
                                    this.cars
                            );
                }

                this.q_2 = unknownFieldsBuilder.a();
                this.Z();
            }
        }

        public static final class StateBuilder extends c.c.c.y.b_2<StateBuilder> implements c.c.c.p0 {
            /**
             * Bit 1 means currentId_ was set; bit 2 means cars_ is an ArrayList owned by this
             * builder that may be changed in place.
             */
            private int bitField0_;

            private long currentId_;

            private List<Car> cars_;
            /**
             * Once created, this object takes over the list and cars_ is set to null, so each
             * method first checks which of the two holds the cars.
             */
            private c.c.c.v0<Car, Car.Builder, ?> carsBuilder_;

            @Override
            protected c.c.c.y.f_2 a0() {
                return CarsProto.fieldAccessorTable.d(CarsState.class, StateBuilder.class);
            }

            // Construct using the provided parent.
            private StateBuilder(c.c.c.y.c_2 parent) {
                super(parent);
                this.cars_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private StateBuilder() {
                this.cars_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            @Override
            public final StateBuilder r0(c.c.c.e1 unknownFields) {
                return super.r0(unknownFields);
            }

            @Override
            public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
                return C(input, extensionRegistry);
            }

            @Override
            public c.c.c.l.b_2 d() {
                return CarsProto.descriptor;
            }

            @Override
            public StateBuilder f(c.c.c.l.g_2 field, Object value) {
                return super.f(field, value);
            }

            /**
             * Same as R() but checks s() on the result first, throwing through c.c.c.a.a_2.P when
             * the check fails.
             */
            @Override
            public CarsState a() {
                CarsState result = this.R();
                if (!result.s()) {
                    throw c.c.c.a.a_2.P(result);
                }

                return result;
            }

            private void maybeForceBuilderInitialization() {
                // When the static flag c.c.c.y.p_2 is set, the cars field builder is created
                // eagerly at construction time.
                if (c.c.c.y.p_2) {
                    this.getCarsFieldBuilder();
                }

            }

            /**
             * Copy-on-write: a list taken from another message or from an earlier R() is copied
             * into a new ArrayList before the first change, so the source list is never modified.
             */
            private void ensureCarsIsMutable() {
                if ((this.bitField0_ & 2) == 0) {
                    this.cars_ = new ArrayList<>(this.cars_);
                    this.bitField0_ |= 2;
                }
            }

            /**
             * Copies currentId and its presence bit, then hands over the cars. Either cars_ is
             * frozen and shared with the result, or the list comes from carsBuilder_.d().
             */
            @Override
            public CarsState R() {
                CarsState result = new CarsState(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    result.currentId = this.currentId_;
                    to_bitField0_ |= 1;
                }

                if (this.carsBuilder_ == null) {
                    // -3 is ~2, so this clears bit 2 after freezing; the next change made through
                    // this builder copies the list instead of altering the one the result now
                    // holds.
                    if ((this.bitField0_ & 2) != 0) {
                        this.cars_ = Collections
                                .unmodifiableList(this.cars_);
                        this.bitField0_ &= -3;
                    }

                    result.cars = this.cars_;
                } else {
                    result.cars = this.carsBuilder_.d();
                }

                result.bitField0_ = to_bitField0_;
                this.f0();
                return result;
            }

            @Override
            public StateBuilder clone() {
                return super.clone();
            }

            @Override
            public CarsState e() {
                return CarsState.getDefaultInstance();
            }

            @Override
            public StateBuilder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
                CarsState parsedMessage = null;

                CarsState parsedMessage1;
                try {
                    parsedMessage1 = CarsState.PARSER.e(input, extensionRegistry);
                } catch (c.c.c.b0 ex) {
                    parsedMessage = (CarsState) ex.a();
                    throw ex.k();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }

                }

                // This line is reached only when PARSER.e returned normally, because the catch
                // block always throws.
                if (parsedMessage1 != null) {
                    mergeFrom(parsedMessage1);
                }

                return this;
            }

            @Override
            public StateBuilder K(c.c.c.m0 other) {
                if (other instanceof CarsState) {
                    return mergeFrom((CarsState) other);
                } else {
                    super.K(other);
                    return this;
                }
            }

            /**
             * Merging the default instance is a no-op. Otherwise a present currentId overwrites
             * the builder's value and the other's cars are appended after the current ones.
             */
            public StateBuilder mergeFrom(CarsState other) {
                if (other == getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasCurrentId()) {
                        setCurrentId(other.getCurrentId());
                    }

                    if (this.carsBuilder_ == null) {
                        if (!other.cars.isEmpty()) {
                            // An empty builder list simply shares the other message's list and
                            // clears bit 2, avoiding a copy. If the builder holds [a] and other
                            // holds [b, c], it copies [a] into a new ArrayList and appends, giving
                            // [a, b, c].
                            if (this.cars_.isEmpty()) {
                                this.cars_ = other.cars;
                                this.bitField0_ &= -3;
                            } else {
                                ensureCarsIsMutable();
                                this.cars_.addAll(other.cars);
                            }

                            g0();
                        }
                    } else if (!other.cars.isEmpty()) {
                        // When j() is true on carsBuilder_, it is discarded and the other
                        // message's list is taken as is; it is rebuilt only if the c.c.c.y.p_2
                        // flag is set.
                        if (this.carsBuilder_.j()) {
                            this.carsBuilder_.f();
                            this.carsBuilder_ = null;
                            this.cars_ = other.cars;
                            this.bitField0_ &= -3;
                            this.carsBuilder_ = c.c.c.y.p_2 ? this.getCarsFieldBuilder() : null;
                        } else {
                            this.carsBuilder_.b(other.cars);
                        }
                    }

                    this.O(other.q_2);
                    this.g0();
                    return this;
                }
            }

            @Override
            public final StateBuilder O(c.c.c.e1 unknownFields) {
                return super.O(unknownFields);
            }

            /**
             * Sets bit 1 too, so a value of 0 still counts as present and is kept by R().
             */
            public StateBuilder setCurrentId(long value) {
                this.bitField0_ |= 1;
                this.currentId_ = value;
                this.g0();
                return this;
            }

            @Override
            public StateBuilder c(c.c.c.l.g_2 field, Object value) {
                return super.c(field, value);
            }

            /**
             * Lazily creates carsBuilder_ from the current cars_ and tells it whether that list is
             * already owned by this builder (bit 2); cars_ is then nulled so only carsBuilder_
             * holds the list.
             */
            private c.c.c.v0<Car, Car.Builder, ?> getCarsFieldBuilder() {
                if (this.carsBuilder_ == null) {
                    this.carsBuilder_ =
                            new c.c.c.v0<>(
                                    this.cars_,
                                    (this.bitField0_ & 2) != 0,
                                    this.Y(),
                                    this.d0()
                            );
                    this.cars_ = null;
                }

                return this.carsBuilder_;
            }
        }
    }
}

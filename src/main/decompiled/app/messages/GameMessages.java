/*
 * Defines the server notification messages in the protocol-buffer wire format. A top-level
 * ServerMessage carries a notification type, a text, a list of user ids and at most one payload,
 * which is a DummyMessage, a RaceDataMessage or a ClanDataMessage. Each message class pairs an
 * immutable instance, a private stream-reading constructor reached through its static PARSER, and
 * a nested builder whose R() copies the builder's state into a new instance. Serialization runs
 * through j() and m(), which must write and count exactly the same fields. Every class gets its
 * descriptor and accessor table from the static fields at the end, which are filled by position
 * from one file descriptor.
 */
package app.messages;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Holds only nested types and the shared descriptor statics; it has no instance state of its own.
 */
public final class GameMessages {

	/**
	 * Notification kinds carried in ServerMessage field 1. Each constant's constructor number is
	 * its wire value, returned by g(), and forNumber must map the same numbers back.
	 */
	public enum NotificationType implements c.c.c.a0.b_2 {
		TOURNAMENT_NOTIFICATION(0),
		CHAT_MESSAGE_NOTIFICATION(1),
		CHAT_RACE_NOTIFICATION(2),
		SERVER_SHUTDOWN_NOTIFICATION(3),
		ONLINE_RACE_NOTIFICATION(4),
		CLAN_NOTIFICATION(5),
		CRAFT_NOTIFICATION(6),
		TOURNAMENT_PARTICIPATE_NOTIFICATION(7);

		private final int value;

		NotificationType(int value) {
			this.value = value;
		}

		/**
		 * Maps a wire number back to its constant. Any number outside 0 to 7, such as 8 or -1,
		 * yields null, and the parser uses that null to route the value into unknown fields
		 * instead of the type field.
		 */
		public static NotificationType forNumber(int value) {
			switch (value) {
			case 0:
				return TOURNAMENT_NOTIFICATION;
			case 1:
				return CHAT_MESSAGE_NOTIFICATION;
			case 2:
				return CHAT_RACE_NOTIFICATION;
			case 3:
				return SERVER_SHUTDOWN_NOTIFICATION;
			case 4:
				return ONLINE_RACE_NOTIFICATION;
			case 5:
				return CLAN_NOTIFICATION;
			case 6:
				return CRAFT_NOTIFICATION;
			case 7:
				return TOURNAMENT_PARTICIPATE_NOTIFICATION;
			default:
				return null;
			}
		}

		private static final c.c.c.a0.c_2<NotificationType> internalValueMap = new c.c.c.a0.c_2<NotificationType>() {
		};

		/**
		 * @param value The numeric wire value of the corresponding enum entry.
		 * @return The enum associated with the given numeric wire value.
		 * @deprecated Use {@link #forNumber(int)} instead.
		 */
		@Deprecated
		public static NotificationType valueOf(int value) {
			// Delegates to forNumber, so it shares the null result for unmapped numbers.
			return forNumber(value);
		}

		/**
		 * Returns the number given to the constructor; setType stores this value and the
		 * serializers write it.
		 */
		@Override
		public final int g() {
			return value;
		}

		private static final NotificationType[] VALUES = values();
	}

	/**
	 * Outcome codes stored in RaceDataMessage field 1. BREAK_RACE has number 0, so it is also what
	 * getType falls back to when the stored number is unmapped.
	 */
	public enum RaceResult implements c.c.c.a0.b_2 {
		BREAK_RACE(0),
		NOT_REACHABLE(1),
		RACE_CANCELLED(2);

		private final int value;

		RaceResult(int value) {
			this.value = value;
		}

		/**
		 * Returns null for anything but 0, 1 or 2 (for example 3), which lets callers detect
		 * numbers this enum does not define.
		 */
		public static RaceResult forNumber(int value) {
			switch (value) {
			case 0:
				return BREAK_RACE;
			case 1:
				return NOT_REACHABLE;
			case 2:
				return RACE_CANCELLED;
			default:
				return null;
			}
		}

		private static final c.c.c.a0.c_2<RaceResult> internalValueMap = new c.c.c.a0.c_2<RaceResult>() {
		};

		/**
		 * @param value The numeric wire value of the corresponding enum entry.
		 * @return The enum associated with the given numeric wire value.
		 * @deprecated Use {@link #forNumber(int)} instead.
		 */
		@Deprecated
		public static RaceResult valueOf(int value) {
			return forNumber(value);
		}

		@Override
		public final int g() {
			return value;
		}

		private static final RaceResult[] VALUES = values();
	}

	/**
	 * Notification message with type as field 1, message text as field 2 and user ids as field 3.
	 * Fields 4 to 6 form a payload group: a single Object, data_, holds whichever payload is
	 * present, and dataCase_ says which one it is.
	 */
	public static final class ServerMessage extends c.c.c.y implements c.c.c.p0 {
		/**
		 * Constructor for the shared default instance: type number 0, empty text, the list
		 * returned by O(), and no payload because dataCase_ starts at 0.
		 */
		private ServerMessage() {
			type_ = 0;
			message_ = "";
			users_ = c.c.c.y.O();
		}

		private ServerMessage(c.c.c.y.b_2<?> builder) {
			super(builder);
		}

		@Override
		public final c.c.c.e1 n() {
			return q_2;
		}

		/**
		 * Reads tags until tag 0 arrives or until j0 returns false for an unrecognized tag. Each
		 * tag is the field number times 8 plus the wire type, so 8 is field 1 as a varint, 18 is
		 * field 2 length-delimited, 24 and 26 are field 3 unpacked and packed, and 34, 42 and 50
		 * are fields 4, 5 and 6 as embedded messages.
		 */
		private ServerMessage(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
			this();
			Objects.requireNonNull(extensionRegistry);
			// Local bit 0x4 records that this parse has already replaced users_ with a list from
			// i0(). The replacement therefore happens once, and every later element appends to
			// that same list.
			int mutable_bitField0_ = 0;
			c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.C();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!j0(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						int rawValue = input.m();
						// An unmapped number, such as 9, is kept as unknown field 1 and leaves bit
						// 0x1 clear. hasType then stays false while the value still survives a
						// round trip through the unknown fields.
						if (NotificationType.valueOf(rawValue) == null) {
							unknownFields.M(1, rawValue);
						} else {
							bitField0_ |= 0x00000001;
							type_ = rawValue;
						}

						break;
					}
					case 18: {
						c.c.c.g_2 bs = input.k();
						bitField0_ |= 0x00000002;
						// The bytes are stored as read; getMessage turns them into a String only
						// when it is first called.
						message_ = bs;
						break;
					}
					case 24: {
						// Every occurrence of field 3 appends to the same list. For example, users
						// 5 and 7 arriving as two separate tags give the list [5, 7].
						if ((mutable_bitField0_ & 0x00000004) == 0) {
							users_ = c.c.c.y.i0();
							mutable_bitField0_ |= 0x00000004;
						}
						users_.h0(input.s());
						break;
					}

					case 26: {
						// packed encoding of the users field
						int length = input.v();
						// The value from i(length) is passed back to h(limit) after the loop, and
						// elements are read while d() is positive. Packed and unpacked occurrences
						// both append to one list, so a sender can mix the two encodings.
						int limit = input.i(length);
						// The list is replaced only if no earlier occurrence already did so and
						// d() is positive. An empty packed run therefore leaves the default list
						// in place.
						if ((mutable_bitField0_ & 0x00000004) == 0 && input.d() > 0) {
							users_ = c.c.c.y.i0();
							mutable_bitField0_ |= 0x00000004;
						}
						while (input.d() > 0) {
							users_.h0(input.s());
						}
						input.h(limit);
						break;
					}

					case 34: {
						DummyMessage.DummyMessageBuilder subBuilder = null;
						// If a DummyMessage payload is already present, the newly read one is
						// merged into it through a builder; otherwise the new one replaces
						// whatever payload was there. Two field-4 entries therefore merge, while a
						// field-5 entry after a field-4 entry drops the dummy and switches
						// dataCase_ to 5.
						if (dataCase_ == 4) {
							subBuilder = ((DummyMessage) data_).g();
						}
						data_ = input.t(DummyMessage.PARSER, extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom((DummyMessage) data_);
							data_ = subBuilder.R();
						}
						dataCase_ = 4;
						break;
					}

					case 42: {
						// The same merge-or-replace rule applies to field 5. A second race-data
						// entry merges field by field into the first, so any type or username it
						// sets overrides the earlier value.
						RaceDataMessage.RaceDataMessageBuilder subBuilder = null;
						if (dataCase_ == 5) {
							subBuilder = ((RaceDataMessage) data_).g();
						}
						data_ = input.t(RaceDataMessage.PARSER, extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom((RaceDataMessage) data_);
							data_ = subBuilder.R();
						}
						dataCase_ = 5;
						break;
					}

					case 50: {
						// The same rule applies to field 6. Here the merge reaches down into the
						// nested info, because ClanDataMessageBuilder.mergeFrom calls mergeInfo.
						ClanDataMessage.ClanDataMessageBuilder subBuilder = null;
						if (dataCase_ == 6) {
							subBuilder = ((ClanDataMessage) data_).g();
						}
						data_ = input.t(ClanDataMessage.PARSER, extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom((ClanDataMessage) data_);
							data_ = subBuilder.R();
						}
						dataCase_ = 6;
						break;
					}

					}
				}
			} catch (c.c.c.b0 e) {
				// Failures from the input surface as c.c.c.b0. A plain IOException is wrapped into
				// that same type, so callers handle a single exception class, and both paths pass
				// this partly filled message to i().
				throw e.i(this);
			} catch (IOException e) {
				throw (new c.c.c.b0(e)).i(this);
			} finally {
				// Runs on success and on failure alike. The users list gets N() and the unknown
				// fields are stored even when parsing stops early, and the local bit limits N() to
				// a list this parse created.
				if ((mutable_bitField0_ & 0x00000004) != 0) {
					users_.N();
				}

				this.q_2 = unknownFields.a();
				Z();
			}
		}

		/**
		 * Entry 0 of the file descriptor, assigned before the static block runs.
		 */
		public static final c.c.c.l.b_2 getDescriptor() {
			return GameMessages.serverMessageDescriptor;
		}

		@Override
		protected c.c.c.y.f_2 W() {
			return GameMessages.serverMessageFieldAccessorTable
					.d(ServerMessage.class, ServerMessageBuilder.class);
		}

		/**
		 * Zero means no payload; 4, 5 and 6 name the payload field held in data_.
		 */
		private int dataCase_ = 0;
		private Object data_;

		/**
		 * Tells which payload is present. Each number equals that payload's field number, and 0
		 * means none is set.
		 */
		public enum DataCase implements c.c.c.a0.b_2 {
			DUMMY(4), RACEDATA(5), CLANDATA(6), DATA_NOT_SET(0);
			private final int value;

			DataCase(int value) {
				this.value = value;
			}

			/**
			 * Accepts only 0, 4, 5 and 6; any other number returns null.
			 */
			public static DataCase forNumber(int value) {
				switch (value) {
				case 4:
					return DUMMY;
				case 5:
					return RACEDATA;
				case 6:
					return CLANDATA;
				case 0:
					return DATA_NOT_SET;
				default:
					return null;
				}
			}

			@Override
			public int g() {
				return value;
			}
		}

		/**
		 * Converts dataCase_ to its enum. In the code shown, dataCase_ is only ever set to 0, 4, 5
		 * or 6, so the result is never null.
		 */
		public ServerMessage.DataCase getDataCase() {
			return ServerMessage.DataCase.forNumber(dataCase_);
		}

		/**
		 * Presence bits: 0x1 for type and 0x2 for message. The users list has no bit here, because
		 * an empty list counts as absent.
		 */
		private int bitField0_;
		private int type_;

		/**
		 * @return Whether the type field is set.
		 */
		public boolean hasType() {
			return ((bitField0_ & 0x00000001) != 0);
		}

		/**
		 * @return The type.
		 */
		public NotificationType getType() {
			// An unmapped stored number falls back to TOURNAMENT_NOTIFICATION, the constant for 0,
			// so this getter never returns null. Use hasType to tell an explicit 0 from an unset
			// field.
			NotificationType result = NotificationType.valueOf(type_);
			return result == null ? NotificationType.TOURNAMENT_NOTIFICATION : result;
		}

		/**
		 * Holds either a String or the undecoded bytes from the wire. It is volatile so that a
		 * String cached by getMessage is visible to other threads reading the same message.
		 */
		private volatile Object message_;

		/**
		 * @return Whether the message field is set.
		 */
		public boolean hasMessage() {
			return ((bitField0_ & 0x00000002) != 0);
		}

		/**
		 * @return The message.
		 */
		public String getMessage() {
			// Decodes the byte form with B() and caches the resulting String only when k() is
			// true. Otherwise every call decodes again and the bytes stay as stored.
			Object ref = message_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				c.c.c.g_2 bs = (c.c.c.g_2) ref;
				String s = bs.B();
				if (bs.k()) {
					message_ = s;
				}
				return s;
			}
		}

		private c.c.c.a0.g_2 users_;

		/**
		 * @return A list containing the users.
		 */
		public List<Long> getUsersList() {
			// Returns the stored list object itself, not a new list.
			return users_;
		}

		/**
		 * @return The count of users.
		 */
		public int getUsersCount() {
			return users_.size();
		}

		/**
		 * @return The dummy.
		 */
		public DummyMessage getDummy() {
			// No presence check exists for the dummy payload, and without one this returns the
			// shared default instance. Compare getDataCase() with DUMMY to tell the two cases
			// apart.
			if (dataCase_ == 4) {
				return (DummyMessage) data_;
			}
			return DummyMessage.getDefaultInstance();
		}

		/**
		 * @return Whether the raceData field is set.
		 */
		public boolean hasRaceData() {
			// Presence follows from the payload selector alone; this message has no bit for it.
			return dataCase_ == 5;
		}

		/**
		 * @return The raceData.
		 */
		public RaceDataMessage getRaceData() {
			// Returns the shared default instance whenever another payload, or none, is active.
			if (dataCase_ == 5) {
				return (RaceDataMessage) data_;
			}
			return RaceDataMessage.getDefaultInstance();
		}

		/**
		 * @return Whether the clanData field is set.
		 */
		public boolean hasClanData() {
			return dataCase_ == 6;
		}

		/**
		 * @return The clanData.
		 */
		public ClanDataMessage getClanData() {
			// Like getRaceData, falls back to the default instance unless dataCase_ is 6.
			if (dataCase_ == 6) {
				return (ClanDataMessage) data_;
			}
			return ClanDataMessage.getDefaultInstance();
		}

		/**
		 * -1 means not yet checked. No code shown stores 0, so s() stores 1 on its first call and
		 * answers true from then on.
		 */
		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean s() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes the fields in field-number order: type and message only when their bits are set,
		 * each user as its own field-3 entry, the single active payload, and finally the preserved
		 * unknown fields. Users are always written unpacked, even if they were parsed packed.
		 */
		@Override
		public void j(c.c.c.i_2 output) throws IOException {

			if (((bitField0_ & 0x00000001) != 0)) {
				output.h0(1, type_);
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				c.c.c.y.k0(output, 2, message_);
			}
			for (int i = 0; i < users_.size(); i++) {
				output.t0(3, users_.getLong(i));
			}
			if (dataCase_ == 4) {
				output.v0(4, (DummyMessage) data_);
			}
			if (dataCase_ == 5) {
				output.v0(5, (RaceDataMessage) data_);
			}
			if (dataCase_ == 6) {
				output.v0(6, (ClanDataMessage) data_);
			}
			q_2.j(output);
		}

		@Override
		public int m() {
			// The result is cached in the inherited field f, where -1 means not yet computed. This
			// method must cover the same fields as j, or the size will not match the bytes
			// written.
			int size = f;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) != 0)) {
				size += c.c.c.i_2.k(1, type_);
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				size += c.c.c.y.H(2, message_);
			}
			{
				int dataSize = 0;
				for (int i = 0; i < users_.size(); i++) {
					dataSize += c.c.c.i_2.x(users_.getLong(i));
				}
				size += dataSize;
				// Adds one byte per element for the tag, because field 3 is written unpacked and
				// tag 24 fits in one byte. For example, three users add 3 bytes on top of their
				// value sizes.
				size += 1 * getUsersList().size();
			}
			if (dataCase_ == 4) {
				size += c.c.c.i_2.D(4, (DummyMessage) data_);
			}
			if (dataCase_ == 5) {
				size += c.c.c.i_2.D(5, (RaceDataMessage) data_);
			}
			if (dataCase_ == 6) {
				size += c.c.c.i_2.D(6, (ClanDataMessage) data_);
			}
			size += q_2.m();
			f = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ServerMessage)) {
				return super.equals(obj);
			}
			ServerMessage other = (ServerMessage) obj;

			if (hasType() != other.hasType())
				return false;
			if (hasType()) {
				if (type_ != other.type_)
					return false;
			}
			if (hasMessage() != other.hasMessage())
				return false;
			if (hasMessage()) {
				if (!getMessage().equals(other.getMessage()))
					return false;
			}
			if (!getUsersList().equals(other.getUsersList()))
				return false;
			if (!getDataCase().equals(other.getDataCase()))
				return false;
			switch (dataCase_) {
			case 4:
				if (!getDummy().equals(other.getDummy()))
					return false;
				break;
			case 5:
				if (!getRaceData().equals(other.getRaceData()))
					return false;
				break;
			case 6:
				if (!getClanData().equals(other.getClanData()))
					return false;
				break;
			case 0:
			default:
			}
			if (!q_2.equals(other.q_2))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			// A stored hash of 0 means not computed, so a hash that really is 0 is recomputed on
			// every call. Each present field mixes in 37 times the running hash plus its field
			// number, then 53 times that plus its value; from a running value h, a set type of 3
			// gives 53 * (37 * h + 1) + 3.
			if (c_4 != 0) {
				return c_4;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasType()) {
				hash = (37 * hash) + 1;
				hash = (53 * hash) + type_;
			}
			if (hasMessage()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getMessage().hashCode();
			}
			// An empty list adds nothing, so a message without users hashes as if field 3 were
			// absent.
			if (getUsersCount() > 0) {
				hash = (37 * hash) + 3;
				hash = (53 * hash) + getUsersList().hashCode();
			}
			switch (dataCase_) {
			case 4:
				hash = (37 * hash) + 4;
				hash = (53 * hash) + getDummy().hashCode();
				break;
			case 5:
				hash = (37 * hash) + 5;
				hash = (53 * hash) + getRaceData().hashCode();
				break;
			case 6:
				hash = (37 * hash) + 6;
				hash = (53 * hash) + getClanData().hashCode();
				break;
			case 0:
			default:
			}
			hash = (29 * hash) + q_2.hashCode();
			c_4 = hash;
			return hash;
		}

		/**
		 * Parses a whole byte array through PARSER.a; failures propagate as c.c.c.b0.
		 */
		public static ServerMessage parseFrom(byte[] data) throws c.c.c.b0 {
			return PARSER.a(data);
		}

		@Override
		public ServerMessageBuilder q() {
			return newBuilder();
		}

		public static ServerMessageBuilder newBuilder() {
			// Starts from the default instance, so the builder comes back with nothing set.
			return DEFAULT_INSTANCE.g();
		}

		@Override
		public ServerMessageBuilder g() {
			// The default instance yields an empty builder; any other instance yields a builder
			// pre-filled through mergeFrom(this).
			return this == DEFAULT_INSTANCE ? new ServerMessageBuilder() : new ServerMessageBuilder().mergeFrom(this);
		}

		@Override
		protected ServerMessageBuilder e0(c.c.c.y.c_2 parent) {
			ServerMessageBuilder builder = new ServerMessageBuilder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of ServerMessage. dataCase_ and data_ mirror the payload group, and
		 * bit 0x4 of bitField0_ marks that users_ came from ensureUsersIsMutable rather than from
		 * a message.
		 */
		public static final class ServerMessageBuilder extends c.c.c.y.b_2<ServerMessageBuilder>
				implements c.c.c.p0 {
			@Override
			protected c.c.c.y.f_2 a0() {
				return GameMessages.serverMessageFieldAccessorTable
						.d(ServerMessage.class, ServerMessageBuilder.class);
			}

			private ServerMessageBuilder() {
				maybeForceBuilderInitialization();
			}

			private ServerMessageBuilder(c.c.c.y.c_2 parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (c.c.c.y.p_2) {
				}
			}

			@Override
			public c.c.c.l.b_2 d() {
				return GameMessages.serverMessageDescriptor;
			}

			@Override
			public ServerMessage e() {
				return ServerMessage.getDefaultInstance();
			}

			@Override
			public ServerMessage a() {
				// Builds the message, then throws the error from P(result) if s() is false. For
				// this message s() answers true.
				ServerMessage result = R();
				if (!result.s()) {
					throw c.c.c.a.a_2.P(result);
				}
				return result;
			}

			@Override
			public ServerMessage R() {
				ServerMessage result = new ServerMessage(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) != 0)) {
					to_bitField0_ |= 0x00000001;
				}
				result.type_ = type_;
				if (((from_bitField0_ & 0x00000002) != 0)) {
					to_bitField0_ |= 0x00000002;
				}
				result.message_ = message_;
				// The builder's own list goes to the result after N(). Bit 0x4 is then cleared, so
				// a later change on this builder passes through ensureUsersIsMutable, which
				// replaces users_ first.
				if (((bitField0_ & 0x00000004) != 0)) {
					users_.N();
					bitField0_ = (bitField0_ & ~0x00000004);
				}
				result.users_ = users_;
				// Only the active payload is copied. With dataCase_ 0 the result's data_ stays
				// null, and its getters return default instances.
				if (dataCase_ == 4) {
					if (dummyBuilder_ == null) {
						result.data_ = data_;
					} else {
						result.data_ = dummyBuilder_.b();
					}
				}
				if (dataCase_ == 5) {
					if (raceDataBuilder_ == null) {
						result.data_ = data_;
					} else {
						result.data_ = raceDataBuilder_.b();
					}
				}
				if (dataCase_ == 6) {
					if (clanDataBuilder_ == null) {
						result.data_ = data_;
					} else {
						result.data_ = clanDataBuilder_.b();
					}
				}
				result.bitField0_ = to_bitField0_;
				result.dataCase_ = dataCase_;
				f0();
				return result;
			}

			@Override
			public ServerMessageBuilder clone() {
				return super.clone();
			}

			@Override
			public ServerMessageBuilder f(c.c.c.l.g_2 field, Object value) {
				return super.f(field, value);
			}

			@Override
			public ServerMessageBuilder c(c.c.c.l.g_2 field, Object value) {
				return super.c(field, value);
			}

			@Override
			public ServerMessageBuilder K(c.c.c.m0 other) {
				// A ServerMessage source takes the typed merge below; any other message goes to
				// the generic merge in the superclass.
				if (other instanceof ServerMessage) {
					return mergeFrom((ServerMessage) other);
				} else {
					super.K(other);
					return this;
				}
			}

			public ServerMessageBuilder mergeFrom(ServerMessage other) {
				// Merging the default instance changes nothing, because it has nothing set.
				if (other == ServerMessage.getDefaultInstance())
					return this;
				// A scalar set in other overwrites this builder's value; an unset one leaves it as
				// it is.
				if (other.hasType()) {
					setType(other.getType());
				}
				if (other.hasMessage()) {
					bitField0_ |= 0x00000002;
					// Copies the stored form, String or bytes, without decoding it.
					message_ = other.message_;
					g0();
				}
				// Lists are concatenated, not replaced: merging users [2, 3] into a builder
				// holding [1, 2] gives [1, 2, 2, 3]. When this builder's list is empty it adopts
				// other's list object and clears bit 0x4, so the next change replaces it first.
				if (!other.users_.isEmpty()) {
					if (users_.isEmpty()) {
						users_ = other.users_;
						bitField0_ = (bitField0_ & ~0x00000004);
					} else {
						ensureUsersIsMutable();
						users_.addAll(other.users_);
					}
					g0();
				}
				// Only other's active payload is merged. A DATA_NOT_SET source keeps this
				// builder's payload, while a source with a different case replaces it.
				switch (other.getDataCase()) {
				case DUMMY:
					mergeDummy(other.getDummy());
					break;
				case RACEDATA:
					mergeRaceData(other.getRaceData());
					break;
				case CLANDATA:
					mergeClanData(other.getClanData());
					break;
				case DATA_NOT_SET:
					break;
				}
				this.O(other.q_2);
				g0();
				return this;
			}

			@Override
			public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				return C(input, extensionRegistry);
			}

			@Override
			public ServerMessageBuilder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				ServerMessage parsedMessage = null;
				try {
					parsedMessage = ServerMessage.PARSER.e(input, extensionRegistry);
				} catch (c.c.c.b0 e) {
					parsedMessage = (ServerMessage) e.a();
					throw e.k();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int dataCase_ = 0;
			private Object data_;

			private int bitField0_;

			/**
			 * Holds the wire number, not the constant; 0 until setType runs.
			 */
			private int type_ = 0;

			/**
			 * @param value The type to set.
			 * @return This builder for chaining.
			 */
			public ServerMessageBuilder setType(NotificationType value) {
				// A null argument throws NullPointerException before any state changes; after
				// that, the constant's g() number is stored.
				Objects.requireNonNull(value);
				bitField0_ |= 0x00000001;
				type_ = value.g();
				g0();
				return this;
			}

			/**
			 * Starts as an empty String and may later hold bytes copied from a parsed message.
			 */
			private Object message_ = "";

			private c.c.c.a0.g_2 users_ = c.c.c.y.O();

			/**
			 * On the first call after bit 0x4 was cleared, replaces users_ with d0(users_) and
			 * sets the bit. Later calls do nothing until R() clears the bit again.
			 */
			private void ensureUsersIsMutable() {
				if ((bitField0_ & 0x00000004) == 0) {
					users_ = c.c.c.y.d0(users_);
					bitField0_ |= 0x00000004;
				}
			}

			private c.c.c.w0<DummyMessage, DummyMessage.DummyMessageBuilder, ?> dummyBuilder_;

			/**
			 * Without a field builder, merges value into an existing non-default dummy payload, or
			 * else stores value as it is. dataCase_ becomes 4 either way, so any race or clan
			 * payload is dropped.
			 */
			public ServerMessageBuilder mergeDummy(DummyMessage value) {
				if (dummyBuilder_ == null) {
					if (dataCase_ == 4
							&& data_ != DummyMessage.getDefaultInstance()) {
						data_ = DummyMessage.newBuilder((DummyMessage) data_).mergeFrom(value)
								.R();
					} else {
						data_ = value;
					}
					g0();
				} else {
					if (dataCase_ == 4) {
						dummyBuilder_.g(value);
					}
					dummyBuilder_.i(value);
				}
				dataCase_ = 4;
				return this;
			}

			private c.c.c.w0<RaceDataMessage, RaceDataMessage.RaceDataMessageBuilder, ?> raceDataBuilder_;

			/**
			 * If race data is already active and not the default instance, value is merged into
			 * it, so its set type or username wins. Otherwise value becomes the payload and
			 * dataCase_ switches to 5.
			 */
			public ServerMessageBuilder mergeRaceData(RaceDataMessage value) {
				if (raceDataBuilder_ == null) {
					if (dataCase_ == 5
							&& data_ != RaceDataMessage.getDefaultInstance()) {
						data_ = RaceDataMessage.newBuilder((RaceDataMessage) data_).mergeFrom(value)
								.R();
					} else {
						data_ = value;
					}
					g0();
				} else {
					if (dataCase_ == 5) {
						raceDataBuilder_.g(value);
					}
					raceDataBuilder_.i(value);
				}
				dataCase_ = 5;
				return this;
			}

			private c.c.c.w0<ClanDataMessage, ClanDataMessage.ClanDataMessageBuilder, ?> clanDataBuilder_;

			/**
			 * Works like mergeRaceData for field 6: merges into an active clan payload, or else
			 * replaces the current payload and sets dataCase_ to 6.
			 */
			public ServerMessageBuilder mergeClanData(ClanDataMessage value) {
				if (clanDataBuilder_ == null) {
					if (dataCase_ == 6
							&& data_ != ClanDataMessage.getDefaultInstance()) {
						data_ = ClanDataMessage.newBuilder((ClanDataMessage) data_).mergeFrom(value)
								.R();
					} else {
						data_ = value;
					}
					g0();
				} else {
					if (dataCase_ == 6) {
						clanDataBuilder_.g(value);
					}
					clanDataBuilder_.i(value);
				}
				dataCase_ = 6;
				return this;
			}

			@Override
			public final ServerMessageBuilder r0(final c.c.c.e1 unknownFields) {
				return super.r0(unknownFields);
			}

			@Override
			public final ServerMessageBuilder O(final c.c.c.e1 unknownFields) {
				return super.O(unknownFields);
			}

		}

		/**
		 * Shared empty instance, returned by getDefaultInstance and compared by identity in g()
		 * and mergeFrom.
		 */
		private static final ServerMessage DEFAULT_INSTANCE = new ServerMessage();

		public static ServerMessage getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final c.c.c.s0<ServerMessage> PARSER = new c.c.c.c_2<ServerMessage>() {
			@Override
			public ServerMessage e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
				return new ServerMessage(input, extensionRegistry);
			}
		};

		@Override
		public c.c.c.s0<ServerMessage> t() {
			return PARSER;
		}

		@Override
		public ServerMessage e() {
			return DEFAULT_INSTANCE;
		}
	}

	/**
	 * Race outcome message with two optional fields: a RaceResult number as field 1 and a username
	 * as field 2, whose presence is tracked by bits 0x1 and 0x2.
	 */
	public static final class RaceDataMessage extends c.c.c.y implements c.c.c.p0 {
		private RaceDataMessage() {
			type_ = 0;
			username_ = "";
		}

		private RaceDataMessage(c.c.c.y.b_2<?> builder) {
			super(builder);
		}

		@Override
		public final c.c.c.e1 n() {
			return q_2;
		}

		/**
		 * Reads tag 8 as the result number and tag 18 as the username; every other nonzero tag
		 * goes to j0, and the loop stops when j0 returns false.
		 */
		private RaceDataMessage(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
			this();
			Objects.requireNonNull(extensionRegistry);
			c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.C();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!j0(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						int rawValue = input.m();
						// An unmapped result number, such as 3, becomes unknown field 1 and leaves
						// hasType false.
						if (RaceResult.valueOf(rawValue) == null) {
							unknownFields.M(1, rawValue);
						} else {
							bitField0_ |= 0x00000001;
							type_ = rawValue;
						}

						break;
					}
					case 18: {
						c.c.c.g_2 bs = input.k();
						bitField0_ |= 0x00000002;
						// Stored as bytes; getUsername decodes them on first use.
						username_ = bs;
						break;
					}

					}
				}
			} catch (c.c.c.b0 e) {
				// IOException is wrapped so that callers see a single exception type; in both
				// paths this partial message is passed to i().
				throw e.i(this);
			} catch (IOException e) {
				throw (new c.c.c.b0(e)).i(this);
			} finally {

				// Runs even when parsing fails, so unknown fields read so far are kept on the
				// message.
				this.q_2 = unknownFields.a();
				Z();
			}
		}

		public static final c.c.c.l.b_2 getDescriptor() {
			return GameMessages.raceDataDescriptor;
		}

		@Override
		protected c.c.c.y.f_2 W() {
			return GameMessages.raceDataFieldAccessorTable.d(RaceDataMessage.class,
					RaceDataMessageBuilder.class);
		}

		private int bitField0_;

		private int type_;

		/**
		 * @return Whether the type field is set.
		 */
		public boolean hasType() {
			return ((bitField0_ & 0x00000001) != 0);
		}

		/**
		 * @return The type.
		 */
		public RaceResult getType() {
			// Falls back to BREAK_RACE (number 0) for an unmapped number, so the result is never
			// null.
			RaceResult result = RaceResult.valueOf(type_);
			return result == null ? RaceResult.BREAK_RACE : result;
		}

		/**
		 * Holds a String or undecoded bytes, like ServerMessage's message text.
		 */
		private volatile Object username_;

		/**
		 * @return Whether the username field is set.
		 */
		public boolean hasUsername() {
			return ((bitField0_ & 0x00000002) != 0);
		}

		/**
		 * @return The username.
		 */
		public String getUsername() {
			// Caches the decoded String only when k() is true for the bytes.
			Object ref = username_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				c.c.c.g_2 bs = (c.c.c.g_2) ref;
				String s = bs.B();
				if (bs.k()) {
					username_ = s;
				}
				return s;
			}
		}

		/**
		 * As in ServerMessage, only the value 1 is ever stored, so s() always answers true.
		 */
		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean s() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void j(c.c.c.i_2 output) throws IOException {

			// Writes only the fields whose bits are set, then the unknown fields; m() must count
			// the same fields.
			if (((bitField0_ & 0x00000001) != 0)) {
				output.h0(1, type_);
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				c.c.c.y.k0(output, 2, username_);
			}
			q_2.j(output);
		}

		@Override
		public int m() {
			// Uses the cached size unless it is -1; a set type and a set username each add their
			// own field size.
			int size = f;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) != 0)) {
				size += c.c.c.i_2.k(1, type_);
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				size += c.c.c.y.H(2, username_);
			}
			size += q_2.m();
			f = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof RaceDataMessage)) {
				return super.equals(obj);
			}
			RaceDataMessage other = (RaceDataMessage) obj;

			if (hasType() != other.hasType())
				return false;
			if (hasType()) {
				if (type_ != other.type_)
					return false;
			}
			if (hasUsername() != other.hasUsername())
				return false;
			if (hasUsername()) {
				if (!getUsername().equals(other.getUsername()))
					return false;
			}
			if (!q_2.equals(other.q_2))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Uses the same cached scheme as ServerMessage: 0 means not computed, and each present
			// field adds 37 times the hash plus its number, then 53 times that plus its value.
			if (c_4 != 0) {
				return c_4;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasType()) {
				hash = (37 * hash) + 1;
				hash = (53 * hash) + type_;
			}
			if (hasUsername()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getUsername().hashCode();
			}
			hash = (29 * hash) + q_2.hashCode();
			c_4 = hash;
			return hash;
		}

		/**
		 * Mutable counterpart whose bits and fields map one to one onto the message's.
		 */
		public static final class RaceDataMessageBuilder extends c.c.c.y.b_2<RaceDataMessageBuilder>
				implements c.c.c.p0 {
			@Override
			protected c.c.c.y.f_2 a0() {
				return GameMessages.raceDataFieldAccessorTable.d(
						RaceDataMessage.class, RaceDataMessageBuilder.class);
			}

			private RaceDataMessageBuilder() {
				maybeForceBuilderInitialization();
			}

			private RaceDataMessageBuilder(c.c.c.y.c_2 parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (c.c.c.y.p_2) {
				}
			}

			@Override
			public c.c.c.l.b_2 d() {
				return GameMessages.raceDataDescriptor;
			}

			@Override
			public RaceDataMessage e() {
				return RaceDataMessage.getDefaultInstance();
			}

			@Override
			public RaceDataMessage a() {
				// Throws the P(result) error when s() is false, which never happens for this
				// message.
				RaceDataMessage result = R();
				if (!result.s()) {
					throw c.c.c.a.a_2.P(result);
				}
				return result;
			}

			@Override
			public RaceDataMessage R() {
				// Carries each presence bit across only when it is set in the builder, and copies
				// type_ and username_ as they are.
				RaceDataMessage result = new RaceDataMessage(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) != 0)) {
					to_bitField0_ |= 0x00000001;
				}
				result.type_ = type_;
				if (((from_bitField0_ & 0x00000002) != 0)) {
					to_bitField0_ |= 0x00000002;
				}
				result.username_ = username_;
				result.bitField0_ = to_bitField0_;
				f0();
				return result;
			}

			@Override
			public RaceDataMessageBuilder clone() {
				return super.clone();
			}

			@Override
			public RaceDataMessageBuilder f(c.c.c.l.g_2 field, Object value) {
				return super.f(field, value);
			}

			@Override
			public RaceDataMessageBuilder c(c.c.c.l.g_2 field, Object value) {
				return super.c(field, value);
			}

			@Override
			public RaceDataMessageBuilder K(c.c.c.m0 other) {
				// Routes RaceDataMessage sources to the typed merge and everything else to the
				// superclass.
				if (other instanceof RaceDataMessage) {
					return mergeFrom((RaceDataMessage) other);
				} else {
					super.K(other);
					return this;
				}
			}

			/**
			 * A default-instance source is a no-op. A set type or username in other overwrites
			 * this builder's, the username is copied in its stored form, and unknown fields are
			 * merged through O().
			 */
			public RaceDataMessageBuilder mergeFrom(RaceDataMessage other) {
				if (other == RaceDataMessage.getDefaultInstance())
					return this;
				if (other.hasType()) {
					setType(other.getType());
				}
				if (other.hasUsername()) {
					bitField0_ |= 0x00000002;
					username_ = other.username_;
					g0();
				}
				this.O(other.q_2);
				g0();
				return this;
			}

			@Override
			public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				return C(input, extensionRegistry);
			}

			@Override
			public RaceDataMessageBuilder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				RaceDataMessage parsedMessage = null;
				try {
					parsedMessage = RaceDataMessage.PARSER.e(input, extensionRegistry);
				} catch (c.c.c.b0 e) {
					parsedMessage = (RaceDataMessage) e.a();
					throw e.k();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			private int type_ = 0;

			/**
			 * @param value The type to set.
			 * @return This builder for chaining.
			 */
			public RaceDataMessageBuilder setType(RaceResult value) {
				// Rejects null before touching any state, then stores the constant's number and
				// sets bit 0x1.
				Objects.requireNonNull(value);
				bitField0_ |= 0x00000001;
				type_ = value.g();
				g0();
				return this;
			}

			private Object username_ = "";

			@Override
			public final RaceDataMessageBuilder r0(final c.c.c.e1 unknownFields) {
				return super.r0(unknownFields);
			}

			@Override
			public final RaceDataMessageBuilder O(final c.c.c.e1 unknownFields) {
				return super.O(unknownFields);
			}
		}

		private static final RaceDataMessage DEFAULT_INSTANCE = new RaceDataMessage();

		public static RaceDataMessage getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final c.c.c.s0<RaceDataMessage> PARSER = new c.c.c.c_2<RaceDataMessage>() {
			@Override
			public RaceDataMessage e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
				return new RaceDataMessage(input, extensionRegistry);
			}
		};

		@Override
		public c.c.c.s0<RaceDataMessage> t() {
			return PARSER;
		}

		@Override
		public RaceDataMessage e() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public RaceDataMessageBuilder q() {
			return newBuilder();
		}

		public static RaceDataMessageBuilder newBuilder() {
			return DEFAULT_INSTANCE.g();
		}

		/**
		 * Returns a new builder pre-filled with prototype's set fields; passing the default
		 * instance gives an empty builder.
		 */
		public static RaceDataMessageBuilder newBuilder(RaceDataMessage prototype) {
			return DEFAULT_INSTANCE.g().mergeFrom(prototype);
		}

		@Override
		public RaceDataMessageBuilder g() {
			// Identity with DEFAULT_INSTANCE skips the merge; any other instance is copied into
			// the new builder.
			return this == DEFAULT_INSTANCE ? new RaceDataMessageBuilder() : new RaceDataMessageBuilder().mergeFrom(this);
		}

		@Override
		protected RaceDataMessageBuilder e0(c.c.c.y.c_2 parent) {
			RaceDataMessageBuilder builder = new RaceDataMessageBuilder(parent);
			return builder;
		}
	}

	/**
	 * Message with no declared fields. The parser sends every nonzero tag to j0, so all content
	 * ends up in unknown fields, and equals, hashCode, j and m work on those alone.
	 */
	public static final class DummyMessage extends c.c.c.y implements c.c.c.p0 {
		private DummyMessage() {
		}

		private DummyMessage(c.c.c.y.b_2<?> builder) {
			super(builder);
		}

		@Override
		public final c.c.c.e1 n() {
			return q_2;
		}

		/**
		 * The loop ends on tag 0 or when j0 returns false; no tag is read as a field of this
		 * message.
		 */
		private DummyMessage(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
			this();
			Objects.requireNonNull(extensionRegistry);
			c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.C();
					switch (tag) {
					case 0:
						done = true;
						break;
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
				throw (new c.c.c.b0(e)).i(this);
			} finally {

				this.q_2 = unknownFields.a();
				Z();
			}
		}

		public static final c.c.c.l.b_2 getDescriptor() {
			return GameMessages.dummyDescriptor;
		}

		@Override
		protected c.c.c.y.f_2 W() {
			return GameMessages.dummyFieldAccessorTable.d(DummyMessage.class,
					DummyMessageBuilder.class);
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean s() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void j(c.c.c.i_2 output) throws IOException {

			q_2.j(output);
		}

		@Override
		public int m() {
			// The size is just the unknown fields' size, cached unless f is -1.
			int size = f;
			if (size != -1)
				return size;

			size = 0;
			size += q_2.m();
			f = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof DummyMessage)) {
				return super.equals(obj);
			}
			DummyMessage other = (DummyMessage) obj;

			// Equality rests entirely on unknown fields, so two dummies parsed from different
			// bytes can differ.
			if (!q_2.equals(other.q_2))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			if (c_4 != 0) {
				return c_4;
			}
			// The hash combines the descriptor's hash with the unknown fields' hash, and is cached
			// unless the result is 0.
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			hash = (29 * hash) + q_2.hashCode();
			c_4 = hash;
			return hash;
		}

		public static final class DummyMessageBuilder extends c.c.c.y.b_2<DummyMessageBuilder>
				implements c.c.c.p0 {
			@Override
			protected c.c.c.y.f_2 a0() {
				return GameMessages.dummyFieldAccessorTable.d(DummyMessage.class,
						DummyMessageBuilder.class);
			}

			private DummyMessageBuilder() {
				maybeForceBuilderInitialization();
			}

			private DummyMessageBuilder(c.c.c.y.c_2 parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (c.c.c.y.p_2) {
				}
			}

			@Override
			public c.c.c.l.b_2 d() {
				return GameMessages.dummyDescriptor;
			}

			@Override
			public DummyMessage e() {
				return DummyMessage.getDefaultInstance();
			}

			@Override
			public DummyMessage a() {
				DummyMessage result = R();
				if (!result.s()) {
					throw c.c.c.a.a_2.P(result);
				}
				return result;
			}

			@Override
			public DummyMessage R() {
				// No fields to copy; the new message takes its state from the builder through the
				// superclass constructor.
				DummyMessage result = new DummyMessage(this);
				f0();
				return result;
			}

			@Override
			public DummyMessageBuilder clone() {
				return super.clone();
			}

			@Override
			public DummyMessageBuilder f(c.c.c.l.g_2 field, Object value) {
				return super.f(field, value);
			}

			@Override
			public DummyMessageBuilder c(c.c.c.l.g_2 field, Object value) {
				return super.c(field, value);
			}

			@Override
			public DummyMessageBuilder K(c.c.c.m0 other) {
				if (other instanceof DummyMessage) {
					return mergeFrom((DummyMessage) other);
				} else {
					super.K(other);
					return this;
				}
			}

			/**
			 * Only unknown fields are merged; a default-instance source returns at once.
			 */
			public DummyMessageBuilder mergeFrom(DummyMessage other) {
				if (other == DummyMessage.getDefaultInstance())
					return this;
				this.O(other.q_2);
				g0();
				return this;
			}

			@Override
			public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				return C(input, extensionRegistry);
			}

			@Override
			public DummyMessageBuilder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				DummyMessage parsedMessage = null;
				try {
					// As in the other builders, a partial message recovered from the exception is
					// merged before the exception propagates.
					parsedMessage = DummyMessage.PARSER.e(input, extensionRegistry);
				} catch (c.c.c.b0 e) {
					parsedMessage = (DummyMessage) e.a();
					throw e.k();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			@Override
			public final DummyMessageBuilder r0(final c.c.c.e1 unknownFields) {
				return super.r0(unknownFields);
			}

			@Override
			public final DummyMessageBuilder O(final c.c.c.e1 unknownFields) {
				return super.O(unknownFields);
			}
		}

		private static final DummyMessage DEFAULT_INSTANCE = new DummyMessage();

		public static DummyMessage getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final c.c.c.s0<DummyMessage> PARSER = new c.c.c.c_2<DummyMessage>() {
			@Override
			public DummyMessage e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
				return new DummyMessage(input, extensionRegistry);
			}
		};

		@Override
		public c.c.c.s0<DummyMessage> t() {
			return PARSER;
		}

		@Override
		public DummyMessage e() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public DummyMessageBuilder q() {
			return newBuilder();
		}

		public static DummyMessageBuilder newBuilder() {
			return DEFAULT_INSTANCE.g();
		}

		public static DummyMessageBuilder newBuilder(DummyMessage prototype) {
			// Starts an empty builder and merges prototype's unknown fields into it.
			return DEFAULT_INSTANCE.g().mergeFrom(prototype);
		}

		@Override
		public DummyMessageBuilder g() {
			return this == DEFAULT_INSTANCE ? new DummyMessageBuilder() : new DummyMessageBuilder().mergeFrom(this);
		}

		@Override
		protected DummyMessageBuilder e0(c.c.c.y.c_2 parent) {
			DummyMessageBuilder builder = new DummyMessageBuilder(parent);
			return builder;
		}
	}

	/**
	 * Clan payload with one optional embedded ClanInfo as field 2, whose presence is tracked by
	 * bit 0x1. It has no field 1.
	 */
	public static final class ClanDataMessage extends c.c.c.y implements c.c.c.p0 {
		private ClanDataMessage() {
		}

		private ClanDataMessage(c.c.c.y.b_2<?> builder) {
			super(builder);
		}

		@Override
		public final c.c.c.e1 n() {
			return q_2;
		}

		/**
		 * Tag 18 (field 2, length-delimited) is the only field read; every other nonzero tag goes
		 * to j0.
		 */
		private ClanDataMessage(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
			this();
			Objects.requireNonNull(extensionRegistry);
			c.c.c.e1.b_2 unknownFields = c.c.c.e1.z();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.C();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!j0(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 18: {
						ClanInfoProto.ClanInfo.Builder subBuilder = null;
						// A second field-2 entry is merged into the info already read instead of
						// replacing it, so fields set in both take the later value.
						if (((bitField0_ & 0x00000001) != 0)) {
							subBuilder = info_.g();
						}
						info_ = input.t(ClanInfoProto.ClanInfo.PARSER, extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom(info_);
							info_ = subBuilder.R();
						}
						bitField0_ |= 0x00000001;
						break;
					}

					}
				}
			} catch (c.c.c.b0 e) {
				throw e.i(this);
			} catch (IOException e) {
				throw (new c.c.c.b0(e)).i(this);
			} finally {

				this.q_2 = unknownFields.a();
				Z();
			}
		}

		public static final c.c.c.l.b_2 getDescriptor() {
			return GameMessages.clanDataDescriptor;
		}

		@Override
		protected c.c.c.y.f_2 W() {
			return GameMessages.clanDataFieldAccessorTable
					.d(ClanDataMessage.class, ClanDataMessageBuilder.class);
		}

		private int bitField0_;

		/**
		 * May be null on the default instance; getInfo substitutes ClanInfo's default instance.
		 */
		private ClanInfoProto.ClanInfo info_;

		/**
		 * @return Whether the info field is set.
		 */
		public boolean hasInfo() {
			return ((bitField0_ & 0x00000001) != 0);
		}

		/**
		 * @return The info.
		 */
		public ClanInfoProto.ClanInfo getInfo() {
			// Never returns null; an unset field reads as the default ClanInfo.
			return info_ == null ? ClanInfoProto.ClanInfo.getDefaultInstance() : info_;
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean s() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void j(c.c.c.i_2 output) throws IOException {

			// Writes info through getInfo only when bit 0x1 is set, so a never-set field produces
			// no bytes.
			if (((bitField0_ & 0x00000001) != 0)) {
				output.v0(2, getInfo());
			}
			q_2.j(output);
		}

		@Override
		public int m() {
			int size = f;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) != 0)) {
				// Counts field 2 under the same bit check as j, so the cached size matches the
				// output.
				size += c.c.c.i_2.D(2, getInfo());
			}
			size += q_2.m();
			f = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ClanDataMessage)) {
				return super.equals(obj);
			}
			ClanDataMessage other = (ClanDataMessage) obj;

			// The presence bits must match before the infos are compared, so an explicitly set
			// default ClanInfo differs from an unset field.
			if (hasInfo() != other.hasInfo())
				return false;
			if (hasInfo()) {
				if (!getInfo().equals(other.getInfo()))
					return false;
			}
			if (!q_2.equals(other.q_2))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			if (c_4 != 0) {
				return c_4;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			// Mixes in field number 2 and then the info's hash, only when the field is present.
			if (hasInfo()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getInfo().hashCode();
			}
			hash = (29 * hash) + q_2.hashCode();
			c_4 = hash;
			return hash;
		}

		public static final class ClanDataMessageBuilder extends c.c.c.y.b_2<ClanDataMessageBuilder>
				implements c.c.c.p0 {
			@Override
			protected c.c.c.y.f_2 a0() {
				return GameMessages.clanDataFieldAccessorTable.d(
						ClanDataMessage.class, ClanDataMessageBuilder.class);
			}

			private ClanDataMessageBuilder() {
				maybeForceBuilderInitialization();
			}

			private ClanDataMessageBuilder(c.c.c.y.c_2 parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * When p_2 is true, getInfoFieldBuilder runs right away, so info lives in infoBuilder_
			 * from construction onward.
			 */
			private void maybeForceBuilderInitialization() {
				if (c.c.c.y.p_2) {
					getInfoFieldBuilder();
				}
			}

			@Override
			public c.c.c.l.b_2 d() {
				return GameMessages.clanDataDescriptor;
			}

			@Override
			public ClanDataMessage e() {
				return ClanDataMessage.getDefaultInstance();
			}

			@Override
			public ClanDataMessage a() {
				ClanDataMessage result = R();
				if (!result.s()) {
					throw c.c.c.a.a_2.P(result);
				}
				return result;
			}

			@Override
			public ClanDataMessage R() {
				// Takes info from infoBuilder_.b() when a field builder exists and from info_
				// otherwise, and sets the result's bit only if the builder's bit is set.
				ClanDataMessage result = new ClanDataMessage(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) != 0)) {
					if (infoBuilder_ == null) {
						result.info_ = info_;
					} else {
						result.info_ = infoBuilder_.b();
					}
					to_bitField0_ |= 0x00000001;
				}
				result.bitField0_ = to_bitField0_;
				f0();
				return result;
			}

			@Override
			public ClanDataMessageBuilder clone() {
				return super.clone();
			}

			@Override
			public ClanDataMessageBuilder f(c.c.c.l.g_2 field, Object value) {
				return super.f(field, value);
			}

			@Override
			public ClanDataMessageBuilder c(c.c.c.l.g_2 field, Object value) {
				return super.c(field, value);
			}

			@Override
			public ClanDataMessageBuilder K(c.c.c.m0 other) {
				if (other instanceof ClanDataMessage) {
					return mergeFrom((ClanDataMessage) other);
				} else {
					super.K(other);
					return this;
				}
			}

			/**
			 * A set info in other is merged into this builder's info through mergeInfo; unknown
			 * fields are merged through O().
			 */
			public ClanDataMessageBuilder mergeFrom(ClanDataMessage other) {
				if (other == ClanDataMessage.getDefaultInstance())
					return this;
				if (other.hasInfo()) {
					mergeInfo(other.getInfo());
				}
				this.O(other.q_2);
				g0();
				return this;
			}

			@Override
			public c.c.c.n0.a J(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				return C(input, extensionRegistry);
			}

			@Override
			public ClanDataMessageBuilder C(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws IOException {
				ClanDataMessage parsedMessage = null;
				try {
					// Parse errors still merge the recovered partial message before e.k() is
					// thrown.
					parsedMessage = ClanDataMessage.PARSER.e(input, extensionRegistry);
				} catch (c.c.c.b0 e) {
					parsedMessage = (ClanDataMessage) e.a();
					throw e.k();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			/**
			 * Used only while infoBuilder_ is null; getInfoFieldBuilder sets it to null once the
			 * field builder takes over.
			 */
			private ClanInfoProto.ClanInfo info_;
			private c.c.c.w0<ClanInfoProto.ClanInfo, ClanInfoProto.ClanInfo.Builder, ?> infoBuilder_;

			/**
			 * @return The info.
			 */
			public ClanInfoProto.ClanInfo getInfo() {
				// Reads through infoBuilder_.f() once a field builder exists; before that it
				// returns info_, or the default ClanInfo when info_ is null.
				if (infoBuilder_ == null) {
					return info_ == null ? ClanInfoProto.ClanInfo.getDefaultInstance() : info_;
				} else {
					return infoBuilder_.f();
				}
			}

			/**
			 * When info is set and holds a non-default value, value is merged into it through a
			 * ClanInfo builder; otherwise value replaces info_. For example, merging into a
			 * builder with no info simply stores value. Bit 0x1 is set on every path.
			 */
			public ClanDataMessageBuilder mergeInfo(ClanInfoProto.ClanInfo value) {
				if (infoBuilder_ == null) {
					if (((bitField0_ & 0x00000001) != 0)
							&& info_ != null
							&& info_ != ClanInfoProto.ClanInfo.getDefaultInstance()) {
						info_ = ClanInfoProto.ClanInfo.newBuilder(info_).mergeFrom(value).R();
					} else {
						info_ = value;
					}
					g0();
				} else {
					infoBuilder_.g(value);
				}
				bitField0_ |= 0x00000001;
				return this;
			}

			private c.c.c.w0<ClanInfoProto.ClanInfo, ClanInfoProto.ClanInfo.Builder, ?> getInfoFieldBuilder() {
				if (infoBuilder_ == null) {
					// Creates the field builder once, seeded with the current getInfo() along with
					// Y() and d0(), then nulls info_ so the value lives only in infoBuilder_. From
					// then on, getInfo and R read from the field builder.
					infoBuilder_ = new c.c.c.w0<>(getInfo(), Y(), d0());
					info_ = null;
				}
				return infoBuilder_;
			}

			@Override
			public final ClanDataMessageBuilder r0(final c.c.c.e1 unknownFields) {
				return super.r0(unknownFields);
			}

			@Override
			public final ClanDataMessageBuilder O(final c.c.c.e1 unknownFields) {
				return super.O(unknownFields);
			}
		}

		private static final ClanDataMessage DEFAULT_INSTANCE = new ClanDataMessage();

		public static ClanDataMessage getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final c.c.c.s0<ClanDataMessage> PARSER = new c.c.c.c_2<ClanDataMessage>() {
			@Override
			public ClanDataMessage e(c.c.c.h_2 input, c.c.c.s extensionRegistry) throws c.c.c.b0 {
				return new ClanDataMessage(input, extensionRegistry);
			}
		};

		@Override
		public c.c.c.s0<ClanDataMessage> t() {
			return PARSER;
		}

		@Override
		public ClanDataMessage e() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public ClanDataMessageBuilder q() {
			return newBuilder();
		}

		public static ClanDataMessageBuilder newBuilder() {
			return DEFAULT_INSTANCE.g();
		}

		public static ClanDataMessageBuilder newBuilder(ClanDataMessage prototype) {
			return DEFAULT_INSTANCE.g().mergeFrom(prototype);
		}

		@Override
		public ClanDataMessageBuilder g() {
			// The default instance yields an empty builder; any other instance is merged in,
			// including its info.
			return this == DEFAULT_INSTANCE ? new ClanDataMessageBuilder() : new ClanDataMessageBuilder().mergeFrom(this);
		}

		@Override
		protected ClanDataMessageBuilder e0(c.c.c.y.c_2 parent) {
			ClanDataMessageBuilder builder = new ClanDataMessageBuilder(parent);
			return builder;
		}
	}

	/**
	 * Returns the file-level descriptor from which each message descriptor below is taken by
	 * index.
	 */
	public static c.c.c.l.h_2 getDescriptor() {
		return descriptor;
	}

	/**
	 * Built with ClanInfoProto's descriptor as its dependency, which ClanDataMessage's info field
	 * needs. It is declared before serverMessageDescriptor because static initializers run in
	 * textual order, and that field reads it.
	 */
	private static c.c.c.l.h_2 descriptor = c.c.c.l.h_2.q(new String[] { "" },
			new c.c.c.l.h_2[] { ClanInfoProto.getDescriptor() });

	/**
	 * Entry 0 of the file's k() list is cast to ServerMessage's descriptor; reordering the entries
	 * would give each class the wrong descriptor.
	 */
	private static final c.c.c.l.b_2 serverMessageDescriptor = (c.c.c.l.b_2) getDescriptor().k().get(0);
	private static final c.c.c.y.f_2 serverMessageFieldAccessorTable;

	private static final c.c.c.l.b_2 dummyDescriptor;
	private static final c.c.c.y.f_2 dummyFieldAccessorTable;

	private static final c.c.c.l.b_2 raceDataDescriptor;
	private static final c.c.c.y.f_2 raceDataFieldAccessorTable;

	private static final c.c.c.l.b_2 clanDataDescriptor;
	private static final c.c.c.y.f_2 clanDataFieldAccessorTable;

	static {
		// The names cover ServerMessage's fields 1 to 6 in order, followed by Data for the payload
		// group that getDataCase reports.
		serverMessageFieldAccessorTable = new c.c.c.y.f_2(serverMessageDescriptor,
				new String[] { "Type", "Message", "Users", "Dummy", "RaceData", "ClanData", "Data" });
		// Entries 1, 2 and 3 go to DummyMessage, RaceDataMessage and ClanDataMessage in that
		// order. DummyMessage's accessor table gets an empty name list because it declares no
		// fields.
		dummyDescriptor = (c.c.c.l.b_2) getDescriptor().k().get(1);
		dummyFieldAccessorTable = new c.c.c.y.f_2(dummyDescriptor, new String[] {});
		raceDataDescriptor = (c.c.c.l.b_2) getDescriptor().k().get(2);
		raceDataFieldAccessorTable = new c.c.c.y.f_2(raceDataDescriptor,
				new String[] { "Type", "Username" });
		clanDataDescriptor = (c.c.c.l.b_2) getDescriptor().k().get(3);
		// The single name Info matches ClanDataMessage's only field, which is field 2.
		clanDataFieldAccessorTable = new c.c.c.y.f_2(clanDataDescriptor, new String[] { "Info" });
		ClanInfoProto.getDescriptor();
	}
}

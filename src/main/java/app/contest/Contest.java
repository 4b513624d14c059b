/*
 * Holds one contest entry: an id, the UserInfo kept in timing, the Car kept in score, a race type,
 * a type-specific Rule and an optional InputRecording, and converts all of it to and from a
 * ContestMessage. The race type picks the Rule through applyType, both in the constructor and
 * again in readFrom, so the Rule matches the current type before its own fields are read. Entry
 * results pass straight to that Rule, and copy is a full round trip through toProto and fromProto.
 */
package app.contest;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.error.GameException;
import app.game.logic.car.Car;
import app.player.UserInfo;
import game.race2.RaceResult;
import game.race2.RaceType;
import app.contest.rule.ChampionshipRule;
import app.contest.rule.ChatRule;
import app.contest.rule.RaceRule;
import app.contest.rule.Rule;
import app.contest.rule.TournamentRule;
import i.b.d.i0.input.InputRecording;
import app.game.net.proto.messages.Body;
import app.messages.Section;

public class Contest implements MessageCodec<Body.ContestMessage> {

	private long contestId;

	private UserInfo timing;
	private Car score;

	// rule part
	private Rule rule;
	private RaceType type;

	// result
	private InputRecording result;

	/**
	 * Any type not handled in applyType, NONE included, makes this constructor throw, so every
	 * Contest built here has a non-null rule.
	 */
	protected Contest(RaceType type) {
		this.contestId = 0;
		this.rule = null;
		this.type = RaceType.NONE;
		this.result = null;
		
		this.type = type;		
		applyType(type);
	}	

	public Contest(long contest_id, UserInfo player, Car car, RaceType type) {
		this(type);
		this.contestId = contest_id;
		this.timing = player;
		this.score = car;		
	}
	
	/**
	 * Gives null for null bytes or bytes that do not parse, but a parsed message with an unknown
	 * race type still throws from fromProto.
	 */
	public static Contest fromBytes(byte[] bytes) {
		if (null == bytes) {
			return null;
		}

		Body.ContestMessage message = null;
		try {
			message = Body.ContestMessage.parseFrom(bytes);
		} catch (InvalidProtocolBufferException e) {
			return null;
		}
		return Contest.fromProto(message);		
	}	

	public static Contest fromProto(Body.ContestMessage proto) {
		if (null == proto) {
			throw new IllegalArgumentException("proto is null");
		}

		// Types map by constant name, so RaceType needs a constant with the message type's name or
		// valueOf throws IllegalArgumentException.
		RaceType type = RaceType.valueOf(proto.getType().toString());		
		Contest result = new Contest(type);
		// These placeholders do not last, since readFrom reads timing and score from the message.
		result.score = new Car(0L, 0);
		result.timing = new UserInfo(-1L);
		result.readFrom(proto);
		return result;
	}

	/**
	 * Creates the rule that matches the race type.
	 */
	protected void applyType(RaceType type) {
		switch (type) {
		case TOURNAMENT:
			this.rule = new TournamentRule();
			break;

		case CHAMPIONSHIP_REGISTER:
		case CHAMPIONSHIP:
			this.rule = new ChampionshipRule();
			break;

		case CHAT:
			this.rule = new ChatRule();
			break;
			
		case RACE:
			this.rule = new RaceRule();
			break;

		default:
			throw new IllegalArgumentException("Противники с таким типом гонок не определены: " + type);
		}
	}

	public void clearResult() {
		this.result = null;
	}

	public Contest setScore(Car score) {
		this.score = score;
		return this;
	}

	public Contest setTiming(UserInfo user) {
		this.timing = user;
		return this;
	}

	public boolean canAddEntry() {
		return this.rule.canAddEntry();
	}

	/**
	 * Null and NONE are refused here; any other result goes to the rule, which may ignore it or
	 * throw GameException.
	 */
	public void addEntry(RaceResult result) throws GameException {		
		if (null == result || result == RaceResult.NONE) {
			throw new IllegalArgumentException("Неверный тип результата: " + result);
		}
		this.rule.addEntry(result);
	}

	public Body.ContestMessage toProto() {
		// Both must be set, by the setters or by readFrom, before a message can be built, and copy
		// depends on this too.
		if (null == this.timing || null == this.score) {
			throw new IllegalArgumentException("one of proto args is null");
		}

		Body.ContestMessage.Builder builder = Body.ContestMessage.newBuilder();

		builder.setContestId(this.contestId);
		builder.setUserInfo(this.timing.toProto());
		builder.setCar(this.score.toMessage());		
		builder.setType(Section.RaceType.valueOf(this.type.toString()));
		
		builder.setRule(this.rule.buildProto());

		// The recording field is left unset when there is no result, and readFrom then leaves
		// result null.
		if (this.result != null) {
			builder.setInputRecording(this.result.toProto());
		}

		return builder.build();
	}

	@Override
	public void readFrom(Body.ContestMessage proto) {
		if (null == proto) {
			throw new IllegalArgumentException("proto is null");
		}

		// Clearing first means a message without a recording leaves result null instead of keeping
		// the previous one.
		clearResult();

		this.contestId = proto.getContestId();
		this.timing = UserInfo.fromProto(proto.getUserInfo());
		this.score = Car.fromNetworkState(proto.getCar());		
		this.type = RaceType.valueOf(proto.getType().toString());
		
		// A fresh rule is made for the new type before its fields are read; a type with no rule
		// throws here after id, timing, score and type are already replaced.
		applyType(this.type);

		this.rule.readFrom(proto.getRule());

		if (proto.hasInputRecording()) {
			this.result = InputRecording.fromProto(proto.getInputRecording());
		}
	}
	
	@Override
	public Body.ContestMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.ContestMessage.parseFrom(bytes);
	}

	public InputRecording getResult() {
		return this.result;
	}

	/**
	 * @return the score
	 */
	public Car getScore() {
		return this.score;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return this.contestId;
	}

	/**
	 * @return the Player
	 */
	public UserInfo getTiming() {
		return this.timing;
	}

	public int getCount() {
		return this.rule.getCount();
	}

	/**
	 * @return the type
	 */
	public RaceType getType() {
		return this.type;
	}

	/**
	 * Needs timing and score set, as toProto does; the copy is made of new objects built from the
	 * message.
	 */
	public Contest copy() {
		return Contest.fromProto(toProto());
	}
	
}

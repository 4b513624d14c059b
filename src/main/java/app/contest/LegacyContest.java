/*
 * Builds Contest objects under the LegacyContest type from a ContestMessage or its bytes,
 * following the same steps as Contest's factory methods but through the public setters. copy is
 * overridden so a round trip through toProto keeps the subclass type.
 */
package app.contest;

import com.google.protobuf.InvalidProtocolBufferException;

import app.game.logic.car.Car;
import app.player.UserInfo;
import game.race2.RaceType;
import app.game.net.proto.messages.Body;

@Deprecated
public class LegacyContest extends Contest {

	private LegacyContest(RaceType type) {
		super(type);
	}

	public static LegacyContest fromProtoLegacy(Body.ContestMessage proto) {
		RaceType type = RaceType.valueOf(proto.getType().toString());
		LegacyContest result = new LegacyContest(type);
		// Placeholders only; readFrom replaces both from the message.
		result.setScore(new Car(0L, 0));
		result.setTiming(new UserInfo(-1L));
		result.readFrom(proto);
		return result;
	}
	
	public static LegacyContest fromBytesLegacy(byte[] bytes) {
		if (null == bytes) {
			return null;
		}

		Body.ContestMessage message = null;
		try {
			message = Body.ContestMessage.parseFrom(bytes);
		} catch (InvalidProtocolBufferException e) {
			return null;
		}
		return LegacyContest.fromProtoLegacy(message);		
	}

	@Override
	public LegacyContest copy() {
		return LegacyContest.fromProtoLegacy(toProto());
	}
	
}

/*
 * Rule for chat contests with no state of its own: it always accepts entries and ignores them,
 * reports a count of -1 and writes an empty rule message. readFrom discards whatever the message
 * carries.
 */
package app.contest.rule;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import game.race2.RaceResult;
import app.game.net.proto.messages.Body;

public class ChatRule implements Rule {

	public void reset() {
	}

	@Override
	public int getCount() {
		return -1;
	}

	@Override
	public boolean canAddEntry() {
		return true;
	}

	@Override
	public void addEntry(RaceResult result) throws GameException {
	}

	@Override
	public Body.RuleMessage buildProto() {
		Body.RuleMessage.Builder builder = Body.RuleMessage.newBuilder();

		return builder.build();
	}

	@Override
	public void readFrom(Body.RuleMessage proto) {
		this.reset();
	}

	@Override
	public Body.RuleMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.RuleMessage.parseFrom(bytes);
	}	

}

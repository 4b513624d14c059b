/*
 * Stateless rule for tournament contests: entries are always accepted and dropped, the count is
 * always -1, the message it builds is empty and anything read from one is ignored.
 */
package app.contest.rule;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import game.race2.RaceResult;
import app.game.net.proto.messages.Body;

public class TournamentRule implements Rule {

	public TournamentRule() {
	}

	public void reset() {
	}

	@Override
	public int getCount() {
		return -1;
	}

	public boolean canAddEntry() {
		return true;
	}

	public void addEntry(RaceResult action) throws GameException {
	}

	@Override
	public Body.RuleMessage buildProto() {
		Body.RuleMessage.Builder builder = Body.RuleMessage.newBuilder();

		return builder.build();
	}

	@Override
	public void readFrom(Body.RuleMessage proto) {
		reset();
	}
	
	@Override
	public Body.RuleMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.RuleMessage.parseFrom(bytes);
	}		
}

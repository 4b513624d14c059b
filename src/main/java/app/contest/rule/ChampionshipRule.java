/*
 * Rule for championship types that carries only a stage id, sent in the message's stageId field
 * and returned as the count, so ContestList.removeUpToCount compares stages. Entries are always
 * accepted and ignored, and the stage stays -1 until readFrom sets it.
 */
package app.contest.rule;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import game.race2.RaceResult;
import app.game.net.proto.messages.Body;

public class ChampionshipRule implements Rule {

	private int count;

	public ChampionshipRule() {
		this.count = -1;
	}

	public void reset() {
	}

	@Override
	public int getCount() {
		return this.count;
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

		builder.setStageId(this.count);

		return builder.build();
	}

	@Override
	public void readFrom(Body.RuleMessage proto) {
		this.reset();

		this.count = proto.getStageId();
	}

	@Override
	public Body.RuleMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.RuleMessage.parseFrom(bytes);
	}		
}

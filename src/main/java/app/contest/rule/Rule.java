/*
 * Type-specific contest behaviour chosen by Contest.applyType: entry counting, entry acceptance
 * and its own rule message encoding.
 */
package app.contest.rule;

import app.codec.MessageCodec;
import app.error.GameException;
import game.race2.RaceResult;
import app.game.net.proto.messages.Body;

public interface Rule extends MessageCodec<Body.RuleMessage> {
	int getCount();	
	boolean canAddEntry();
	void addEntry(RaceResult result) throws GameException;	
	Body.RuleMessage buildProto();
}

/*
 * Rule for plain races that stores each accepted result and a list of part upgrades, and writes
 * both plus a running count into the rule message. getCount reports -1 whatever the count field
 * holds.
 */
package app.contest.rule;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import game.car.parts.PartUpgrade;
import game.race2.RaceResult;
import app.game.net.proto.messages.Body;
import app.messages.FilterProtos;
import app.messages.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RaceRule implements Rule {

	private int count;
	private List<RaceResult> entries;
	private List<PartUpgrade> upgrades;

	public RaceRule() {
		entries = new ArrayList<RaceResult>();
		upgrades = new ArrayList<PartUpgrade>();
	}

	public void reset() {
		this.count = 0;
		this.entries.clear();
		this.upgrades.clear();
	}

	@Override
	public int getCount() {
		return -1;
	}

	public boolean canAddEntry() {
		return true;
	}

	@Override
	public void addEntry(RaceResult result) throws GameException {
		if (!canAddEntry()) {
			throw new GameException("CANT_RACE");
		}
		// count and entries grow together, so after a reset count equals the number of results
		// added, unless readFrom set count from a message.
		this.count++;
		this.entries.add(result);		
	}

	@Override
	public Body.RuleMessage buildProto() {
		Body.RuleMessage.Builder builder = Body.RuleMessage.newBuilder();
		builder.setCount(this.count);
		for (PartUpgrade upgrade : this.upgrades) {
			builder.addUpgrades(upgrade.toProto());
		}
		for (RaceResult result : this.entries) {
			// Results map across by number: RaceResult's order is the message enum's numbering.
			builder.addEntries(Section.RaceResultProto.forNumber(result.ordinal()));
		}
		return builder.build();
	}

	@Override
	public void readFrom(Body.RuleMessage proto) {
		// reset zeroes count and empties both lists first, so reading a message twice does not
		// duplicate entries or upgrades.
		this.reset();

		// count is taken from the message as sent, not recomputed from the entries list.
		this.count = proto.getCount();

		List<Section.RaceResultProto> list = proto.getEntriesList();
		Iterator<Section.RaceResultProto> iter = list.iterator();
		while (iter.hasNext()) {
			Section.RaceResultProto value = iter.next();
			// Each number indexes RaceResult.values() directly, so number 2 becomes the third
			// constant, and a number at or past the constant count throws
			// ArrayIndexOutOfBoundsException.
			this.entries.add(RaceResult.values()[value.getNumber()]);
		}

		List<FilterProtos.ItemGrant> messages = proto.getUpgradesList();
		Iterator<FilterProtos.ItemGrant> iter2 = messages.iterator();
		while (iter2.hasNext()) {
			FilterProtos.ItemGrant next = iter2.next();
			PartUpgrade part = PartUpgrade.fromProto(next);
			this.upgrades.add(part);
		}
	}

	@Override
	public Body.RuleMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Body.RuleMessage.parseFrom(bytes);
	}
}

/*
 * Defines a loot box item on top of BaseItem and serializes it as a Record message whose base
 * field holds BaseItem's own proto. readFrom resets the box, loads the base part, then rebuilds
 * price, name, expire time and entries. toRecord is its inverse, and copy chains the two to
 * duplicate a box.
 */
package app.lootbox.model;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.i18n.Localizer;
import app.inventory.BaseItem;
import app.kart.Color;
import app.messages.CarProtos2;
import app.messages.ItemTypes;
import app.time.Clock;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loot box item with weighted entries, a price, boxName and an expire time. Its Record wraps the
 * base item proto from toProto.
 */
public class LootBox extends BaseItem<LootBox> implements MessageCodec<CarProtos2.Record> {

	/**
	 * Weighted entries in insertion order; readFrom appends them in proto order through addEntry.
	 */
	private List<LootBoxEntry> entries = new ArrayList<>();
	private Color price;
	private String boxName;
	private long expireTime;


	public LootBox(int level) {
		super(ItemTypes.ItemType.IT_LOOTBOX, level);
	}

	public List<LootBoxEntry> getEntries() {
		return entries;
	}

	public Color getColor() {
		return price;
	}

	public String getBoxName() {
		return boxName;
	}

	/**
	 * Adds up every entry weight as an int; entries weighing 3, 5 and 2 give 10, and a box with no
	 * entries gives 0.
	 */
	public int sumWeights() {
		int total = 0;
		for (LootBoxEntry entry : getEntries()) {
			total += entry.getWeight();
		}
		return total;
	}

	public int sumCounts() {
		int total = 0;
		for (LootBoxEntry entry : getEntries()) {
			total += entry.getCount();
		}
		return total;
	}

	public boolean isTimeLimited() {
		return isExpired();
	}

	@Override
	protected String buildTextKey(Localizer localizer) {
		// Key is "LOOTBOX_" plus StringUtils.toUpperCase of boxName.
		return "LOOTBOX_" + StringUtils.toUpperCase(getBoxName());
	}

	// true while a positive expire time still lies in the future
	public boolean isExpired() {
		return expireTime > 0 && expireTime > Clock.now();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public CarProtos2.Record parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return CarProtos2.Record.parseFrom(data);
	}

	/**
	 * expireTime is left as it is because readFrom overwrites it right after calling this; price
	 * becomes null until readFrom sets it again.
	 */
	public void reset() {
		this.name = "";
		this.boxName = "";
		this.entries.clear();
		this.price = null;
	}

	/**
	 * Needs a non-null price, since it calls getValue on it; the base part comes from the
	 * inherited toProto.
	 */
	public CarProtos2.Record toRecord() {
		CarProtos2.Record.Builder builder = CarProtos2.Record.newBuilder()
			.setBase(toProto())
			.setPrice(price.getValue())
			.setExpireTime(expireTime)
			.setName(boxName);
		for (LootBoxEntry entry : entries) {
			builder.addEntries(entry.toProto());
		}
		return builder.build();
	}

	public void addEntry(LootBoxEntry entry) {
		entries.add(entry);
	}

	/**
	 * Duplicates the box by a round-trip through toRecord and readFrom on a new box of the same
	 * level, then sets the highlighted flag explicitly.
	 */
	@Override
	public LootBox copy() {
		LootBox item = new LootBox(getLevel());
		item.readFrom(this.toRecord());
		item.setHighlighted(this.isHighlighted());
		return item;
	}

	@Override
	public void readFrom(CarProtos2.Record proto) {
		reset();

		load(proto.getBase());
		this.boxName = proto.getName();
		this.price = Color.fromValue(proto.getPrice());
		this.expireTime = proto.getExpireTime();

		for (CarProtos2.LootBoxEntryProto entryProto : proto.getEntriesList()) {
			LootBoxEntry entry = new LootBoxEntry();
			entry.readFrom(entryProto);
			addEntry(entry);
		}
	}
}

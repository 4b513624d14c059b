/*
 * A loot table: an id plus a list of LootBoxItem rows and a running sum of their weights. Every
 * row goes through addItem, which validates it and adds its weight, whether it is added by hand or
 * read from the Item2 message. toProto writes only the id and the rows, so the total is rebuilt on
 * each read.
 */
package app.lootbox.model;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.lootbox.LootItemType;
import app.messages.CarProtos2;
import app.messages.ItemTypes;

import java.util.ArrayList;
import java.util.List;

public class LootTable implements MessageCodec<CarProtos2.Item2> {
	private long id = -1;
	private float totalWeight = 0;
	private List<LootBoxItem> items;

	public LootTable(long id) {
		this.id = id;
		this.items = new ArrayList<>();
	}

	public LootTable addItem(long id, long itemId, float weight, ItemTypes.ItemType category, LootItemType type) {
		// A row is rejected only when both category is IT_NONE and type is NONE; either one being
		// set is enough.
		if (category == ItemTypes.ItemType.IT_NONE && type == LootItemType.NONE) {
			throw new IllegalArgumentException("Wrong item type! LootId = " + id + " itemId = " + itemId);
		}

		LootBoxItem item = new LootBoxItem(id, itemId, weight, category, type);
		items.add(item);
		// Example: rows weighing 2.5 and 1.5 leave totalWeight at 4.0.
		totalWeight += weight;
		return this;
	}

	@Override
	public void readFrom(CarProtos2.Item2 proto) {
		// clear sets id to -1 and the total to 0 before the proto's id and rows replace them, so
		// no weight carries over from earlier contents.
		clear();
		this.id = proto.getId();
		for (CarProtos2.LootBoxItemProto itemProto : proto.getItemsList()) {
			LootBoxItem item = new LootBoxItem();
			item.readFrom(itemProto);
			addItem(item.getId(), item.getItemId(), item.getWeight(), item.getCategory(), item.getType());
		}
	}

	public List<LootBoxItem> getItems() {
		return items;
	}

	public float getTotalWeight() {
		return totalWeight;
	}

	@Override
	public CarProtos2.Item2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return CarProtos2.Item2.parseFrom(data);
	}

	public long getId() {
		return id;
	}

	public void clear() {
		this.id = -1;
		this.totalWeight = 0;
		this.items.clear();
	}

	public CarProtos2.Item2 toProto() {
		CarProtos2.Item2.Builder builder = CarProtos2.Item2.newBuilder();
		for (LootBoxItem item : items) {
			builder.addItems(item.toProto());
		}
		builder.setId(id);
		return builder.build();
	}

	public LootTable(CarProtos2.Item2 proto) {
		this(-1);
		readFrom(proto);
	}
}

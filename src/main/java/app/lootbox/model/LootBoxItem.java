/*
 * Describes one row of a loot table: its own id, the rewarded item id, a float weight, a
 * LootItemType and an item category. It converts to and from its protobuf message and stores the
 * type as its enum constant name.
 */
package app.lootbox.model;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.lootbox.LootItemType;
import app.messages.CarProtos2;
import app.messages.ItemTypes;

public class LootBoxItem implements MessageCodec<CarProtos2.LootBoxItemProto> {

	/**
	 * Used by LootTable.readFrom, which fills the fields through readFrom right after
	 * construction.
	 */
	public LootBoxItem() {
	}

	private long id;
	private long itemId;
	private float weight;
	private LootItemType type = LootItemType.NONE;
	private ItemTypes.ItemType category = ItemTypes.ItemType.IT_NONE;

	public LootBoxItem(long id, long itemId, float weight, ItemTypes.ItemType category, LootItemType type) {
		this.id = id;
		this.itemId = itemId;
		this.weight = weight;
		this.type = type;
		this.category = category;
	}

	@Override
	public void readFrom(CarProtos2.LootBoxItemProto proto) {
		reset();

		this.id = proto.getId();
		this.itemId = proto.getItemId();
		this.weight = proto.getWeight();
		// LootItemType.valueOf throws IllegalArgumentException when the stored string is not NONE,
		// CAR or THING; by then id, itemId and weight are already overwritten.
		this.type = LootItemType.valueOf(proto.getType());
		this.category = proto.getCategory();
	}

	public long getItemId() {
		return itemId;
	}

	public LootItemType getType() {
		return type;
	}

	public ItemTypes.ItemType getCategory() {
		return category;
	}

	public float getWeight() {
		return weight;
	}

	public long getId() {
		return id;
	}

	@Override
	public CarProtos2.LootBoxItemProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return CarProtos2.LootBoxItemProto.parseFrom(data);
	}

	/**
	 * Sets id -1, item id -1, weight 1.0 and type NONE; category is left unchanged until readFrom
	 * assigns it.
	 */
	public void reset() {
		this.id = -1;
		this.type = LootItemType.NONE;
		this.itemId = -1;
		this.weight = 1.0f;
	}

	public CarProtos2.LootBoxItemProto toProto() {
		return CarProtos2.LootBoxItemProto.newBuilder()
			.setId(this.id)
			.setItemId(this.itemId).setWeight(this.weight)
			.setType(this.type.name())
			.setCategory(this.category)
			.build();
	}

	@Override
	public String toString() {
		// Lists id, item id, weight and type but not category, and ends with a trailing space.
		final StringBuilder sb = new StringBuilder();
		sb.append("[id = ").append(this.id).append(']');
		sb.append(" [itemId = ").append(this.itemId).append(']');
		sb.append(" [weight = ").append(this.weight).append(']');
		sb.append(" [lootBoxItemType = ").append(this.type).append("] ");
		return sb.toString();
	}
}

/*
 * Value object for one bag item holding id, category, durability, amount, enhance level and
 * refine, copied field by field from and to the item protobuf message. Instances are created only
 * through fromProto, which runs readFrom on a fresh object, so every field ends up taken from the
 * proto.
 */
package app.bag.item;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CarProtos2;
import app.messages.ItemTypes;

public class ItemData implements MessageCodec<CarProtos2.ItemDataProto> {

	private int itemId;

	private ItemTypes.ItemType category;

	private float durability;

	private int amount;

	private int enhanceLevel;

	private int refine;

	/**
	 * Private, so fromProto is the only way to create an item; readFrom replaces these -1 values
	 * straight after.
	 */
	private ItemData() {
		this.itemId = -1;
		this.durability = -1;
		this.amount = -1;
		this.enhanceLevel = -1;
		this.refine = -1;
	}

	public static ItemData fromProto(CarProtos2.ItemDataProto proto) {
		ItemData item = new ItemData();
		item.readFrom(proto);
		return item;
	}

	@Override
	public void readFrom(CarProtos2.ItemDataProto proto) {
		reset();

		this.itemId = proto.getItemId();
		this.category = proto.getCategory();
		this.durability = proto.getDurability();
		this.amount = proto.getAmount();
		this.enhanceLevel = proto.getEnhanceLevel();
		this.refine = proto.getRefine();
	}

	public int getItemId() {
		return itemId;
	}


	public int getAmount() {
		return amount;
	}

	public ItemTypes.ItemType getCategory() {
		return category;
	}

	@Override
	public CarProtos2.ItemDataProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return CarProtos2.ItemDataProto.parseFrom(data);
	}

	public void reset() {
	}

	/**
	 * Writes all six fields back, so fromProto(x).toProto() carries the same six values as x.
	 */
	public CarProtos2.ItemDataProto toProto() {
		CarProtos2.ItemDataProto.Builder builder = CarProtos2.ItemDataProto.newBuilder();

		builder.setItemId(this.itemId);
		builder.setCategory(this.category);
		builder.setDurability(this.durability);
		builder.setAmount(this.amount);
		builder.setEnhanceLevel(this.enhanceLevel);
		builder.setRefine(this.refine);

		return builder.build();
	}

}

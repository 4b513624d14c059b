/*
 * One loot box row of entry id, count and weight, copied field by field to and from its protobuf
 * message.
 */
package app.lootbox.model;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CarProtos2;

public class LootBoxEntry implements MessageCodec<CarProtos2.LootBoxEntryProto> {

	private int entryId;

	private int count;

	private int weight;

	/**
	 * Overwrites all three fields, so an entry can be reused without any reset.
	 */
	@Override
	public void readFrom(CarProtos2.LootBoxEntryProto entryProto) {
		entryId = entryProto.getEntryId();
		count = entryProto.getCount();
		weight = entryProto.getWeight();
	}

	public int getEntryId() {
		return entryId;
	}

	public int getWeight() {
		return weight;
	}

	public int getCount() {
		return count;
	}

	@Override
	public CarProtos2.LootBoxEntryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return CarProtos2.LootBoxEntryProto.parseFrom(data);
	}

	/**
	 * Inverse of readFrom: the built message holds the same three values.
	 */
	public CarProtos2.LootBoxEntryProto toProto() {
		CarProtos2.LootBoxEntryProto.Builder builder = CarProtos2.LootBoxEntryProto.newBuilder();
		builder.setEntryId(entryId)
			.setCount(count)
			.setWeight(weight);
		return builder.build();
	}

}

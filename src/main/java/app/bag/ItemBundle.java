/*
 * Holds a bag's capacity and its list of items, and converts both to and from the bag protobuf
 * message. readFrom replaces the contents with the proto's items, each built through
 * ItemData.fromProto. toProto writes them back in list order together with the capacity.
 */
package app.bag;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bag.item.ItemData;
import app.codec.MessageCodec;
import app.messages.CarProtos2;
import app.messages.ItemTableIndex;

import java.util.LinkedList;
import java.util.List;

public class ItemBundle implements MessageCodec<ItemTableIndex.BagProto> {

	private List<ItemData> items;

	private int capacity;

	public ItemBundle(int capacity) {
		this.capacity = capacity;
		this.items = new LinkedList<>();
	}

	@Override
	public void readFrom(ItemTableIndex.BagProto bagProto) {
		// Clearing first makes readFrom a full replace rather than an append, so reading the same
		// proto twice still leaves one copy of each item.
		clearItems();
		this.capacity = bagProto.getCapacity();
		for (CarProtos2.ItemDataProto itemProto : bagProto.getItemsList()) {
			ItemData item = ItemData.fromProto(itemProto);
			if (item != null) {
				this.items.add(item);
			}
		}
	}

	public int getCapacity() {
		return capacity;
	}


	/**
	 * Returns the live list, so changes callers make to it show up in the next toProto.
	 */
	public List<ItemData> getItems() {
		return items;
	}

	@Override
	public ItemTableIndex.BagProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return ItemTableIndex.BagProto.parseFrom(data);
	}

	public void clearItems() {
		this.items.clear();
	}

	public ItemTableIndex.BagProto toProto() {
		ItemTableIndex.BagProto.Builder builder = ItemTableIndex.BagProto.newBuilder();

		builder.setCapacity(this.capacity);
		for (ItemData item : this.items) {
			builder.addItems(item.toProto());
		}
		return builder.build();
	}

}

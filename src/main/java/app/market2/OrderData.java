/*
 * Read-only order entry whose values come from an OrderEntryMsg through readFrom. readFrom copies
 * count, owner, base id, price, remaining and sort order as they are. Every value stays 0 until it
 * runs.
 */
package app.market2;

import app.codec.MessageCodec;
import app.messages.HeaderInfo.OrderEntryMsg;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Описание биржевой заявки
 */
public class OrderData implements OrderView, MessageCodec<OrderEntryMsg> {
	
	/**
	 * Цена ордера
	 */
	private int price;
	
	/**
	 * Идентификатор владельца
	 */
	private int ownerId;
	
	/**
	 * Остаток на участие в сделке
	 */
	private int remaining;
	
	/**
	 * Итоговый объем
	 */
	private int count;
	
	/**
	 * Идентификатор базового объекта
	 */
	private int baseId;
	
	
	/**
	 * Порядок сортировки объявления
	 */
	private int order;
	
	@Override
	public int getPrice() {
		return price;
	}

	@Override
	public int getOwnerId() {
		return ownerId;
	}

	@Override
	public int getRemaining() {
		return remaining;
	}

	@Override
	public int getBaseId() {
		return baseId;
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public int getOrder() {
		return order;
	}
	
	@Override
	public void readFrom(OrderEntryMsg msg) {
		
		this.count = msg.getCount();
		this.ownerId = msg.getOwnerId();
		this.baseId = msg.getBaseId();
		this.price = msg.getPrice();
		this.remaining = msg.getRemaining();
		this.order = msg.getOrder();
		
	}
	
	@Override
	public OrderEntryMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return OrderEntryMsg.parseFrom(bytes);
	}
	
	@Override
	public boolean isEmpty() {
		// An order counts as filled only when remaining is exactly 0, whatever count holds; a
		// negative remaining gives false.
		return (remaining == 0);
	}

}

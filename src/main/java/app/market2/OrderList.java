/*
 * Decodes an OrderListMsg into OrderData objects, one for each entry and in message order.
 * readFrom clears the list first, so each call replaces the earlier contents. getOrders returns
 * the live list.
 */
package app.market2;

import app.codec.MessageCodec;
import app.messages.HeaderInfo.OrderEntryMsg;
import app.messages.HeaderInfo.OrderListMsg;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * Список ордеров
 */
public class OrderList implements MessageCodec<OrderListMsg> {
	
	/**
	 * Коллекция ордеров
	 */
	private List<OrderData> orders = new ArrayList<>();

	@Override
	public void readFrom(OrderListMsg msg) {
		
		clearOrders();
		
		for(OrderEntryMsg e : msg.getOrdersList()) {
			OrderData d = new OrderData();
			// Each entry gets its own OrderData instance, so the stored orders share no state.
			d.readFrom(e);
			this.orders.add(d);
		}
		
	}
	
	/**
	 * Список заявок
	 * @return
	 */
	public List<OrderData> getOrders() {
		return orders;
	}
	
	@Override
	public OrderListMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return OrderListMsg.parseFrom(bytes);
	}


	/**
	 * Очистить список заявок
	 */
	public void clearOrders() {
		this.orders.clear();
	}
	
}

/*
 * Decodes an OrderSlotMsg into a list of orders together with the message's sequence and total
 * count. readFrom resets all three first. It builds an AskOrder for entries typed ASK and a
 * BidOrder for any other type. Each order is cast to T, a cast that is not checked at run time.
 */
package app.market2;

import app.codec.MessageCodec;
import app.messages.HeaderInfo.OrderMsg;
import app.messages.HeaderInfo.OrderMsg.OrderType;
import app.messages.HeaderInfo.OrderSlotMsg;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * Список ордеров
 * @param <T> тип ордера
 */
public class OrderSlotList<T extends StockOrder> implements MessageCodec<OrderSlotMsg> {

	/**
	 * Коллекция ордеров
	 */
	private List<T> items = new ArrayList<>();
	
	/**
	 * Номер группы
	 */
	private int sequence;
	
	/**
	 * Число всех заказов
	 */
	private int totalCount;
	
	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(OrderSlotMsg msg) {
		
		clearItems();
		
		for(OrderMsg o : msg.getItemsList()) {
			StockOrder s;
			if(o.getType() == OrderType.ASK) {
				s = new AskOrder();
			} else {
				s = new BidOrder();
			}
			s.readFrom(o);
			// Because of erasure this cast does not check the runtime class against T.
			items.add((T) s);
		}
		
		this.totalCount = msg.getTotalCount();
		this.sequence = msg.getSequence();
		
	}
	
	/**
	 * Получить список ордеров
	 * @return значение
	 */
	public List<T> getItems() {
		return items;
	}

	/**
	 * Номер группы
	 * @return значение
	 */
	public int getSequence() {
		return sequence;
	}
	
	/**
	 * Все заказы
	 * @return значение
	 */
	public int getTotalCount() {
		return totalCount;
	}
	
	@Override
	public OrderSlotMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return OrderSlotMsg.parseFrom(bytes);
	}

	/**
	 * Очистить коллекцию
	 */
	public void clearItems() {
		this.items.clear();
		// clearItems also zeroes sequence and totalCount, so a cleared list reports no group and
		// no orders.
		this.sequence = 0;
		this.totalCount = 0;
	}
	
}

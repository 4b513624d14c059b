/*
 * Base class for market orders decoded from an OrderMsg; subclasses add only getType. readFrom
 * copies every field from the message, overwriting the ACTIVE default status. The tier is derived
 * from the currency string, and getKey combines product type and base id. Equality and the hash
 * code depend only on objectId and the exact class, so an ask and a bid with the same id are not
 * equal.
 */
package app.market2;

import app.chat.counter.CurrencyType;
import app.codec.MessageCodec;
import app.inventory.ItemKey;
import app.messages.HeaderInfo.OrderMsg;
import app.messages.HeaderInfo.OrderMsg.OrderStatus;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Objects;

/**
 * Биржевой ордер
 */
public abstract class StockOrder implements StockOrderView, MessageCodec<OrderMsg> {
	
	/**
	 * Строковый идентификатор объявления
	 */
	public String objectId;
	
	/**
	 * Идентификатор владельца
	 */
	public long userId;
	
	/**
	 * Валюта приема платежа
	 */
	public String currency;
	
	/**
	 * Количество
	 */
	public int count;
	
	/**
	 * Цена
	 */
	public int price;
	
	/**
	 * Тип товара
	 */
	public ItemType productType;
	
	/**
	 * Идентификатор базового объекта
	 */
	public int baseId;
	
	/**
	 * Время объявления
	 */
	public long time;

	/**
	 * Статус объявления
	 */
	public OrderStatus status = OrderStatus.ACTIVE;

	@Override
	public String getObjectId() {
		return objectId;
	}
	
	@Override
	public CurrencyType getTier() {
		
		// "b1" maps to GOLD; "m1" and every other string map to SILVER. A null currency makes the
		// string switch throw NullPointerException.
		switch(currency) {
			case "b1":
				return CurrencyType.GOLD;
			case "m1":
				return CurrencyType.SILVER;
			default:
				return CurrencyType.SILVER;
		}
		
	}
	
	@Override
	public int getPrice() {
		return price;
	}
	
	@Override
	public void readFrom(OrderMsg o) {
		
		this.objectId = o.getObjectId();
		this.userId = o.getUserId();
		this.currency = o.getCurrency();
		this.count = o.getCount();
		this.price = o.getPrice();
		this.productType = o.getProductType();
		this.baseId = o.getBaseId();
		this.time = o.getTime();
		// The status from the message replaces the ACTIVE default set at construction.
		this.status = o.getStatus();
		
	}
	
	@Override
	public OrderMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return OrderMsg.parseFrom(bytes);
	}
	
	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Получить ключевое поле
	 * @return
	 */
	@Override
	public ItemKey getKey() {
		// Builds a new ItemKey on every call from the current product type and base id.
		return new ItemKey(productType, baseId);
	}

	@Override
	public OrderStatus getStatus() {
		return status;
	}
	
	@Override
	public int hashCode() {
		// Hashes only objectId, matching equals. objectId is a public field, so changing it moves
		// the order in hash-based collections.
		return Objects.hash(objectId);
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		// getClass is compared instead of using instanceof, so an AskOrder never equals a
		// BidOrder.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		StockOrder other = (StockOrder) obj;
		return Objects.equals(objectId, other.objectId);
	}

	@Override
	public String toString() {
		return "StockOrder{" + 
					"objectId=" + objectId + 
						", uid=" + userId + 
							", type=" + getType() + 
								", currency='" + currency + '\'' + 
									", count=" + count + ", price=" + price + ", productType=" + 
										productType + ", baseId=" + baseId + 
											", time=" + time + '}';
	}
	
}

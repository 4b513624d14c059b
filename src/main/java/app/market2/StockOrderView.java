package app.market2;

import app.chat.counter.CurrencyType;
import app.inventory.ItemKey;
import app.messages.HeaderInfo.OrderMsg.OrderStatus;
import app.messages.HeaderInfo.OrderMsg.OrderType;

/**
 * Интерфейс для биржевого ордера
 */
public interface StockOrderView {

	/**
	 * Строковый идентификатор объявления
	 * @return
	 */
	String getObjectId();

	/**
	 * Уровень валюты
	 * @return
	 */
	CurrencyType getTier();
	
	/**
	 * Цена ордера
	 * @return
	 */
	int getPrice();
	
	/**
	 * Объем ордера
	 * @return
	 */
	int getCount();
	
	/**
	 * Получить ключевое поле
	 * @return
	 */
	ItemKey getKey();
	
	/**
	 * Получить статус ордера
	 * @return
	 */
	OrderStatus getStatus();
	
	/**
	 * Получить тип сделки BID / ASK
	 * @return
	 */
	OrderType getType();
}

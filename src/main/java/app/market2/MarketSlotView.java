package app.market2;

import app.chat.counter.CurrencyType;

/**
 * Интерфейс для вывода состояния слота рынка
 */
public interface MarketSlotView {

	/**
	 * Идентификатор слота
	 * @return
	 */
	StockMarketSlotId getSlotId();
	
	/**
	 * Текущая цена
	 * @return
	 */
	int getCurrentPrice();
	
	/**
	 * Сумма активных объявлений на покупку
	 * @return
	 */
	int getBidCount();
	
	/**
	 * Размер комиссии
	 * @return
	 */
	int getCommission();
	
	/**
	 * Минимальное количество
	 * @return
	 */
	int getMinCount();
	
	/**
	 * Максимальное количество
	 * @return
	 */
	int getMaxCount();
	
	/**
	 * Сумма активных объявлений на продажу
	 * @return
	 */
	int getAskCount();
	
	/**
	 * Уровень валюты
	 * @return
	 */
	CurrencyType getTier();

}

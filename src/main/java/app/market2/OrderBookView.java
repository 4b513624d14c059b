package app.market2;

import java.util.List;

/**
 * Интерфейс для стакана
 */
public interface OrderBookView {

	/**
	 * Предложения
	 * @param <T> тип элемента
	 * @return
	 */
	<T extends StockOrderView> List<T> getAsks();
	
	/**
	 * Список запросов
	 * @return
	 * @param <T> тип элемента
	 */
	<T extends StockOrderView> List<T> getBids();
	
	/**
	 * Размер стакана
	 * @return
	 */
	int size();
}

package app.market2;

/**
 * Интерфейс для ордера
 */
public interface OrderView {

	/**
	 * Цена ордера
	 * @return
	 */
	int getPrice();
	
	/**
	 * Порядок сортировки
	 * @return
	 */
	int getOrder();
	
	/**
	 * Идентфикатор владельца объявления
	 * @return
	 */
	int getOwnerId();

	/**
	 * Остаток для исполнения
	 * @return
	 */
	int getRemaining();
	
	/**
	 * Идентификатор объекта
	 * @return
	 */
	int getBaseId();

	/**
	 * Объем ордера
	 * @return
	 */
	int getCount();
	
	/**
	 * Исполнен?
	 * @return
	 */
	boolean isEmpty();
	
}

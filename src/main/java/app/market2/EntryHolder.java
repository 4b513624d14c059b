package app.market2;

import java.util.List;

/**
 * Список позиций в слоте
 */
public interface EntryHolder {

	/**
	 * Получить список позиций
	 * @param <T> тип записи
	 * @return значение
	 */
	<T extends SlotSnapshot> List<T> getEntries();
	
}

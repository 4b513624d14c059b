package app.market2;

import app.chat.counter.CurrencyType;
import app.messages.HeaderInfo.Detail;
import app.messages.ItemTypes.ItemType;

/**
 * Снимок состояния слота
 */
public interface SlotSnapshot {

	/**
	 * Цена уровня
	 * @return
	 */
	int getPriceLevel();
	
	/**
	 * Count for this snapshot, kept apart from the available volume returned by getVolume.
	 */
	int getCount();

	/**
	 * Доступный объем
	 * @return
	 */
	int getVolume();

	/**
	 * Статус записи
	 * @return
	 */
	Detail.Kind getStatus();

	/**
	 * Уровень
	 * @return
	 */
	CurrencyType getTier();

	/**
	 * Тип слота
	 * @return
	 */
	ItemType getSlotType();

}

package app.market2;

import app.chat.counter.CurrencyType;
import app.codec.MessageCodec;
import app.messages.CarProtos2.BaseStockSlotProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashSet;
import java.util.Set;

/**
 * Базовый слот рынка
 */
public class BaseStockSlot implements MessageCodec<BaseStockSlotProto> {

	/**
	 * Набор ключей
	 */
	private Set<String> keys = new HashSet<>();
	
	/**
	 * Идентификатор слота
	 */
	private StockMarketSlotId slotId = null;
	
	/**
	 * Внутренний порядок
	 */
	private int innerOrder = 0;
	
	/**
	 * Глобальный порядок
	 */
	private int globalOrder = 0;
	
	/**
	 * Комиссия биржи
	 */
	private int commission = 1;
	
	/**
	 * Сбросить в начальное состояние
	 */
	public void reset() {
		// slotId and keys are left untouched.
		innerOrder = 0;
		globalOrder = 0;
		commission = 1;
	}
	
	public BaseStockSlotProto toProto() {
		
		BaseStockSlotProto.Builder b =
				BaseStockSlotProto.newBuilder();
		
		// slotId must be set, as it is after loadFrom; otherwise this dereferences null.
		b.setSlotId(slotId.toProto())
			.setInnerOrder(innerOrder)
			.setGlobalOrder(globalOrder)
			.setCommission(commission);
		
		return b.build();
	}
	
	/**
	 * Содержит ли набор ключ
	 * @param key значение
	 * @return результат
	 */
	public boolean hasKey(String key) {
		return keys.contains(key);
	}
	
	@Override
	public void readFrom(BaseStockSlotProto e) {
		
		// Resetting first means a message without an inner order yields 0 rather than the previous
		// value. For example, a slot that held 5 shows 0 after such a load.
		reset();
		
		this.slotId = new StockMarketSlotId(e.getSlotId());
		
		if (e.hasInnerOrder()) {
			this.innerOrder = e.getInnerOrder();
		}
		
		// Global order and commission are always taken from the message, even when unset there.
		this.globalOrder = e.getGlobalOrder();
		this.commission = e.getCommission();
		
	}
	
	/**
	 * Размер комиссии
	 * @return
	 */
	public int getCommission() {
		return commission;
	}
	
	/**
	 * Значение уровня
	 * @return
	 */
	public CurrencyType getTier() {
		// slotId must be non-null here and in the other id-derived getters.
		return slotId.getTier();
	}
	
	/**
	 * Глобальный порядок
	 * @return
	 */
	public int getGlobalOrder() {
		return globalOrder;
	}

	/**
	 * Внутренний порядок слота
	 * @return
	 */
	public int getInnerOrder() {
		return innerOrder;
	}
	
	/**
	 * Идентификатор слота
	 * @return
	 */
	public StockMarketSlotId getSlotId() {
		return slotId;
	}

	/**
	 * Идентификатор товара
	 * @return
	 */
	public int getBidId() {
		return slotId.getBidId();
	}


	/**
	 * Тип товара слота
	 * @return
	 */
	public ItemType getSlotType() {
		return slotId.getSlotType();
	}
	
	@Override
	public BaseStockSlotProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return BaseStockSlotProto.parseFrom(bytes);
	}

	@Override
	public String toString() {
		return "BaseStockMarketSlot{" + 
					"marketSlotId=" + slotId + 
					", innerOrder=" + innerOrder + 
					", globalOrder=" + globalOrder + 
					", commission=" + commission + "}";
	}

}

package app.market2;

import app.chat.counter.CurrencyType;
import app.codec.MessageCodec;
import app.messages.HeaderInfo.StockSlotMsg;
import app.registry.LinkRecordCache;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Рыночный слот
 */
public class StockMarketSlot implements MarketSlotView, 
		MessageCodec<StockSlotMsg> {
	
	/**
	 * Признак слота из сообщения
	 */
	private boolean flagged;
	
	/**
	 * Базовый объект
	 */
	private BaseStockSlot slot;

	/**
	 * Текущая цена
	 */
	private int currentPrice = 0;

	/**
	 * Сумма всех BID заказов
	 */
	private int bidCount;
	
	/**
	 * Минимальное количество
	 */
	private int minCount;
	
	/**
	 * Максимальное количество
	 */
	private int maxCount;
	
	/**
	 * Сумма всех ASK заказов
	 */
	private int askCount;
	
	/**
	 * Блокировка слота
	 */
	private final ReentrantLock lock = new ReentrantLock();
	
	/**
	 * The base slot is resolved from LinkRecordCache by the message's slot id, not built from the
	 * message.
	 */
	public StockMarketSlot(StockSlotMsg msg) {
		readFrom(msg);
	}
	
	/**
	 * Создать слот по базовому слоту
	 * @param slot значение
	 */
	public StockMarketSlot(BaseStockSlot slot) {
		// Price and counts stay at zero until loadFrom runs.
		this.slot = slot;
	}


	/**
	 * Получить уровень слота
	 * @return значение
	 */
	@Override
	public CurrencyType getTier() {
		// Requires a non-null base slot, as do getSlotId and getCommission.
		return slot.getTier();
	}

	@Override
	public int getMaxCount() {
		return maxCount;
	}

	@Override
	public int getAskCount() {
		return askCount;
	}

	@Override
	public StockMarketSlotId getSlotId() {
		return slot.getSlotId();
	}

	@Override
	public int getCurrentPrice() {
		return currentPrice;
	}

	@Override
	public int getBidCount() {
		return bidCount;
	}

	@Override
	public int getCommission() {
		// Commission comes from the base slot, not from the slot message.
		return getSlot().getCommission();
	}

	@Override
	public int getMinCount() {
		return minCount;
	}

	@Override
	public void readFrom(StockSlotMsg msg) {
		
		// Базовый слот по идентификатору из сообщения
		BaseStockSlot slot = LinkRecordCache.find(
				new StockMarketSlotId(msg.getSlotId()));
		
		// Each load replaces the base slot with whatever the cache returns for the id.
		this.slot = slot;
		this.currentPrice = msg.getCurrentPrice();
		this.askCount = msg.getAskCount();
		this.bidCount = msg.getBidCount();
		this.flagged = msg.getFlagged();
		this.minCount = msg.getMinCount();
		this.maxCount = msg.getMaxCount();
	}
	
	/**
	 * Получить базовый слот рынка
	 * @return значение
	 */
	public BaseStockSlot getSlot() {
		return slot;
	}

	@Override
	public String toString() {
		return "StockMarketSlot{" + "currentPrice=" + 
						currentPrice + ", askCount=" + 
							askCount + ", bidCount=" + 
								bidCount + '}';
	}

	@Override
	public StockSlotMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return StockSlotMsg.parseFrom(bytes);
	}

}

/*
 * Keeps the market slots from a SlotIndexMsg in a TreeMap whose comparator looks up each id's
 * BaseStockSlot in LinkRecordCache. readFrom clears the map, wraps each message entry in a
 * StockMarketSlot and adds it, then stores the total count from the message. That total is taken
 * as sent and may differ from the number of slots held. getSlots returns the map's live value view
 * in comparator order.
 */
package app.market2;

import app.codec.MessageCodec;
import app.messages.HeaderInfo.SlotIndexMsg;
import app.messages.HeaderInfo.StockSlotMsg;
import app.registry.LinkRecordCache;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * Индекс рынка слотов
 */
public class MarketSlotIndex implements MessageCodec<SlotIndexMsg> {

	/**
	 * Слоты биржи по идентификатору
	 */
	private TreeMap<StockMarketSlotId, StockMarketSlot> slots;

	/**
	 * Сортировщик слотов
	 */
	private Comparator<StockMarketSlotId> comparator = new Comparator<StockMarketSlotId>() {
		
		// Keys are compared in this order: global order, then tier, inner order and bid id, and
		// finally slot type. For example, two slots with global order 2 and the same tier sort by
		// inner order, so 1 comes before 4. The getters are called on both lookup results, so each
		// id needs a base slot in the cache.
		@Override
		public int compare(StockMarketSlotId v1, StockMarketSlotId v2) {
			
			BaseStockSlot s1 = LinkRecordCache.find(v1);
			BaseStockSlot s2 = LinkRecordCache.find(v2);
			
			if(s1.getGlobalOrder() < s2.getGlobalOrder()) {
				return -1;
			}
			
			if(s1.getGlobalOrder() > s2.getGlobalOrder()) {
				return 1;	
			}
			
			if(s1.getTier().compareTo(s2.getTier()) < 0) {
				return -1;
			}
			
			if(s1.getTier().compareTo(s2.getTier()) > 0) {
				return 1;
			}
			
			if(s1.getInnerOrder() < s2.getInnerOrder()) {
				return -1;
			}
			
			if(s1.getInnerOrder() > s2.getInnerOrder()) {
				return 1;
			}

			if(s1.getBidId() < s2.getBidId()) {
				return -1;
			}
			
			if(s1.getBidId() > s2.getBidId()) {
				return 1;
			}
			
			// Slot type, the last tie-breaker, is read from the ids themselves, not from the
			// cached slots.
			return v1.getSlotType().compareTo(v2.getSlotType());
		}
		
	};

	/**
	 * Общее количество слотов
	 */
	private int totalCount;

	public MarketSlotIndex() {
		
		/**
		 * Набор слотов биржи
		 */
		this.slots = new TreeMap<StockMarketSlotId, StockMarketSlot>(comparator);
		
	}
	
	/**
	 * Добавить слот на биржу
	 * @param slot значение
	 */
	public void addSlot(StockMarketSlot slot) {
		// Keys are matched through the comparator, so a slot whose id compares equal to one
		// already present replaces it.
		slots.put(slot.getSlot().getSlotId(), slot);
	}
	
	@Override
	public void readFrom(SlotIndexMsg m) {
		
		clearSlots();
		
		for(StockSlotMsg s : m.getSlotsList()) {
			StockMarketSlot slot = new StockMarketSlot(s);
			addSlot(slot);
		}
		
		// The total comes from the message and is not counted from the decoded slots.
		this.totalCount = m.getTotalCount();
		
	}
	
	/**
	 * Получить коллекцию слотов
	 * @return значение
	 */
	public Collection<StockMarketSlot> getSlots() {
		return slots.values();
	}

	/**
	 * Получить общее количество слотов
	 * @return значение
	 */
	public int getTotalCount() {
		return totalCount;
	}
	
	@Override
	public SlotIndexMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return SlotIndexMsg.parseFrom(bytes);
	}

	/**
	 * Очистить набор слотов
	 */
	public void clearSlots() {
		this.slots.clear();
	}
}

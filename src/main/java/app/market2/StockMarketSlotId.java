/*
 * Identifies a market slot by tier, slot type and bid id, stored as the first, second and value
 * parts of DoubleKeyEntry. compareTo orders ids by tier, then slot type, then bid id. toProto and
 * the SlotIdMsg constructor convert to and from the message, carrying the tier as a CurrencyType
 * code.
 */
package app.market2;

import app.chat.counter.CurrencyType;
import app.messages.HeaderInfo.SlotIdMsg;
import app.messages.ItemTypes.ItemType;
import app.util.DoubleKeyEntry;

/**
 * Описание биржевого слота
 */
public class StockMarketSlotId extends 
	DoubleKeyEntry<CurrencyType, ItemType, Integer> 
		implements Comparable<StockMarketSlotId>{


	public StockMarketSlotId(CurrencyType tier, ItemType slotType, Integer bidId) {
		super(tier, slotType, bidId);
	}

	@Override
	public int compareTo(StockMarketSlotId o) {
		
		if(o == null) {
			// A null argument returns -1, so a non-null id sorts before null.
			return -1;
		}
		
		int cmp = getTier().compareTo(o.getTier());
		
		if(cmp != 0) {
			return cmp;
		}
		
		cmp = getSlotType().compareTo(o.getSlotType());
		
		if(cmp != 0) {
			return cmp;
		}
		
		// Integer.compare handles the last key; with equal tier and type, bid ids 4 and 9 give a
		// negative result.
		return Integer.compare(getBidId(), o.getBidId());
	}

	/**
	 * ID продукта
	 * @return
	 */
	public int getBidId() {
		// getValue yields an Integer that is unboxed here, so a null bid id throws
		// NullPointerException.
		return getValue();
	}

	/**
	 * Получить уровень рынка, на котором находится слот
	 * @return
	 */
	public CurrencyType getTier() {
		return getFirst();
	}
	
	/**
	 * Тип данных слота
	 * @return
	 */
	public ItemType getSlotType() {
		return getSecond();
	}
	
	public SlotIdMsg toProto() {
		
		SlotIdMsg.Builder b = SlotIdMsg.newBuilder();
		b.setTier(getTier().getCode())
			.setSlotType(getSlotType())
			.setBidId(getBidId());

		return b.build();
	}
	
	@Override
	public String toString() {
		return "StockMarketSlotId{" + "mId=" + 
					getTier() + ", sType=" + 
						getSlotType() + ", bId=" + 
							getBidId() + '}';
	}
	
	/**
	 * The tier is rebuilt from its code with fromCode, the reverse of the getCode call in toProto.
	 */
	public StockMarketSlotId(SlotIdMsg m) {
		super(CurrencyType.fromCode(m.getTier()), 
				m.getSlotType(), m.getBidId());
	}


}

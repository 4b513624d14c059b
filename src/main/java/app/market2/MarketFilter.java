package app.market2;

import app.chat.counter.CurrencyType;
import app.codec.MessageCodec;
import app.filter.Filter;
import app.filter.proto.ProtoFilter;
import app.inventory.BaseItem;
import app.inventory.ItemFactory;
import app.messages.HeaderInfo.FilterMsg;
import app.util.StringUtils;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Фильтр для выборки слотов
 */
public class MarketFilter implements 
	Filter<StockMarketSlot>,
	MessageCodec<FilterMsg> {

	/**
	 * Фильтр по свойствам слота
	 */
	private Filter<BaseStockSlot> slotFilter;
	
	/**
	 * Tested against an item built from the slot's type and bid id. When null, that step is
	 * skipped.
	 */
	private Filter<BaseItem<?>> itemFilter;
	
	/**
	 * Уровень
	 */
	private CurrencyType tier;
	
	/**
	 * Нижняя граница текущей цены
	 */
	private int maxPrice = -1;
	
	/**
	 * Верхняя граница текущей цены
	 */
	private int minPrice = -1;
	
	/**
	 * Применять фильтр по слотам
	 */
	private boolean useSlotFilter = false;
	
	/**
	 * Ключ выборки
	 */
	private String key;
	
	/**
	 * Установить фильтр ключевого поля
	 * @param key значение
	 * @return ссылка на текущий объект
	 */
	public MarketFilter setKey(String key) {
		this.key = key;
		return this;
	}
	
	
	/**
	 * Установить уровень валюты для фильтра
	 * @param tier значение
	 * @return ссылка на текущий объект
	 */
	public MarketFilter setTier(CurrencyType tier) {
		this.tier = tier;
		return this;
	}

	/**
	 * Фильтровать слоты
	 * @param useSlotFilter значение
	 */
	public void setUseSlotFilter(boolean useSlotFilter) {
		this.useSlotFilter = useSlotFilter;
	}

	/**
	 * Установить фильтр по свойствам объектам
	 * @param itemFilter значение
	 * @return
	 */
	public MarketFilter setItemFilter(Filter<BaseItem<?>> itemFilter) {
		this.itemFilter = itemFilter;
		return this;
	}
	

	public FilterMsg toProto() {
		
		FilterMsg.Builder b = FilterMsg.newBuilder();

		if (itemFilter != null) {
			b.setItemFilter(ProtoFilter.toProto(itemFilter));
		}
		
		if (tier != null) {
			b.setTier(tier.getCode());
		}
		
		if (key != null) {
			b.setKey(key);
		}

		// -1 means unset, so that value is never written.
		if (maxPrice != -1) {
			b.setMaxPrice(maxPrice);
		}
		
		if (minPrice != -1) {
			b.setMinPrice(minPrice);
		}
		
		if(useSlotFilter) {
			b.setUseSlotFilter(useSlotFilter);
		}
		
		return b.build();
	}

	/**
	 * Checks run in order: key, tier, price bounds, slot filter, then item filter. The item is
	 * created only if every earlier check passes.
	 */
	@Override
	public boolean test(StockMarketSlot src) {
		
		BaseStockSlot slot = src.getSlot();
		
		// Both a null and an empty key mean no key check.
		if(!StringUtils.isNullOrEmpty(key)) {
			if(!slot.hasKey(key)) {
				return false;
			}
		}
		
		if(tier != null) {
			if(tier != slot.getTier()) {
				return false;
			}
		}
		
		// maxPrice rejects slots priced below it. For example, maxPrice 100 rejects a current
		// price of 90; -1 disables the check.
		if(maxPrice > -1 && maxPrice > src.getCurrentPrice()) {
			return false;
		}
		
		// minPrice rejects slots priced above it. For example, minPrice 200 rejects a current
		// price of 250; -1 disables the check.
		if(minPrice > -1 && minPrice < src.getCurrentPrice()) {
			return false;
		}
		
		boolean slotFilterResult = true;
		
		// Applies only when the flag is on and slotFilter is non-null.
		if(this.useSlotFilter && slotFilter != null) {
			slotFilterResult = slotFilter.test(slot);
		}
		
		if(!slotFilterResult)  {
			return false;
		}
		
		if(itemFilter == null) {
			return true;
		}
		
		BaseItem<?> baseItem = 
				(BaseItem<?>) ItemFactory.create(
						slot.getSlotType(), 
						slot.getBidId());
		
		return itemFilter.test(baseItem);
		
	}

	@Override
	public void readFrom(FilterMsg msg) {
		
		// Resetting first stops values from an earlier message surviving when this one lacks them.
		reset();
				
		if (msg.hasItemFilter()) {
			this.itemFilter = ProtoFilter.fromProto(msg.getItemFilter());
		}

		if (msg.hasTier()) {
			this.tier = CurrencyType.fromCode(msg.getTier());
		}
		
		if (msg.hasKey()) {
			this.key = msg.getKey();
		}		
		
		// Each bound is read only when the message carries it.
		if (msg.hasMaxPrice()) {
			this.maxPrice = msg.getMaxPrice();
		}
		
		if (msg.hasMinPrice()) {
			this.minPrice = msg.getMinPrice();
		}
		
		// Read unconditionally, so a missing value gives false.
		this.useSlotFilter = msg.getUseSlotFilter();
		
	}
	
	/**
	 * Получить уровень рынка
	 * @return
	 */
	public CurrencyType getTier() {
		return tier;
	}
	
	/**
	 * Использовать фильтр слота
	 * @return значение
	 */
	public boolean isUseSlotFilter() {
		return useSlotFilter;
	}
	
	@Override
	public FilterMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return FilterMsg.parseFrom(bytes);
	}

	/**
	 * Сбросить в начальное состояние
	 */
	public void reset() {
		
		this.useSlotFilter = false;
		
		this.itemFilter = null;
		this.tier = null;
		this.key = null;
		this.maxPrice = -1;
		this.minPrice = -1;
		
	}
}

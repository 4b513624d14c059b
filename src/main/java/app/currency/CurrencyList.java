/*
 * Builds a map of Currency objects keyed by position from a Page message and tracks the largest
 * position seen. readFrom adds to the existing map without clearing it, and an entry at an already
 * used position replaces the earlier one. Because the map is a TreeMap, toProto emits entries in
 * ascending position order.
 */
package app.currency;

import app.codec.MessageCodec;
import app.messages.Footer.Entry;
import app.messages.Footer.Page;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Список валют
 */
public class CurrencyList implements MessageCodec<Page> {

	/**
	 * Коллекция валют по позиции
	 */
	private Map<Integer, Currency> currencies = new TreeMap<>();
	
	/**
	 * Максимальная позиция среди валют
	 */
	private int maxId = 0;

	@Override
	public void readFrom(Page p) {

		for (Entry item : p.getEntriesList()) {
			
			Currency c = new Currency();
			c.readFrom(item);
			currencies.put(c.getPosition(), c);
			
			// maxId starts at 0, so zero or negative positions never raise it; positions 3, 7, 5
			// leave it at 7.
			if(c.getPosition() > maxId) {
				maxId = c.getPosition();
			}
			
		}

	}

	/**
	 * Коллекция всех валют
	 * @return
	 */
	public Map<Integer, Currency> getCurrencies() {
		return currencies;
	}

	/**
	 * Получить максимальную позицию
	 * @return значение
	 */
	public int getMaxId() {
		return maxId;
	}

	@Override
	public Page parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Page.parseFrom(bytes);
	}

	public Page toProto() {
		
		Page.Builder b = Page.newBuilder();
		
		// values() walks the TreeMap in key order, so the page lists currencies sorted by
		// position.
		for(Currency c : currencies.values()) {
			b.addEntries(c.toProto());
		}
		
		return b.build();
	}

}

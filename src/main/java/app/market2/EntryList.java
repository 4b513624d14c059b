/*
 * Decodes an EntryListMsg into ItemRecord objects, one for each Detail and in message order.
 * readFrom clears the list first, so each call replaces the earlier contents. getEntries returns
 * the live list itself.
 */
package app.market2;

import app.codec.MessageCodec;
import app.messages.HeaderInfo.EntryListMsg;
import app.messages.HeaderInfo.Detail;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * Список позиций
 */
public class EntryList implements EntryHolder, MessageCodec<EntryListMsg> {

	/**
	 * Список позиций
	 */
	private List<ItemRecord> entries = new ArrayList<>();

	/**
	 * Narrows the generic interface method to ItemRecord; the annotation silences the unchecked
	 * warning this causes.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<ItemRecord> getEntries() {
		return entries;
	}
	
	@Override
	public void readFrom(EntryListMsg m) {
		
		clearEntries();
		
		for(Detail s : m.getEntriesList()) {
			// The record is filled through its MessageCodec<Detail> side and then cast back to
			// ItemRecord to be stored.
			MessageCodec<Detail> c = new ItemRecord();
			c.readFrom(s);
			this.entries.add((ItemRecord) c);
		}
		
	}
	
	@Override
	public EntryListMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return EntryListMsg.parseFrom(bytes);
	}

	/**
	 * Очистить список
	 */
	public void clearEntries() {
		this.entries.clear();
	}
}

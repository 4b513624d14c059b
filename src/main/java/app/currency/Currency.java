/*
 * Holds one currency record decoded from a protobuf Entry and encodes it back with toProto.
 * readFrom copies each field and turns the integer reserved and active flags into booleans, where
 * any non-zero value means true. toProto reverses this with 1 or 0. Until readFrom runs, id,
 * position, rank and commission are -1 and the code is empty.
 */
package app.currency;

import app.codec.MessageCodec;
import app.messages.Footer.Entry;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Валюта
 */
public class Currency implements MessageCodec<Entry> {

	/**
	 * Идентификатор валюты
	 */
	private int currencyId = -1; 
	
	/**
	 * Код валюты
	 */
	private String code = "";  
	
	/**
	 * Позиция
	 */
	private int position = -1; 
	
	/**
	 * Ранг
	 */
	private int rank = -1; 
	
	/**
	 * Признак резерва
	 */
	private boolean reserved;
	
	/**
	 * Признак активности
	 */
	private boolean active;
	
	/**
	 * Размер комиссии
	 */
	private int commission = -1;
	
	@Override
	public void readFrom(Entry e) {

		currencyId = e.getCurrencyId();
		code = e.getCode();
		position = e.getPosition();
		rank = e.getRank();
		// Any non-zero value, for example 2, becomes true, so a later toProto writes it back as 1,
		// not 2.
		reserved = (e.getReserved() != 0);
		active = (e.getActive() != 0);
		commission = e.getCommission();

	}

	/**
	 * Идентификатор валюты
	 * @return
	 */
	public int getCurrencyId() {
		return currencyId;
	}

	/**
	 * Код валюты
	 * @return
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * Позиция
	 * @return
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Ранг
	 * @return
	 */
	public int getRank() {
		return rank;
	}
	
	/**
	 * Признак премиальной валюты (BUCKS или COIN)
	 * @return
	 */
	public boolean isPremium() {
		// The literals sit on the left and the match ignores case, so codes such as "coin" or
		// "Bucks" also count as premium.
		return "BUCKS".equalsIgnoreCase(getCode()) ||
				"COIN".equalsIgnoreCase(getCode());
	}
	
	/**
	 * Признак активности
	 * @return
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Only decodes the bytes and leaves this object unchanged; call readFrom on the result to load
	 * it.
	 */
	@Override
	public Entry parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Entry.parseFrom(bytes);
	}

	public Entry toProto() {
		
		Entry.Builder b = Entry.newBuilder();
		b.setCurrencyId(currencyId);
		b.setCode(code);
		b.setPosition(position);
		b.setRank(rank);
		// Booleans go back out as 1 or 0, the form readFrom treats as set or unset.
		b.setReserved( reserved ? 1 : 0 );
		b.setActive( active ? 1 : 0 );
		b.setCommission(commission);
		return b.build();
		
	}
	
}

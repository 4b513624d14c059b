/*
 * Holds a named product with a market tier and a quantity, read from and written to
 * TierEntryProto. The tier travels as a code: readFrom converts it with CurrencyType.fromCode and
 * toProto writes it back with getCode. Before readFrom runs, the name is empty, the tier is SILVER
 * and the quantity is 1.
 */
package app.market2;

import app.chat.counter.CurrencyType;
import app.codec.MessageCodec;
import app.messages.CarProtos2.TierEntryProto;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Позиция с уровнем рынка
 */
public class TierEntry implements MessageCodec<TierEntryProto> {

	/**
	 * Наименование товара
	 */
	private String name = "";

	/**
	 * Уровень рынка
	 */
	private CurrencyType tier = CurrencyType.SILVER;
	
	/**
	 * Количество
	 */
	private int quantity = 1;
	
	@Override
	public void readFrom(TierEntryProto p) {
		this.name = p.getName();
		// The code is resolved through fromCode, the reverse of the getCode call used by toProto.
		this.tier = CurrencyType.fromCode(p.getTier());
		this.quantity = p.getQuantity();
	}

	/**
	 * Наименование товара
	 * @return значение
	 */
	public String getName() {
		return name;
	}
	
	@Override
	public TierEntryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return TierEntryProto.parseFrom(data);
	}
	
	public TierEntryProto toProto() {
		TierEntryProto.Builder b = 
				TierEntryProto.newBuilder();
		b.setName(name)
			.setTier(tier.getCode())
			.setQuantity(quantity);
		return b.build();
	}

}

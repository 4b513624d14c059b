/*
 * Holds an oil cooler part's factor next to the base part data and converts both to and from
 * OilCoolerItem.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.OilCoolerItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

/** Масляный радиатор */
public class OilCoolerPart extends TunablePart<OilCoolerPart> implements MessageCodec<OilCoolerItem>
{
	private float factor = 1f;
	
	public OilCoolerPart(int level)
	{
		super(ItemType.IT_OIL_COOLER, level);
	}

	@Override
	public OilCoolerPart copy()
	{
		OilCoolerPart copy = new OilCoolerPart(getLevel());
		// Copies by a round trip through toItem. toItem stores the raw factor, so the tier
		// adjustment made in getFactor is not applied twice.
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(OilCoolerItem m)
	{
		clearSets();
		super.loadFromProto(m.getBase());
		this.factor  = m.getFactor();
	}

	public float getFactor()
	{
		// Returns the stored factor raised by the part's tier, not the raw value kept in the field
		// and written to the message.
		return getTier().increaseBy(factor);
	}

	@Override
	public OilCoolerItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return OilCoolerItem.parseFrom(data);
	}
	
	public OilCoolerItem toItem()
	{
		OilCoolerItem.Builder b = OilCoolerItem.newBuilder();
		b.setBase(super.toPartMessage());
		b.setFactor(factor);
		return b.build();
	}
	
	@Override
	public void clearSets()
	{
		super.clearSets();
		this.factor = 1f;
	}
}

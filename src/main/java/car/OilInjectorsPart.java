/*
 * Holds an oil injectors part's factor next to the base part data and converts both to and from
 * OilInjectorsItem.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.OilInjectorsItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class OilInjectorsPart extends TunablePart<OilInjectorsPart> implements MessageCodec<OilInjectorsItem>
{
	private float factor = 1f;
	
	public OilInjectorsPart(int level)
	{
		super(ItemType.IT_OIL_INJECTORS, level);
	}

	@Override
	public OilInjectorsPart copy()
	{
		OilInjectorsPart copy = new OilInjectorsPart(getLevel());
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(OilInjectorsItem m)
	{
		// Sets are cleared before the base message is loaded, and the factor is then taken from
		// the message.
		clearSets();
		super.loadFromProto(m.getBase());
		this.factor  = m.getFactor();
	}

	public float getFactor()
	{
		// Returns the factor adjusted by the tier. The raw field value is what toItem writes, so
		// copy keeps the unadjusted number.
		return getTier().increaseBy(factor);
	}

	@Override
	public OilInjectorsItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return OilInjectorsItem.parseFrom(data);
	}
	
	public OilInjectorsItem toItem()
	{
		OilInjectorsItem.Builder b = OilInjectorsItem.newBuilder();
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

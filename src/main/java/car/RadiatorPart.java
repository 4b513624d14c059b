/*
 * Holds a radiator part's factor next to the base part data and converts both to and from
 * RadiatorItem.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.RadiatorItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class RadiatorPart extends TunablePart<RadiatorPart> implements MessageCodec<RadiatorItem>
{
	private float factor = 1f;
	
	public RadiatorPart(int level)
	{
		super(ItemType.IT_RADIATOR, level);
	}

	@Override
	public RadiatorPart copy()
	{
		RadiatorPart copy = new RadiatorPart(getLevel());
		// Rebuilding from toItem gives the copy the same raw factor and base data, not the
		// tier-adjusted value.
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(RadiatorItem m)
	{
		clearSets();
		super.loadFromProto(m.getBase());
		this.factor  = m.getFactor();
	}

	public float getFactor()
	{
		// Applies the tier on every read. The field itself keeps the raw factor, which clearSets
		// resets to 1.
		return getTier().increaseBy(factor);
	}

	@Override
	public RadiatorItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return RadiatorItem.parseFrom(data);
	}
	
	public RadiatorItem toItem()
	{
		RadiatorItem.Builder b = RadiatorItem.newBuilder();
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

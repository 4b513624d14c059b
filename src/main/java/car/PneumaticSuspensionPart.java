/*
 * Wraps a pneumatic suspension part whose single float value, returned by getClearance, travels
 * with the base part data in PneumaticSuspensionItem.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.PneumaticSuspensionItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class PneumaticSuspensionPart extends TunablePart<PneumaticSuspensionPart> implements MessageCodec<PneumaticSuspensionItem>
{
	private float value = 0f;
	
	public PneumaticSuspensionPart(int level)
	{
		super(ItemType.IT_PNEUMATIC_SUSPENSION, level);
	}

	@Override
	public PneumaticSuspensionPart copy()
	{
		PneumaticSuspensionPart copy = new PneumaticSuspensionPart(getLevel());
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(PneumaticSuspensionItem m)
	{
		// clearSets here leaves value untouched, so setValue below is what replaces any earlier
		// value.
		clearSets();
		super.loadFromProto(m.getBase());
		setValue(m.getValue());
	}

	public float getClearance()
	{
		// Returned as stored, with no tier adjustment applied.
		return value;
	}

	@Override
	public PneumaticSuspensionItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return PneumaticSuspensionItem.parseFrom(data);
	}
	
	/**
	 * Public, so value can be changed outside readFrom. The new value is written out by the next
	 * toItem call.
	 */
	public void setValue(float value)
	{
		this.value = value;
	}
	
	public PneumaticSuspensionItem toItem()
	{
		PneumaticSuspensionItem.Builder b = PneumaticSuspensionItem.newBuilder();
		b.setBase(super.toPartMessage());
		b.setValue(value);
		return b.build();
	}
	
	@Override
	public void clearSets()
	{
		super.clearSets();
	}

}

/*
 * Keeps two flags for a pneumatic shifter part, enabled and active, and moves them together with
 * the base part data through PneumoShifterItem. Both flags start as false, and clearSets sets them
 * back to false.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.PneumoShifterItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class PneumoShifterPart extends TunablePart<PneumoShifterPart> implements MessageCodec<PneumoShifterItem>
{
	private boolean enabled = false;
	private boolean active = false;
	
	public PneumoShifterPart(int level)
	{
		super(ItemType.IT_PNEUMO_SHIFTER, level);
	}

	@Override
	public PneumoShifterPart copy()
	{
		PneumoShifterPart copy = new PneumoShifterPart(getLevel());
		// The round trip through toItem carries both flags over to the copy exactly.
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(PneumoShifterItem m)
	{
		clearSets();
		super.loadFromProto(m.getBase());
		this.enabled = m.getEnabled();
		this.active = m.getActive();
	}

	/**
	 * Both flags are stored and read on their own. Nothing in this class ties active to enabled.
	 */
	public boolean isActive()
	{
		return active;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public PneumoShifterItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return PneumoShifterItem.parseFrom(data);
	}
	
	public PneumoShifterItem toItem()
	{
		PneumoShifterItem.Builder b = PneumoShifterItem.newBuilder();
		b.setBase(super.toPartMessage());
		b.setEnabled(enabled);
		b.setActive(active);
		return b.build();
	}
	
	@Override
	public void clearSets()
	{
		super.clearSets();
		this.enabled = false;
		this.active = false;
	}
	
}

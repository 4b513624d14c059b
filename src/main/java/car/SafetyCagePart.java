/*
 * Describes a safety cage part with a threshold, a label and a ratio, all stored with the base
 * part data in SafetyCageItem. The label decides how the centre descriptor is built. The part's
 * tag set decides which car classes the part may be fitted to.
 */
package car;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.SafetyCageItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class SafetyCagePart extends TunablePart<SafetyCagePart> implements MessageCodec<SafetyCageItem>
{
	private float threshold = 1500f;
	private String label = "A";
	private float ratio = 0.4f;
	
	public SafetyCagePart(int level)
	{
		super(ItemType.IT_SAFETY_CAGE, level);
	}

	@Override
	public SafetyCagePart copy()
	{
		SafetyCagePart copy = new SafetyCagePart(getLevel());
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(SafetyCageItem m)
	{
		// clearSets does not touch these three fields. They are replaced from the message right
		// after, so the defaults of 1500, "A" and 0.4 hold only until the first readFrom.
		clearSets();
		super.loadFromProto(m.getBase());
		this.threshold = m.getThreshold();
		this.label  = m.getLabel();
		this.ratio  = m.getRatio();
	}

	public float getRatio()
	{
		return ratio;
	}
	
	/** With label "O" the part's own values are used as they are */
	@Override
	public Wallet createCenterDescriptor()
	{
		// The comparison ignores case, so a label of "o" also takes this branch.
		if(isOptionO())
		{
			return getValues().copy();
		}
		else
		{
			return super.createCenterDescriptor();
		}
	}
	
	public float getThreshold()
	{
		return threshold;
	}
	
	public boolean isOptionO()
	{
		// The label read from a message is a protobuf string, so the comparison runs on a non-null
		// value.
		return getLabel().equalsIgnoreCase("O");
	}

	@Override
	public SafetyCageItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return SafetyCageItem.parseFrom(data);
	}
	
	public SafetyCageItem toItem()
	{
		SafetyCageItem.Builder b = SafetyCageItem.newBuilder();
		b.setBase(super.toPartMessage());
		b.setThreshold(threshold);
		b.setLabel(label);
		b.setRatio(ratio);
		return b.build();
	}
	
	/** Fits every car when no classes are set, otherwise only cars of a listed class */
	@Override
	protected boolean matchesOwner(Car car, SlotType slot)
	{
		// An empty tag set returns true without converting the car's class name. Otherwise the
		// name is turned into a CarClass and looked up with contains(..., true).
		return getSetTags().size == 0 || getSetTags().contains(CarClass.valueOf(car.getClassName()), true);
	}

	public String getLabel()
	{
		return label;
	}
	
	
	@Override
	public void clearSets()
	{
		super.clearSets();
	}
}

/*
 * Describes a spring part that stores a float level and a material name in SpringItem next to the
 * base part data. It also keeps the minimum tuning level from dropping below zero.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables.SpringItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class SpringPart extends TunablePart<SpringPart> implements MessageCodec<SpringItem>
{
	/**
	 * This float is separate from the int level passed to the constructor, which copy reads back
	 * through getLevel(). getSpringLevel returns this float.
	 */
	private float level = 0f;
	private String material = null;
	
	public SpringPart(int level)
	{
		super(ItemType.IT_SPRING, level);
	}
	
	@Override
	public SpringPart copy()
	{
		SpringPart copy = new SpringPart(getLevel());
		copy.readFrom(toItem());
		return copy;
	}
	
	@Override
	public void readFrom(SpringItem m)
	{
		clearSets();
		super.loadFromProto(m.getBase());
		this.level = m.getLevel();
		// Interned so that equal material names share one String instance.
		this.material = m.getMaterial().intern();
	}

	public float getSpringLevel()
	{
		return level;
	}

	@Override
	public float getMinLevel()
	{
		float minLevel = super.getMinLevel();
		
		// A negative minimum from the base class becomes zero: -0.5 gives 0, while 0.3 is returned
		// as is.
		return minLevel < 0f? 0f: minLevel;
	}

	public String getMaterial()
	{
		return material;
	}
	
	@Override
	public SpringItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return SpringItem.parseFrom(data);
	}
	
	public SpringItem toItem()
	{
		SpringItem.Builder b = SpringItem.newBuilder();
		b.setBase(super.toPartMessage());
		b.setLevel(level);
		// A part never loaded from a message has a null material, and protobuf builder setters
		// reject null, so the material is written only when it is present.
		if (material != null) b.setMaterial(material);
		return b.build();
	}
	
	@Override
	public void clearSets()
	{
		super.clearSets();
	}

}

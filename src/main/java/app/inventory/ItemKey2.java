/*
 * Immutable item key made of type, variant and instance id. It converts to and from ItemKeyProto
 * and serves as a map key through value-based equals and hashCode.
 */
package app.inventory;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.FilterProtos.ItemKeyProto;
import app.messages.ItemTypes.ItemType;

public class ItemKey2
{
	private final ItemType type;
	private final int variant;
	private final long id;

	/**
	 * Returns null after printing the stack trace when the bytes do not parse.
	 */
	public static ItemKey2 fromBytes(byte[] aData)
	{
		ItemKey2 k = null;
		try {
			k = new ItemKey2(ItemKeyProto.parseFrom(aData));
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return k;
	}
	
	public byte[] toBytes()
	{
		return this.toProto().toByteArray();
	}
	
	public ItemKeyProto toProto()
	{
		ItemKeyProto.Builder builder = ItemKeyProto.newBuilder();
		
		builder.setType(getType())
			.setVariant(getVariant())
			.setId(getId());
		
		return builder.build();
	}
	
	public ItemKey2(ItemKeyProto aP)
	{
		this(aP.getType(), aP.getVariant(), aP.getId());
	}
	
	public ItemKey2(ItemType aType, int aVariant, long aId)
	{
		type = aType;
		variant = aVariant;
		id = aId;
	}
	
	public int getVariant()
	{
		return variant;
	}
	
	public long getId()
	{
		return id;
	}
	
	public ItemType	getType()
	{
		return type;
	}
	
	/**
	 * Computed as type number × 169 + variant × 13 + the id's high and low halves XORed. For
	 * example, type number 2, variant 3 and id 5 give 338 + 39 + 5 = 382.
	 */
	@Override
	public int hashCode()
	{
		return type.getNumber() * 13 * 13 + variant * 13 + (int)(id ^ (id >>> 32));
	}
	
	/**
	 * Keys match only when variant, id and type are all equal and the classes are exactly the
	 * same.
	 */
	@Override
	public boolean equals(Object aObject)
	{
		ItemKey2 o;
		if (this == aObject)
			return true;
		if (aObject == null || ItemKey2.class != aObject.getClass())
			return false;
		
		o = (ItemKey2)aObject;

		if (variant != o.variant)
			return false;
		if (id != o.id)
			return false;
		if (!type.equals(o.type))
			return false;
		
		return true;
	}
}

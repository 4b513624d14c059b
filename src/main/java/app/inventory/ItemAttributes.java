/*
 * Holds an item's durability, tier, seed and optional label, and converts them to and from
 * ItemAttributesProto. parseFrom only decodes bytes into a proto; readFrom then copies that proto
 * into the fields.
 */
package app.inventory;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.FilterProtos.ItemAttributesProto;

public class ItemAttributes implements MessageCodec<ItemAttributesProto>
{
	private float 					durability;
	private int						tier;
	private long					seed;
	private String					label;
	
	/**
	 * The label is only replaced when the proto carries one, so an earlier label survives unless
	 * clear() ran first, as ItemStack2.readFrom arranges.
	 */
	@Override
	public void readFrom(ItemAttributesProto aIP)
	{
		this.durability = aIP.getDurability();
		this.tier = aIP.getTier();
		this.seed = aIP.getSeed();
		if (aIP.hasLabel())
			this.label = aIP.getLabel();
	}
	
	public float getDurability()
	{
		return durability;
	}
	
	public ItemAttributes()
	{
	}

	@Override
	public ItemAttributesProto parseFrom(byte[] aData) throws InvalidProtocolBufferException
	{
		return ItemAttributesProto.parseFrom(aData);
	}
	
	public void clear()
	{
		durability = 0;
		tier = 0;
		seed = 0;
		label = null;
	}
	
	public void setDurability(float aD)
	{
		durability = aD;
	}
	
	/**
	 * A null label is left unset, so it reads back as absent.
	 */
	public ItemAttributesProto toProto()
	{
		ItemAttributesProto.Builder builder = ItemAttributesProto.newBuilder();
		
		builder.setDurability(durability);
		builder.setTier(tier);
		builder.setSeed(seed);
		if (label != null)
			builder.setLabel(label);
		
		return builder.build();
	}
}

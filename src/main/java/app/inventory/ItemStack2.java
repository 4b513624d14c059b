/*
 * A stack of one item variant: an ItemKey2, a count, attributes, and a definition fetched lazily
 * through ItemFactory. toProto and readFrom carry it in an ItemGrant, and subclasses add their own
 * bytes through getExtras and readExtras.
 */
package app.inventory;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.error.GameException;
import app.messages.FilterProtos.ItemGrant;
import app.messages.ItemTypes.ItemType;

public class ItemStack2<B extends Item<B>> implements ItemStack<B>, MessageCodec<ItemGrant>
{
	protected int	count;
	protected B		definition;
	
	protected ItemAttributes	attributes;
	protected ItemKey2			key;
	public ItemStack2()
	{
		this(ItemType.IT_NONE, -1, -1L);
	}

	@Override
	public ItemGrant parseFrom(byte[] aData) throws InvalidProtocolBufferException
	{
		return ItemGrant.parseFrom(aData);
	}
	
	/**
	 * This leaves key null, so readFrom reassigns it straight afterwards.
	 */
	public void	clear()
	{
		key = null;
		attributes.clear();
		definition = null;
	}
	
	public ItemGrant toProto()
	{
		ItemGrant.Builder	builder = ItemGrant.newBuilder();

		builder.setKey(getKey().toProto());
		builder.setAttributes(attributes.toProto());
		builder.setCount(count);
		ByteString	b = getExtras();
		if (b != null)
			builder.setExtras(b);
		
		return builder.build();
	}
	
	
	@Override
	public int getLevel()
	{
		return this.key.getVariant();
	}
	
	/**
	 * A positive rank caps the count: with rank 5, setCount(8) stores 5. A rank of 0 or less
	 * leaves it uncapped.
	 */
	@Override
	public void setCount(int aCount)
	{
		B def = getItem();

		count = def.getRank() > 0 ? Math.min(aCount, def.getRank()) : aCount;
	}
	
	@Override
	public int getCount()
	{
		return count;
	}
	
	@Override
	public long	getId()
	{
		return key.getId();
	}
	
	@Override
	public ItemKey2 getKey()
	{
		return key;
	}
	
	@Override
	public ItemType getType()
	{
		return key.getType();
	}
	
	@Override
	public boolean isStackable()
	{
		return false;
	}
	
	/**
	 * Asking for the whole count or more returns this same stack. Otherwise the copy is rebuilt
	 * from this stack's proto, given aCount, and subtracted here, so 10 split by 3 leaves 3 and 7.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends ItemStack<B>>
	T split(int aCount)
	{
		if (aCount >= count)
			return (T)this;
		
		if (aCount <= 0)
	        return null;
		
		ItemStack2<B> new_s = (ItemStack2<B>) ItemFactory.createInstance(key);
		
		new_s.readFrom(this.toProto());
		
	    new_s.setCount(aCount);
	    count -= aCount;
	    
	    return (T)new_s;	
	}
	
	/**
	 * The addition is capped at the room left below rank: rank 5, count 3 and addCount(4) gives 5.
	 */
	@Override
	public void addCount(int aCount)
	{
		B i = getItem();
		int c = i.getRank() > 0 ? Math.min(aCount, i.getRank() - count) : aCount;
		count += c;
	}
	
	protected void	readExtras(ByteString aExtras)		{}
	protected ByteString	getExtras()						{ return null; }

	/**
	 * The looked-up definition is copied and cached. A miss stays null and is retried on the next
	 * call.
	 */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public B	getItem()
	{
		if (definition == null) {
			Item i = ItemFactory.create(key.getType(), key.getVariant());
			if (i != null)
				definition = (B)i.copy();
		}
		
		return definition;
	}
	
	/**
	 * An id can be assigned only while the stored one is negative, as after createNew. The key is
	 * rebuilt because ItemKey2 is immutable.
	 */
	public void	setId(long aId) throws GameException
	{
		if (key.getId() >= 0)
			throw new GameException("WRONG_PARAMS");
		this.key = new ItemKey2(this.key.getType(), this.key.getVariant(), aId);
	}
	
	/**
	 * clear() also drops the cached definition, so getItem looks it up again for the new key.
	 */
	@Override
	public void	readFrom(ItemGrant aGrant)
	{
		clear();
		this.key = new ItemKey2(aGrant.getKey());
		this.count = aGrant.getCount();
		this.attributes.readFrom(aGrant.getAttributes());
		if (aGrant.hasExtras())
			readExtras(aGrant.getExtras());
	}
	
	public ItemStack2(ItemKey2 aKey)
	{
		this.attributes = new ItemAttributes();
		this.key = aKey;
	}
	
	public ItemStack2(ItemType aType, int aVariant, long aId)
	{
		this.attributes = new ItemAttributes();
		this.key = new ItemKey2(aType, aVariant, aId);
	}
	
	
}

/*
 * Represents a safety cage swap as an upgradeable part with no fields of its own, so its
 * SafetyCageSwapItem holds only the base upgrade data.
 */
package car;

import app.codec.MessageCodec;
import app.messages.CatalogTables.SafetyCageSwapItem;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class SafetyCageSwapPart extends UpgradeablePart<SafetyCageSwapPart> implements MessageCodec<SafetyCageSwapItem>
{
	public SafetyCageSwapPart(int level)
	{
		super(ItemType.IT_SAFETY_CAGE_SWAP, level);
	}
	
	@Override
	public SafetyCageSwapPart copy()
	{
		SafetyCageSwapPart result = new SafetyCageSwapPart(getLevel());
		// The copy is built through the same message round trip as the tunable parts.
		result.readFrom(toItem());
		return result;
	}
	
	@Override
	public void readFrom(SafetyCageSwapItem m)
	{
		// Unlike the tunable parts, readFrom calls no clearSets first. All state comes from
		// applyProto.
		applyProto(m.getBase());
	}
	
	@Override
	public SafetyCageSwapItem parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return SafetyCageSwapItem.parseFrom(data);
	}
	
	public SafetyCageSwapItem toItem()
	{
		return SafetyCageSwapItem.newBuilder().setBase(toUpgradeProto()).build();
	}
}

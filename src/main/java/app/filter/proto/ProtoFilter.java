/*
 * Converts between FilterNode protobuf trees and in-memory filter trees over BaseItem, and is
 * itself the leaf filter. fromProto recurses over node children, building AND, OR and NOT wrappers
 * and loading leaves through readFrom; toProto walks the same shapes back into nodes. A leaf holds
 * optional name, label, kind and level, with null or -1 meaning unset. Deciding whether an item
 * matches is left to the item's own matches method.
 */
package app.filter.proto;

import com.google.protobuf.InvalidProtocolBufferException;

import app.filter.AndFilter;
import app.filter.CompositeFilter;
import app.filter.Filter;
import app.filter.NotFilter;
import app.filter.OrFilter;
import app.inventory.BaseItem;
import app.messages.FilterProtos.FilterNode;
import app.messages.FilterProtos.FilterNode.Builder;
import app.messages.ItemTypes.ItemType;

import app.codec.MessageCodec;

public class ProtoFilter implements Filter<BaseItem<?>>, MessageCodec<FilterNode> {
	
	public static String ANY = "any";

	private String name;
	private String label;
	private ItemType kind;
	/**
	 * -1 marks the level as unset; buildProto and reset both rely on this, so a level of -1 is
	 * never written to the proto.
	 */
	private int level = -1;

	public static Filter<BaseItem<?>> fromProto(FilterNode node) {
		switch (node.getOp()){
			case LEAF:
				ProtoFilter protoFilter = new ProtoFilter();
				protoFilter.readFrom(node);
				return protoFilter;
			case NOT:
				// Only the first child is read and any further children are ignored.
				Filter<BaseItem<?>> inner = fromProto(node.getChildren(0));
				return new NotFilter<BaseItem<?>>(inner);
			case OR:
				CompositeFilter<BaseItem<?>> or = new OrFilter<>();

				for(FilterNode filterNode : node.getChildrenList()){
					// addFilter skips a child equal to one already added.
					or.addFilter(fromProto(filterNode));
				}
				return or;
			case AND:
				CompositeFilter<BaseItem<?>> and = new AndFilter<>();

				for(FilterNode filterNode : node.getChildrenList()){
					and.addFilter(fromProto(filterNode));
				}
				return and;
		}
		// Reached for any op value other than the four handled above.
		throw new RuntimeException("Not supported type " + node.getOp());
	}

	/**
	 * Inverse of fromProto for the four shapes it builds; child order is kept, and any other
	 * Filter type throws.
	 */
	public static FilterNode toProto(Filter<BaseItem<?>> filter){
		if(filter instanceof ProtoFilter){
			return ((ProtoFilter)filter).buildProto();
		}
		if(filter instanceof AndFilter){
			CompositeFilter<BaseItem<?>> and = (CompositeFilter<BaseItem<?>>)filter;
			FilterNode.Builder builder = FilterNode.newBuilder();
			for(Filter<BaseItem<?>> n : and.getFilters()){
				builder.addChildren(toProto(n));
			}
			builder.setOp(FilterNode.FilterOp.AND);
			return builder.build();
		}
		if(filter instanceof OrFilter){
			CompositeFilter<BaseItem<?>> or = (CompositeFilter<BaseItem<?>>)filter;
			FilterNode.Builder builder = FilterNode.newBuilder();
			for(Filter<BaseItem<?>> n : or.getFilters()){
				builder.addChildren(toProto(n));
			}
			builder.setOp(FilterNode.FilterOp.OR);
			return builder.build();
		}
		if(filter instanceof NotFilter){
			NotFilter<BaseItem<?>> not = (NotFilter<BaseItem<?>>)filter;
			FilterNode.Builder builder = FilterNode.newBuilder();
			builder.addChildren(toProto(not.getInner()));
			builder.setOp(FilterNode.FilterOp.NOT);
			return builder.build();
		}
		throw new RuntimeException("Filter class not found " + filter.getClass());
	}

	public ProtoFilter setName(String name){
		this.name = name;
		return this;
	}

	/**
	 * Writes only the fields that are set, then marks the node LEAF so fromProto routes it back
	 * through readFrom.
	 */
	public FilterNode buildProto(){
		FilterNode.Builder builder = FilterNode.newBuilder();
		if(name != null){
			builder.setName(name);
		}
		if(kind != null){
			builder.setKind(kind);
		}
		if(label != null){
			builder.setLabel(label);
		}
		if(level != -1) {
			builder.setLevel(level);
		}
		builder.setOp(FilterNode.FilterOp.LEAF);
		return builder.build();
	}

	@Override
	public boolean test(BaseItem<?> baseItem) {
		// The filter hands itself to BaseItem.matches, which makes the decision.
		return baseItem.matches(this);
	}

	@Override
	public void readFrom(FilterNode proto) {
		// Clearing first means fields absent from the proto end up unset instead of keeping values
		// from an earlier read, so one instance can be reused.
		reset();
		if(proto.hasName()){
			this.name = proto.getName();
		}
		if(proto.hasLabel()){
			this.label = proto.getLabel();
		}
		if(proto.hasKind()){
			this.kind = proto.getKind();
		}
		if(proto.hasLevel()){
			this.level = proto.getLevel();
		}
	}

	public int getLevel(){
		return level;
	}

	public String getLabel(){
		return label;
	}

	public String getName(){
		return name;
	}

	public ItemType getKind(){
		return kind;
	}

	@Override
	public FilterNode parseFrom(byte[] nodeBytes) throws InvalidProtocolBufferException
	{
		// Only decodes the bytes into a node; call readFrom on the result to load it into this
		// filter.
		return FilterNode.parseFrom(nodeBytes);
	}

	public void reset(){
		name = null;
		kind = null;
		label = null;
		level = -1;
	}

	public ProtoFilter setLabel(String text) {
		label = text;
		return this;
	}
}

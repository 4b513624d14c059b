/*
 * Mutable set of six surface parameters (startX, width, depth, friction, hardness, column) that
 * converts to and from Filter2.SurfaceProto. Setters return the receiver, so a configuration can
 * be built in one chain, as RoadTrack does from a record's surfaces.
 */
package app.track.boundary;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Filter2;
import app.codec.MessageCodec;

public class GroundSurfaceConfiguration implements MessageCodec<Filter2.SurfaceProto>
{
	private float startX;
	private float width;
	private float depth;
	private float friction;
	private float hardness;
	private float column;

	/**
	 * Fills the new instance through readFrom, so a null proto throws IllegalArgumentException.
	 */
	public static GroundSurfaceConfiguration fromProto(Filter2.SurfaceProto proto)
	{
		GroundSurfaceConfiguration obj = new GroundSurfaceConfiguration();
		obj.readFrom(proto);
		return obj;
	}

	public GroundSurfaceConfiguration setHardness(float hardness)
	{
		this.hardness = hardness;
		return this;
	}

	public GroundSurfaceConfiguration setStartX(float startX)
	{
		this.startX = startX;
		return this;
	}

	/**
	 * RoadTrack.createObstacle treats a width of −1 or −2 as a request to derive width and startX
	 * from its own landmarks.
	 */
	public GroundSurfaceConfiguration setWidth(float width)
	{
		this.width = width;
		return this;
	}

	public Filter2.SurfaceProto toProto()
	{
		// Each call builds a new proto carrying all six fields.
		return Filter2.SurfaceProto.newBuilder().setStartX(startX).setWidth(width).setDepth(depth).setFriction(friction).setHardness(hardness).setColumn(column).build();
	}

	/**
	 * Overwrites all six fields; the null check is the only validation.
	 */
	@Override public void readFrom(Filter2.SurfaceProto proto) throws IllegalArgumentException
	{
		if(proto == null)
			throw new IllegalArgumentException("proto is null");

		startX = proto.getStartX();
		width = proto.getWidth();
		depth = proto.getDepth();
		friction = proto.getFriction();
		hardness = proto.getHardness();
		column = proto.getColumn();
	}

	public float getColumn()
	{
		return column;
	}

	public float getDepth()
	{
		return depth;
	}

	public float getFriction()
	{
		return friction;
	}

	public float getHardness()
	{
		return hardness;
	}

	public float getWidth()
	{
		return width;
	}

	public float getStartX()
	{
		return startX;
	}

	/**
	 * Only decodes the bytes into a proto; this object stays unchanged until the result is passed
	 * to readFrom. Malformed bytes raise InvalidProtocolBufferException.
	 */
	@Override public Filter2.SurfaceProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException
	{
		return Filter2.SurfaceProto.parseFrom(bytes);
	}

	public GroundSurfaceConfiguration setColumn(float column)
	{
		this.column = column;
		return this;
	}

	public GroundSurfaceConfiguration setDepth(float depth)
	{
		this.depth = depth;
		return this;
	}

	public GroundSurfaceConfiguration setFriction(float friction)
	{
		this.friction = friction;
		return this;
	}

	@Override public String toString()
	{
		return "GroundSurfaceConfiguration{" +
		       "startX=" + startX +
		       ", width=" + width +
		       ", depth=" + depth +
		       ", friction=" + friction +
		       ", hardness=" + hardness +
		       ", column=" + column +
		       '}';
	}
}

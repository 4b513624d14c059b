/*
 * Holds a rope's start and end times and converts them to and from RopeTimestampsProto for the
 * world message codec.
 */
package game.track.rope;

import com.google.protobuf.InvalidProtocolBufferException;

import app.core.tween.WorldMessageCodec;
import app.messages.Annotations;
import app.messages.Annotations.RopeTimestampsProto;
import app.messages.CarProto;

/**
 * Codec for a rope's start and end times. Both stay -1 until readFrom supplies values.
 */
public class RopeTimestamps implements WorldMessageCodec<Annotations.RopeTimestampsProto> {
	private long startTime;
	private long endTime;

	public RopeTimestamps() {
		this.startTime = -1L;
		this.endTime = -1L;
	}

	@Override
	public Annotations.RopeTimestampsProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
		// Parsing returns the message without changing the fields; call readFrom to apply it.
		return RopeTimestampsProto.parseFrom(data);
	}

	@Override
	public Annotations.RopeTimestampsProto toProto() {
		final Annotations.RopeTimestampsProto.Builder builder = Annotations.RopeTimestampsProto.newBuilder();
		// Times that were never read go out as -1.
		builder.setStartTime(startTime).setEndTime(endTime);
		return builder.build();
	}

	@Override
	public void readFrom(RopeTimestampsProto proto) {
		// Overwrites both times together from the message.
		this.startTime = proto.getStartTime();
		this.endTime = proto.getEndTime();
	}

	@Override
	public Annotations.RopeTimestampsProto parse(byte[] data) throws InvalidProtocolBufferException {
		// Works the same as parseFrom: it returns the parsed message and leaves both times as they
		// are.
		return RopeTimestampsProto.parseFrom(data);
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public CarProto.Filter2 getKind() {
		// Tags this codec with the same ROPE kind that RopePoints uses.
		return CarProto.Filter2.ROPE;
	}

}

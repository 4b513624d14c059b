/*
 * One rating value keyed by a long id, built directly from values or from its protobuf message.
 */
package app.race.state.rating;

import app.codec.MessageCodec;
import app.messages.StateProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class RatingEntry implements MessageCodec<StateProto.RatingEntryMessage> {

	private float rating;
	private long id;
	
	public RatingEntry(long id, float rating) {
		this.id = id;
		this.rating = rating;
	}
	
	public RatingEntry(StateProto.RatingEntryMessage message) {
		// Starts from id -1 and rating 0, then readFrom replaces both with the message's values.
		this(-1, 0.0f);
		readFrom(message);
	}
	
	/**
	 * Returns this so calls can be chained.
	 */
	public RatingEntry setRating(float rating) {
		this.rating = rating;
		return this;
	}
	
	@Override
	public void readFrom(StateProto.RatingEntryMessage message) {
		// reset has an empty body; both fields are set right after.
		reset();
		
		rating = message.getRating();
		id = message.getId();
	}

	public void reset() {
		
	}
	
	public float getRating() {
		return rating;
	}
	
	public long getId() {
		return id;
	}

	@Override
	public StateProto.RatingEntryMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return StateProto.RatingEntryMessage.parseFrom(data);
	}
	
}

/*
 * Map from id to RatingEntry, filled from a protobuf message or updated one rating at a time
 * through putRating.
 */
package app.race.state.rating;

import app.codec.MessageCodec;
import app.messages.StateProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;

public class RatingMap implements MessageCodec<StateProto.RatingMapMessage> {

	private Map<Long, RatingEntry> ratings;
	
	public RatingMap() {
		this.ratings = new HashMap<>();
	}
	
	public void putRating(long whom, float rating) {
		// An existing entry is updated in place instead of replaced; a new id gets a fresh entry.
		RatingEntry entry = ratings.get(whom);
		
		if(entry != null) {
			entry.setRating(rating);
		} else {
			entry = new RatingEntry(whom, rating);
			ratings.put(whom, entry);
		}
	}

	@Override
	public void readFrom(StateProto.RatingMapMessage message) {
		// Clears first, so afterwards the map holds only this message's entries.
		clear();
		
		for(StateProto.RatingEntryMessage entryMessage : message.getEntriesList()) {
			RatingEntry entry = new RatingEntry(entryMessage);
			// Repeated ids: the later entry wins, so (5, 3.0) then (5, 4.5) leaves getRating(5) at
			// 4.5.
			ratings.put(entry.getId(), entry);
		}
	}
	
	public float getRating(long whom) {
		RatingEntry entry = ratings.get(whom);
		// An absent id gives -1, which callers cannot tell apart from a stored rating of -1.
		return entry == null ? -1 : entry.getRating();
	}

	@Override
	public StateProto.RatingMapMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return StateProto.RatingMapMessage.parseFrom(data);
	}
	
	public void clear() {
		ratings.clear();
	}
	
}

/*
 * Maps a ground type from the protocol message to a concrete ground, passing the track data on
 * only to the two kinds that take a CarSnapshot. getInstance hands out a new factory on each call
 * because the factory holds no state.
 */
package app.track.boundary;

import app.core.proto.model.messages.GroundProto;
import com.badlogic.gdx.physics.box2d.World;

import app.replay.snapshot.CarSnapshot;

public class GroundFactory {
	private GroundFactory() {}
	
	public static GroundFactory getInstance() {
		return new GroundFactory();
	}
	
	/**
	 * The track and tug-of-war cases cast trackdata to CarSnapshot, so other data there throws
	 * ClassCastException. A type with no case returns null.
	 */
	public <T> Ground create(World world, GroundProto.GroundType type, T trackdata) {
		Ground ground = null;
		
		switch (type) {
		case GROUND_TRACK:
			ground = new RoadTrack(world, (CarSnapshot)trackdata);
			break;
		case GROUND_GARAGE:
			ground = new ShortGround(world, null);
			break;
		case GROUND_DYNO:
			ground = new FlatGround(world, null);
			break;
		case GROUND_ENEMY:
			ground = new WideGround(world, null);
			break;
		case GROUND_TUGOFWAR:
			ground = new TugOfWarGround(world, (CarSnapshot)trackdata);
			break;
		}
		
		return ground;
	}
}

/*
 * Networked rope track whose only live data is a RopePoints filled from snapshots through
 * setDefinition. update does nothing, and isActive always answers false.
 */
package game.track.rope;

import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

import app.race.network.WorldNetEvent;
import mobi.sr.lobby.Endpoint;

public class RopeTrack extends RopeTrackBase {
	private Queue<WorldNetEvent> pendingEvents;
	private RopePoints ropeState;
	private RopeListener listener;
	private long lastUpdateTime;
	private long lastSyncTime;

	public RopeTrack(Endpoint manager) {
		this.ropeState = new RopePoints();
		this.pendingEvents = new PriorityBlockingQueue<>();
		this.lastUpdateTime = 0L;
		this.lastSyncTime = 0L;
		this.listener = new RopeListener() {};
	}

	@Override
	public RopeListener getBody() {
		return listener;
	}

	@Override
	public RopeState getDefinition() {
		return ropeState;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isFinished() {
		// Counts as finished once at least one point has arrived, which is what SmoothedRope waits
		// for before copying points.
		return ropeState.getPoints() != null && ropeState.getPoints().size > 0;
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void setDefinition(RopeState snapshot) {
		// Copies the snapshot's points into this track's own state; the snapshot must be a
		// RopePoints.
		ropeState.attach(snapshot);
	}
}

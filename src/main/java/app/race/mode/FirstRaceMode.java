/*
 * Introductory race with no energy, hash or opponent checks. validate only rejects a null request.
 * verify only requires the reported distance to reach the snapshot's length. grantAward just sets
 * the user, with no wear and no repeat offer.
 */
package app.race.mode;

import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.player.Player;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class FirstRaceMode extends AbstractRaceMode {

	public FirstRaceMode(Player user) {
		super(user, SortedCache.get(RaceType.FIRST_RACE));
	}

	@Override
	public void validate(RaceStartParams p) throws GameException {
		if (p == null) {
			throw new IllegalArgumentException("params is null");
		}
	}

	@Override
	public void verify(RaceResultParams resultParams, CarSnapshot snapshot)
			throws GameException {
		if (resultParams == null) {
			throw new IllegalArgumentException("params is null");
		}

		if (snapshot == null) {
			throw new IllegalArgumentException("track is null");
		}

		// The distance must reach the track length: with a length of 400, 399 fails and 400
		// passes.
		if (resultParams.getDistance() < snapshot.getLength()) {
			throw new GameException("WRONG_PARAMS");
		}
	}

	@Override
	public void grantAward(RaceResultParams resultParams,
			OfflineRaceAward builder) throws GameException {
		if (resultParams == null) {
			throw new IllegalArgumentException("params is null");
		}

		if (builder == null) {
			throw new IllegalArgumentException("award is null");
		}

		builder.setUser(user);
	}
}

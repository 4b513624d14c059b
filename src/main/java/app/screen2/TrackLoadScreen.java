/*
 * Loads the opponent track selection. The constructor queues the rival scene and track atlas, then
 * registers a task that requests contests from the user session. When the reply arrives, the
 * contests are stored and a car view overlay starts loading for each one. reset then builds a
 * TrackSelectStage from that list.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.SceneAssets;
import app.assets.AssetService;
import car.render.CarView;
import app.car.tuning.CarWrapper;
import app.contest.Contest;
import app.contest.ContestGroup;
import app.net.ThreadedHandler;
import app.stage.BaseStage;
import app.stage.TrackSelectStage;
import app.wallet.Analytics;
import game.race2.RaceType;
import game.tasks.AbstractTask;
import app.error.GameException;
import net.ixvevel.Packet;

import mobi.sr.lobby.OnlineConfig;

public class TrackLoadScreen extends BaseParticleScreen {
	private TrackSelectStage trackStage;
	private RaceType trackSource;
	/**
	 * Null until the contest packet parses; reset passes it to the stage as it is.
	 */
	private Array<Contest> tracks;

	public TrackLoadScreen(GameApp game, RaceType trackSource) {
		super(game);

		this.trackSource = trackSource;
		addAsset(SceneAssets.rivalScene);
		this.addAsset(AssetService.descriptorOf("atlas/Track.pack", TextureAtlas.class));

		addDialog(new TrackLoadTask());
	}

	@Override
	public void reset() {
		super.reset();
		trackStage = new TrackSelectStage(this, trackSource, tracks);
		Analytics.onOpponentSelectionShown();
	}

	@Override
	public void initialize() {
		getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
	}

	@Override
	public BaseStage getStage() {
		return trackStage;
	}

	/**
	 * update reports done only after setFinished(true) has run in the packet handler, so the task
	 * lasts until the server reply is handled.
	 */
	private class TrackLoadTask extends AbstractTask {
		@Override
		public void prepare() {
			super.prepare();

			GameApp.getInstance().getUserSession().requestContests(new ThreadedHandler() {
				@Override
				public void onPacket(Packet packet) {
					// Marked finished only once the packet is handled, so loading ends even when the packet
					// has flags or parsing throws.
					if (!packet.hasNoFlags()) {
						setFinished(true);
						return;
					}

					try {
						final ContestGroup group = GameApp.getInstance().getUserSession().parseContestGroup(packet);
						tracks = group.getContests();

						for (final Contest track : tracks) {
							final CarView trackSurface = new CarView(new CarWrapper(track.getScore()), new CarView.CarSettings());
							TrackLoadScreen.this.addOverlay(trackSurface);
							trackSurface.startLoading();
						}
					} catch (com.google.protobuf.InvalidProtocolBufferException e) {
						TrackLoadScreen.this.handleError(e);
					} catch (GameException e) {
						TrackLoadScreen.this.handleErrorWithFlag(e, true);
					} finally {
						setFinished(true);
					}
				}
			});
		}

		@Override
		public boolean update(float delta) {
			return this.isFinished();
		}
	}
}

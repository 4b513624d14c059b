/*
 * Sets up the championship rival screen and decides where its contest list comes from. If the
 * user's car details are starred and their base color is not BLACK, an ItemLoadTask asks the user
 * session for contests and fills items from the reply. Otherwise a preview item is added and items
 * is built at once by ChampionshipEnemyStage.buildEntries. Each reset builds a new stage from the
 * track config builder and whatever items holds at that moment.
 */
package app.screen2;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.SceneAssets;
import app.car.tuning.CarWrapper;
import app.champ.Champ;
import app.champ.ColorTier;
import app.contest.Contest;
import app.contest.ContestList;
import app.net.ThreadedHandler;
import app.stage.BaseStage;
import app.stage.ChampionshipEnemyStage;
import car.render.CarView;
import game.race.TrackConfigBuilder;
import game.tasks.AbstractTask;
import app.error.GameException;
import net.ixvevel.Packet;

import mobi.sr.lobby.OnlineConfig;

public class ChampionshipScreen extends BaseParticleScreen {
    private ChampionshipEnemyStage view;
    private TrackConfigBuilder source;
    /**
     * Written by the constructor or by the network reply handler, and read by reset when the stage
     * is built.
     */
    private Array<Contest> items;

    public ChampionshipScreen(GameApp game, TrackConfigBuilder builder) {
        super(game);
        this.source = builder;
        addAsset(SceneAssets.rivalScene);
        Champ champ = GameApp.getInstance().getUser().getCarState().getDetails();
        // Both conditions must hold for the server path. A starred BLACK car, or any car that is
        // not starred, takes the local path.
        if (champ.isStarred() && champ.getBaseColor() != ColorTier.BLACK) {
            addDialog(new ItemLoadTask());
        } else {
            addPreviewItem(false, false);
            items = ChampionshipEnemyStage.buildEntries();
        }
    }

    @Override
    public void reset() {
        view = new ChampionshipEnemyStage(this, source, items);
    }

    @Override
    public void initialize() {
        // Sets the screen state to the value of OnlineConfig.MIN_LIMIT before the stage is used.
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return view;
    }

    /**
     * prepare sends the contest request. update then reports done only after the reply handler has
     * set the finished flag, so the task stays running until a packet arrives.
     */
    private class ItemLoadTask extends AbstractTask {
        @Override
        public void prepare() {
            super.prepare();
            GameApp.getInstance().getUserSession().requestContests(new ThreadedHandler() {
                @Override
                public void onPacket(Packet packet) {
                    // Marked finished on any reply once parsing is done, so a parse failure still
                    // ends loading. The error goes to handleErrorWithFlag.
                    try {
                        ContestList list = GameApp.getInstance().getUserSession().parseContests(packet);
                        items = list.getItems();
                        // Makes one CarView per contest from its score, adds it as an overlay and
                        // starts its loading. The local view here hides the outer stage field,
                        // which stays unchanged.
                        for (Contest item : items) {
                            CarView view = new CarView(new CarWrapper(item.getScore()), new CarView.CarSettings());
                            addOverlay(view);
                            view.startLoading();
                        }
                    } catch (GameException e) {
                        handleErrorWithFlag(e, true);
                    } finally {
                        setFinished(true);
                    }
                }
            });
        }

        @Override
        public boolean update(float delta) {
            // Returns false on every frame until the reply handler's finally block sets the
            // finished flag.
            return isFinished();
        }
    }
}

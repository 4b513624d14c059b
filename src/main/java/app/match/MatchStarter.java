/*
 * Builds a race start request from the active car and a chosen contest, sends it through the user
 * session and, on reply, moves to the race loading screen. start fills RaceStartParams and logs
 * analytics, then sendRequest shows an overlay and sends the request. The reply is read into
 * SessionData, which supplies the secret, keys and nonce for RaceLoadScreen. Any GameException is
 * shown as a battle error, and the overlay is hidden on each path. setCallback must come before
 * start for a multiplier to be attached.
 */
package app.match;

import app.GameApp;
import i.b.c.controller.SessionData;
import app.game.core.GuardedTask;
import app.screen2.RaceLoadScreen;
import app.stage.BaseStage;
import app.stage.TrackSelectStage;
import app.wallet.Analytics;
import app.error.GameException;
import net.ixvevel.Packet;
import app.game.logic.car.Car;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.contest.Contest;

public class MatchStarter {
    private final BaseStage host;
    private final RaceType settings;
    private ItemSource callback;

    public MatchStarter(BaseStage host, RaceType settings) {
        this.host = host;
        this.settings = settings;
    }

    private void sendRequest(final RaceStartParams result) {
        host.showOverlay(null);

        try {
            // Errors thrown while sending are caught below; errors in reading the reply are
            // handled inside onSuccess through the task's owner.
            GameApp.getInstance().getUserSession().sendRaceStart(result, new GuardedTask(host) {
                @Override
                public void onSuccess(Packet response) throws Exception {
                    GameApp app = GameApp.getInstance();
                    try {
                        SessionData data = GameApp.getInstance().getUserSession().readSession(result, response);

                        RaceLoadScreen screen = new RaceLoadScreen(app,
                            result.getRaceType(),
                            data,
                            GameApp.getInstance().getUser().getGarage().getActiveCar(),
                            data.getSecret(),
                            data.getKeys(),
                            data.getNonce(),
                            new TrackSelectStage.RaceLoader(app));
                        screen.setRaceMode(data.isConnected());

                        GameApp.getInstance().switchScreen(screen);
                    } catch (GameException e) {
                        owner.showBattleError(e);
                    } finally {
                        // Runs after a screen switch and after a read failure alike, so the
                        // overlay is hidden on every way out of the reply handling.
                        owner.hideOverlay();
                    }
                }
            });
        } catch (GameException e) {
            host.hideOverlay();
            host.showBattleError(e);
        }
    }

    public void setCallback(ItemSource callback) {
        this.callback = callback;
    }

    public void start(Contest contest, int laps) {
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(settings);
        params.setLobbyId(contest.getId());
        params.setHashA(contest.getScore().serialize());
        params.setCarId(car.getId());
        params.setHashB(car.serialize());

        // Zero or negative laps leave the laps field unset, though the raw value is still logged
        // below.
        if (laps > 0) {
            params.setLaps(laps);
        }

        // With no callback, no start type is set and no multiplier event is logged.
        if (callback != null) {
            params.setStartType(callback.getSource());
            Analytics.onRaceMultiplierStarted(params.getStartType());
        }

        Analytics.onRaceTrackStarted(laps);

        sendRequest(params);
    }
}

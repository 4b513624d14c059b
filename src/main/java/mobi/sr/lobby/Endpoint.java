package mobi.sr.lobby;

import app.util.SingleCallback;
import app.neural.NeuralNetwork;
import game.race2.RaceRequest;
import app.core.tween.WorldMessageCodec;
import app.race.network.WorldNetEvent;

/**
 * Routes world events, requests and commands, and the asynchronous loading of car predictors.
 */
public interface Endpoint {

    public interface WorldNetEventListener {

        public void onEvent(WorldNetEvent e);

    }

    void sendEvent(WorldNetEvent e);

    void addListener(WorldNetEventListener listener);

    void removeListener(WorldNetEventListener listener);

    void sendMessage(final RaceRequest request);

    void sendCommand(final WorldMessageCodec cmd);

    /**
     * The callback gets the prediction model of the given car, or null when there is none.
     */
    void requestAsync(long carId, final SingleCallback<NeuralNetwork> callback);

}

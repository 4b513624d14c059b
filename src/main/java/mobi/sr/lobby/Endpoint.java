package mobi.sr.lobby;

import engine.common.core.event.Subscriber;
import engine.game.client.commands.Command;
import engine.game.protocol.common.Payload;
import engine.game.world.net.Request;
import app.race.network.WorldNetEvent;

/**
 * Routes world events, requests and commands, and per-service payload subscriptions.
 */
public interface Endpoint {

    public interface WorldNetEventListener {

        public void onEvent(WorldNetEvent e);

    }

    void sendEvent(WorldNetEvent e);

    void addListener(WorldNetEventListener listener);

    void removeListener(WorldNetEventListener listener);

    void sendRequest(final Request request);

    void sendCommand(final Command cmd);

    /**
     * Subscribers get payloads for the given service id.
     */
    void subscribe(long service, final Subscriber<Payload> sub);

}

/*
 * Adapts GameController to the lobby Endpoint interface. requestAsync asks the controller to load
 * a car predictor for a driving time, then turns the reply packet into a NeuralNetwork for the
 * callback. sendMessage forwards race requests to saveRaceSnapshots. The listener, command and
 * event methods have empty bodies, so a listener added here never receives anything.
 */
package i.b.c.controller;

import app.util.SingleCallback;
import net.ixvevel.Packet;
import app.net.client.RequestPacketListener;
import app.race.network.WorldNetEvent;
import app.neural.NeuralNetwork;
import game.race2.RaceRequest;
import app.core.tween.WorldMessageCodec;

import mobi.sr.lobby.Endpoint;

public class WorldEndpoint implements Endpoint {
    private GameController worldService;

    public WorldEndpoint(GameController service) {
        this.worldService = service;
    }

    @Override
    public void requestAsync(long drivingTime, final SingleCallback<NeuralNetwork> callback) {
        this.worldService.onlineLoadCarPredictor(drivingTime, new RequestPacketListener() {
            @Override
            public void execute(Packet packet) {
                NeuralNetwork network = null;
                try {
                    // When canReadInt reports false the result is null. When parsing throws, the
                    // trace is printed and network stays null.
                    network = packet.canReadInt() ? NeuralNetwork.fromBytes(packet.readBytes()) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs exactly once per reply in every case, so callers must handle a
                // null network.
                callback.accept(network);
            }
        });
    }

    @Override
    public void sendMessage(RaceRequest message) {
        this.worldService.saveRaceSnapshots(message);
    }

    @Override
    public void addListener(Endpoint.WorldNetEventListener listener) {
    }

    @Override
    public void removeListener(Endpoint.WorldNetEventListener listener) {
    }

    @Override
    public void sendCommand(WorldMessageCodec command) {
    }

    @Override
    public void sendEvent(WorldNetEvent response) {
    }
}

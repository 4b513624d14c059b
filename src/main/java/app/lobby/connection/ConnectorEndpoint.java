/*
 * Carries world net events between game code and the online server through the lobby client
 * controller. Outgoing events are turned into protobuf bytes and written to a packet with the
 * sendWorldNetEvent method id. The controller then sends that packet on both channels.
 * Object-creation commands go over TCP only. The constructor registers this endpoint with the
 * connection's dispatcher, so incoming packets reach execute. Unflagged onWorldNetEvent packets
 * are decoded and passed to every registered listener, and the controller itself is the first
 * listener. Predictor requests go through the game controller and finish with a network or with
 * null.
 */
package app.lobby.connection;

import i.b.c.controller.GameController;
import app.core.tween.WorldMessageCodec;
import app.net.client.RequestPacketListener;
import app.neural.NeuralNetwork;
import game.race2.RaceRequest;
import app.race.network.WorldNetEvent;
import app.rpc.RpcCommand;
import app.util.SingleCallback;
import app.util2.Logger;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import net.ixvevel.PacketHandler;

import java.util.ArrayList;
import java.util.List;

import mobi.sr.lobby.Endpoint;

/**
 * Endpoint that relays world net events through the online server connection.
 */
public class ConnectorEndpoint implements Endpoint, PacketHandler {

    /**
     * Owner of the session and connection used for every send; its onEvent receives the events
     * this endpoint dispatches.
     */
    private LobbyClientController controller;

    /**
     * Guarded by its own monitor in add, remove and dispatch, because packets arrive on network
     * threads while game code may change the listeners.
     */
    private List<WorldNetEventListener> listeners = new ArrayList<>();

    private GameController lobby;

    private PacketFactory session;

    /**
     * Must be built after the controller has a connection. getDispatcher reads that connection
     * without a null check, which is why start creates the endpoint only after it creates the
     * connector.
     */
    public ConnectorEndpoint(LobbyClientController controller, GameController sessionController) {
        this.controller = controller;
        this.lobby = sessionController;
        this.session = controller.getSession();
        controller.getDispatcher().addPending(this);
        addListener(controller);
    }

    /**
     * Listeners run on the calling thread, here the one delivering the packet, and the list lock
     * is held while each one runs.
     */
    private void dispatchEvent(WorldNetEvent event) {
        synchronized (listeners) {
            for (WorldNetEventListener l : listeners) {
                l.onEvent(event);
            }
        }
    }

    @Override
    public boolean shouldRelease() {
        return true;
    }

    /**
     * The dispatcher reads getIndex as a method id and getLength as a request id when it matches
     * listeners.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public void removeListener(WorldNetEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void sendEvent(WorldNetEvent event) {
        Logger.debug2("ConnectorEndpoint", "send " + event);
        // Both flag bits are set, so sendWithFlags keeps an extra reference on the body for the
        // second send.
        final Packet packet = session.createWithMethodId(RpcCommand.sendWorldNetEvent.getId());
        packet.writeBytes(event.toProto().toByteArray());
        controller.sendOnChannel((LobbyClientController.TCP_FLAG | LobbyClientController.UDP_FLAG), packet);
    }

    @Override
    public void requestAsync(long carId, SingleCallback<NeuralNetwork> callback) {
        this.lobby.onlineLoadCarPredictor(carId, new RequestPacketListener() {
            @Override
            public void execute(Packet packet) {

                NeuralNetwork neuralNetwork = null;
                try {
                    // A response with no int left to read means there is no predictor, and the
                    // callback gets null. If decoding throws, the trace is printed and the
                    // callback also gets null.
                    neuralNetwork = packet.canReadInt() ? NeuralNetwork.fromBytes(packet.readBytes()) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.accept(neuralNetwork);
            }
        });
    }

    @Override
    public void addListener(WorldNetEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void execute(Packet packet) {
        // Packets with flags set are ignored. A decoding failure is printed here and does not
        // reach the dispatcher's loop, which goes on to the next handler.
        if (packet == null) {
            return;
        }

        if (packet.hasNoFlags()) {
            try {
                if (packet.getMethodId() == RpcCommand.onWorldNetEvent.getId()) {
                    dispatchEvent(WorldNetEvent.fromBytes(packet.readBytes()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendCommand(WorldMessageCodec command) {
        // Sent over TCP with no callback, so any reply goes only to handlers that accept it by
        // method id or accept everything.
        final Packet packet = session.createWithMethodId(RpcCommand.requestObjectCreation.getId());
        packet.writeBytes(command.toProto().toByteArray());
        controller.send(packet);
    }

    @Override
    public void sendMessage(RaceRequest message) {

    }
}

package standin.server;

import app.messages.ServerProtos;
import app.race.network.WorldNetEvent;
import app.rpc.RpcCommand;
import game.shared.common.commands.Command;
import net.ixvevel.DatagramPacketDecoder;
import net.ixvevel.Packet;
import net.ixvevel.PacketEncoder;
import net.ixvevel.PacketPool;
import net.ixvevel.PacketProcessor;

import com.badlogic.gdx.utils.Collections;
import com.google.protobuf.InvalidProtocolBufferException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the game's online race server, which is not rebuilt: the server two players the game
 * server paired (GameService, JOIN_TO_HOST) race on. It listens on a free TCP port and a free UDP port
 * of the stand-ins' host and speaks the client's frames (net/ixvevel). On TCP it answers init (L user
 * id, L lobby id: the player joins the lobby's race), checkQueueStatus, updateMemberStatus, the
 * players' CONTROL inputs (sendWorldNetEvent), breakOnlineRace and exitLobby; a client's UDP init is
 * answered with a ping datagram to the address it came from, which completes the client's handshake
 * (its CONTROL copies on UDP are left: TCP brings each of them too). Each race is an OnlineRace, one
 * at a time, since the world code keeps one world.
 */
public class OnlineRaceServer implements RequestHandler {

    private static final String RACE = "race";
    private static final String USER = "user";

    private final String host;
    private final GameService game;
    private final FrameServer tcpServer;
    private final Map<Long, OnlineRace> races = new ConcurrentHashMap<>();
    private final PacketPool datagramCodec = new PacketPool();
    private EventLoopGroup udpGroup;
    private Channel udpChannel;

    public OnlineRaceServer(String host, GameService game) {
        this.host = host;
        this.game = game;
        this.tcpServer = new FrameServer("online", host, 0, this);
    }

    public void start() throws InterruptedException {
        // the race's world builds its cars on its own thread while requests are read on others, and the
        // cars share the catalog's parts: each loop over a libGDX Array takes an iterator of its own
        Collections.allocateIterators = true;
        tcpServer.start();
        udpGroup = new NioEventLoopGroup(1);
        Bootstrap boot = new Bootstrap().group(udpGroup).channel(NioDatagramChannel.class);
        boot.handler(new ChannelInitializer<NioDatagramChannel>() {
            @Override
            protected void initChannel(NioDatagramChannel ch) {
                ch.pipeline().addLast("encoder", new PacketEncoder());
                ch.pipeline().addLast("decoder", new DatagramPacketDecoder(new DatagramHandler(), datagramCodec));
            }
        });
        udpChannel = boot.bind(host, 0).sync().channel();
        System.out.println("stand-in online server's datagrams on " + host + ":" + getUdpPort());
    }

    public void stop() {
        tcpServer.stop();
        if (udpGroup != null) {
            udpChannel.close().syncUninterruptibly();
            udpGroup.shutdownGracefully();
            udpGroup = null;
        }
    }

    public String getHost() {
        return host;
    }

    public int getTcpPort() {
        return tcpServer.getPort();
    }

    public int getUdpPort() {
        return ((InetSocketAddress) udpChannel.localAddress()).getPort();
    }

    /** Keeps the race of the lobby the game server paired two players in, until it ends. */
    void open(OnlineRace race) {
        races.put(race.getLobbyId(), race);
    }

    void close(OnlineRace race) {
        races.remove(race.getLobbyId(), race);
    }

    OnlineRace findRace(long lobbyId) {
        return races.get(lobbyId);
    }

    @Override
    public void handle(Request request) {
        Packet in = request.getPacket();
        Connection connection = request.getConnection();
        OnlineRace race = (OnlineRace) connection.getAttribute(RACE);
        long userId = race == null ? 0 : (Long) connection.getAttribute(USER);
        RpcCommand command = request.getCommand();
        if (command == RpcCommand.init) {
            // L user id, L lobby id / empty
            long user = in.readLong();
            race = findRace(in.readLong());
            if (race == null || !race.join(user, connection)) {
                request.fail("LOBBY_NOT_FOUND");
                return;
            }
            connection.setAttribute(USER, user);
            connection.setAttribute(RACE, race);
            request.ok();
        } else if (race == null) {
            request.fail("LOBBY_NOT_FOUND");
        } else if (command == RpcCommand.checkQueueStatus) {
            // empty / I the opponent's level, I the opponent's rank
            PlayerAccount opponent = game.findPlayer(race.opponentOf(userId));
            Packet reply = request.reply();
            reply.writeInt(opponent.getState().getLevel());
            reply.writeInt(opponent.getState().getInfo().getRank());
            request.send(reply);
        } else if (command == RpcCommand.updateMemberStatus) {
            // L lobby id, S status (RaceMember.Status), no reply
            in.readLong();
            switch (ServerProtos.RaceMember.Status.valueOf(in.readString())) {
                case LOADED:
                    race.loaded(userId);
                    break;
                case DISQUALIFICATION:
                    race.disqualified(userId);
                    break;
                case DISCONNECTED:
                    race.leave(userId);
                    break;
            }
        } else if (command == RpcCommand.sendWorldNetEvent) {
            // B(CarProto.Message), no reply
            try {
                race.control(WorldNetEvent.fromBytes(in.readBytes()));
            } catch (InvalidProtocolBufferException e) {
                request.fail("INVALID_PACK");
            }
        } else if (command == RpcCommand.breakOnlineRace || command == RpcCommand.exitLobby) {
            // I BreakReason / L lobby id (-1: the player's), no reply
            race.leave(userId);
        }
    }

    @Override
    public void disconnected(Connection connection) {
        OnlineRace race = (OnlineRace) connection.getAttribute(RACE);
        if (race != null) {
            race.leave((Long) connection.getAttribute(USER));
        }
    }

    /** The UDP side: init is answered with a ping to its sender, which the client takes as the handshake. */
    private class DatagramHandler implements PacketProcessor {

        @Override
        public void processBuffer(Packet packet, Channel channel) {
            if (packet.getMethodId() == RpcCommand.init.getId()) {
                Packet ping = datagramCodec.createWithMethodId(Command.ping.getId());
                ping.setRemoteAddress(packet.getRemoteAddress());
                ping.send(channel, true);
            }
            packet.release();
        }

        @Override
        public void writeData(Channel channel) {
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void release() {
        }
    }
}

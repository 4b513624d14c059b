package standin.server;

import net.ixvevel.Packet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A stand-in for the game's servers, which are not rebuilt: the patch server (port 8984), the game
 * server (port 8982) and the online race server (free TCP and UDP ports, which the game server tells
 * the players it pairs: OnlineRaceServer) on this machine, enough for the client to log in and play
 * against them. Start:
 * {@code java -cp <classes and libraries> standin.server.StandInServers [host]} (host to listen on,
 * default 127.0.0.1). Its standard input is the operator's console (PlayerEvents).
 */
public class StandInServers {

    public static final int GAME_PORT = 8982;
    public static final int PATCH_PORT = 8984;

    /**
     * The client's version code (BuildConfig.defaultSkin), which both sides put into each frame's
     * digest.
     */
    public static final int CLIENT_VERSION = 11;

    private final FrameServer patchServer;
    private final FrameServer gameServer;
    private final GameService gameService;
    private final PatchService patchService;
    private final OnlineRaceServer onlineServer;

    public StandInServers(String host, int gamePort, int patchPort) throws IOException {
        gameService = new GameService(GameDatabase.load(), GameService.loadPlayerTemplate());
        gameServer = new FrameServer("game", host, gamePort, gameService);
        patchService = new PatchService();
        patchServer = new FrameServer("patch", host, patchPort, patchService);
        onlineServer = new OnlineRaceServer(host, gameService);
        gameService.setOnlineServer(onlineServer);
    }

    public void start() throws InterruptedException {
        Packet.setSeed(CLIENT_VERSION);
        patchServer.start();
        gameServer.start();
        onlineServer.start();
    }

    public void stop() {
        onlineServer.stop();
        gameServer.stop();
        patchServer.stop();
    }

    public int getGamePort() {
        return gameServer.getPort();
    }

    public int getPatchPort() {
        return patchServer.getPort();
    }

    public GameService getGameService() {
        return gameService;
    }

    public PatchService getPatchService() {
        return patchService;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        StandInServers servers = new StandInServers(host, GAME_PORT, PATCH_PORT);
        servers.start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        Thread console = new Thread(() -> {
            try {
                PlayerEvents.readCommands(servers.gameService, new BufferedReader(new InputStreamReader(System.in)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "console");
        console.setDaemon(true);
        console.start();
        servers.gameServer.awaitClose();
    }
}
